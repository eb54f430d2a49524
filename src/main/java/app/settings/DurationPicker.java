/*
 * Builds a dialog whose NumberPicker positions are step indexes labelled in minutes. OK and the
 * default button both go through report, which stores the minutes in value and tells the listener,
 * so the value from one dialog preselects the position in the next create.
 */
package app.settings;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.ui.helpers.ValueListener;
import de.talnolor.common.R;

/**
 * A dialog to pick a duration in minutes, from 0 to {@link #maxValue} in steps of {@link #step}.
 * A default value, if set, gets its own button.
 */
public class DurationPicker {
    @Nullable
    public String title;
    public int maxValue = 1440;
    public int step = 1;
    @Nullable
    public Integer defaultValue;
    public int value = 0;
    @Nullable
    public ValueListener listener;

    @NonNull
    public AlertDialog create(@NonNull Context context) {
        // A step below 1 is treated as 1, so the divisions below never divide by zero.
        int stepSize = Math.max(step, 1);
        // For example maxValue 1440 with step 15 gives 97 positions, 0 to 1440 minutes; maxValue
        // 100 with step 15 gives 7 positions, the last being 90.
        int count = maxValue / stepSize + 1;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = context.getString(R.string.haf_duration_minutes, i * stepSize);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        // The value is mapped down to a position and clamped; value 50 with step 15 selects
        // position 3, shown as 45 minutes.
        picker.setValue(Math.min(Math.max(value, 0) / stepSize, count - 1));

        // Cancel reports nothing, so value and the listener stay untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> report(picker.getValue() * stepSize))
                .setNegativeButton(android.R.string.cancel, null);
        if (defaultValue != null) {
            final int defaultMinutes = defaultValue;
            // The default is reported as it is, even when it is not a multiple of step.
            builder.setNeutralButton(R.string.haf_duration_default, (dialog, which) -> report(defaultMinutes));
        }
        return builder.create();
    }

    public final void report(int minutes) {
        value = minutes;
        if (listener != null) {
            listener.onValueChanged(minutes);
        }
    }
}
