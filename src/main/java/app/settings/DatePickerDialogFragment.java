/*
 * Shows a calendar-only date dialog with departure and arrival radio buttons and works on a
 * private copy of the given date. OK copies year, month and day from the picker into that copy and
 * then navigates back to the target fragment. Cancel only navigates back. The result is delivered
 * in onDismiss, not in the button handlers, so each dismissal reports the copy and the departure
 * flag to the callback. After a cancel the copy is reported unchanged.
 */
package app.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.data.model.DateTime;
import app.core.datetime.DateSelectionCallback;
import app.ui.BaseFragment;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;

/**
 * DatePicker that also let's the user select dep/arr type
 */
public class DatePickerDialogFragment extends BaseFragment implements View.OnClickListener
{
    public RadioButton departureRadio;
    public RadioButton arrivalRadio;

    public boolean isDeparture;
    public DateTime dateTime;
    public DateSelectionCallback resultCallback;

    public BaseFragment targetFragment;

    public DatePicker datePicker;

    public DatePickerDialogFragment(BaseFragment targetFragment, DateSelectionCallback resultCallback, DateTime dateTime, boolean currentDeparture)
    {
        this.targetFragment = targetFragment;
        this.resultCallback = resultCallback;
        // Copying keeps the caller's date untouched until the callback hands the edited copy back.
        this.dateTime = new DateTime(dateTime);
        this.isDeparture = currentDeparture;
    }

    @NonNull
    @Override
    public Dialog createDialogWithToolbar(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(requireActivity()).inflate(R.layout.haf_datepicker_dialog, null);
        datePicker = contentView.findViewById(de.talnolor.common.R.id.picker_date);
        datePicker.setCalendarViewShown(true);
        datePicker.setSpinnersShown(false);
        // Calendar.DATE is the day of the month, the same field that OK writes back through
        // DAY_OF_MONTH.
        datePicker.updateDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DATE));

        departureRadio = contentView.findViewById(de.talnolor.common.R.id.radio_departure);
        departureRadio.setChecked(isDeparture);
        arrivalRadio = contentView.findViewById(de.talnolor.common.R.id.radio_arrival);
        arrivalRadio.setChecked(!isDeparture);
        departureRadio.setOnClickListener(this);
        arrivalRadio.setOnClickListener(this);

        return builder.setView(contentView)
                .setPositiveButton(R.string.haf_ok, (dialog, which) ->
                {
                    Webbug.trackEvent("datepicker-changed", new Webbug.Param("type", "accepted"));
                    // Clearing focus first lets a value the user is still typing into the picker
                    // be taken into account before year, month and day are read.
                    datePicker.clearFocus();
                    dateTime.set(Calendar.YEAR, datePicker.getYear());
                    dateTime.set(Calendar.MONTH, datePicker.getMonth());
                    dateTime.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    handleBackPress();
                })
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, (dialog, which) ->
                {
                    Webbug.trackEvent("datepicker-changed", new Webbug.Param("type", "cancelled"));
                    handleBackPress();
                })
                .create();
    }

    @Override
    public boolean handleBackPress()
    {
        // A target that shows as a dialog is shown again; any other target is swapped in.
        // Returning true marks the back press as consumed.
        if (targetFragment.getShowsDialog())
        {
            getNavigator().showPage(targetFragment);
        }
        else
        {
            getNavigator().swapPages(targetFragment, targetFragment, 9);
        }
        return true;
    }

    @Override
    public void onClick(View view)
    {
        if(view == departureRadio || view == arrivalRadio)
        {
            // The flag always follows the departure radio's checked state after a click on either
            // button, so an arrival click leaves it false.
            isDeparture = departureRadio.isChecked();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Because delivery happens here, every way of closing the dialog reports the current copy,
        // including the back key and Cancel.
        resultCallback.onDateSelected(dateTime, isDeparture);
    }
}
