package app.core.kids.navigate;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.steps.StepContext;

/**
 * Makes the kids navigation's step of walking to the destination.
 */
public class WalkStepContext extends StepContext {

    public WalkStepContext(@NonNull Context context) {
        super(context);
    }
}
