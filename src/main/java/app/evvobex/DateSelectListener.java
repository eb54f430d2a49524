/*
 * Forwards a date chosen in the picker to the owner's request.date LiveData, whose observer in
 * EvvoBexFragment then updates the date button text.
 */
package app.evvobex;

import androidx.annotation.NonNull;

import app.data.model.DateTime;
import app.core.datetime.DateSelectionCallback;

final class DateSelectListener implements DateSelectionCallback {
    final EvvoBexFragment owner;

    DateSelectListener(final EvvoBexFragment owner) {
        super();
        this.owner = owner;
    }

    @Override public final void onDateSelected(@NonNull final DateTime date, final boolean b) {
        this.owner.request.date.postValue(date);
    }
}
