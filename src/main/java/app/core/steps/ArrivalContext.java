package app.core.steps;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the arrival step of a navigation is made with.
 */
public abstract class ArrivalContext extends StepContext {

    protected ArrivalContext(@NonNull Context context) {
        super(context);
    }
}
