package app.core.steps;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the ride step of a navigation is made with.
 */
public abstract class RideContext extends StepContext {

    protected RideContext(@NonNull Context context) {
        super(context);
    }
}
