package app.core.steps;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the steps of a navigation along a connection are made with: the context their texts and
 * icons come from.
 */
public abstract class StepContext {

    @NonNull
    public final Context context;

    protected StepContext(@NonNull Context context) {
        this.context = context;
    }
}
