/*
 * Mutable event record that carries an action name, an optional target view type, a scope flag and
 * an optional Bundle of extras. The extras Bundle is created only when first requested.
 */
package de.rendavia.mticket.view;

import android.os.Bundle;

import androidx.annotation.NonNull;

import de.rendavia.mticket.view.field.ViewType;

public final class FieldEvent {

    public Bundle extras;

    public ViewType target;

    // 0 = global, 1 = subproduct
    public int scope = 0;

    public String action;

    public FieldEvent(String action) {
        this.action = action;
    }

    public FieldEvent() {
        // empty default constructor
    }

    public final ViewType getTarget( ) {
        return target;
    }

    public final Bundle getExtras() {
        return extras;
    }

    /**
     * Creates and stores the Bundle on the first call, so later calls and getExtras return that
     * same object. getExtras alone may still return null.
     */
    public final Bundle getOrCreateExtras() {
        Bundle bundle = this.extras;
        if (bundle == null) {
            bundle = new Bundle();
            this.extras = bundle;
        }
        return bundle;
    }

    public final String getAction() {
        return action;
    }

    public final int getScope() {
        return this.scope;
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FieldEvent{");
        builder.append("scp=");

        // Scopes other than 0 and 1 are printed as the raw number. The target is not printed, and
        // extras appear only as a marker.
        switch (scope) {
            case 0:
                builder.append("GLOBAL");
                break;
            case 1:
                builder.append("SUBPRODUCT");
                break;
            default:
                builder.append(Integer.toString(scope));
                break;
        }

        builder.append(", act='");
        builder.append(this.action).append('\'');
        builder.append(", ");

        if (extras != null) {
            builder.append("(has extras)");
        }

        builder.append('}');

        return builder.toString();
    }

}
