package app.core.steps;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the journey step of a navigation is made with.
 */
public abstract class JourneyContext extends StepContext {

    protected JourneyContext(@NonNull Context context) {
        super(context);
    }
}
