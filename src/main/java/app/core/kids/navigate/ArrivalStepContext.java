package app.core.kids.navigate;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.steps.ArrivalContext;

/**
 * Makes the kids navigation's step of walking to the stop a ride starts from.
 */
public class ArrivalStepContext extends ArrivalContext {

    public ArrivalStepContext(@NonNull Context context) {
        super(context);
    }
}
