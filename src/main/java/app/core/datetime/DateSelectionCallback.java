package app.core.datetime;

import androidx.annotation.Nullable;

import app.data.model.DateTime;

/**
 * Told the date and time a picker dialog chose (null for "now"), and whether it is a departure.
 */
public interface DateSelectionCallback {
    void onDateSelected(@Nullable DateTime date, boolean isDeparture);
}
