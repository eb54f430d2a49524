package de.rendavia.mticket.view.holder;

import android.view.View;

/**
 * The views of one form field: label, value, info and error texts.
 */
public interface FieldViewHolder {

    View getView();

    void setLabel(CharSequence label);

    void setValue(CharSequence value);

    CharSequence getValue();

    void setInfo(CharSequence info);

    void setError(CharSequence error);
}
