package app.core.kids.navigate;

import android.content.Context;

import androidx.annotation.NonNull;

import app.connection.display.DelayTextFormatter;
import app.core.steps.RideContext;

/**
 * Makes the kids navigation's step of riding until the stop to get off at.
 */
public class RideStepContext extends RideContext {

    /**
     * Formats the ride's departure time with its real-time delay.
     */
    @NonNull
    public final DelayTextFormatter formatter;

    public RideStepContext(@NonNull Context context) {
        super(context);
        this.formatter = new DelayTextFormatter(context);
    }
}
