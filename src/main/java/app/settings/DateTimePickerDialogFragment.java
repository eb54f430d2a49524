/*
 * Combines a pager of day labels around a base date, a time picker, departure and arrival radios,
 * previous-day and next-day buttons and up to three quick forward buttons. The fragment's dateTime
 * copy is the shared state. Paging writes the page's day, with the picker's current time, into it.
 * updateViews pushes it back into the picker and the pager. Tapping a day label opens
 * DatePickerDialogFragment, whose result replaces it through DateResultCallback. OK writes the
 * picker's hour and minute into dateTime and reports it before navigating back, Cancel reports
 * nothing, and a forward button reports at once.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.model.DateTime;
import app.core.datetime.DateSelectionCallback;
import app.util.HafasUtils;
import app.ui.BaseFragment;
import app.main.AppConfig;
import app.connection.display.DateStyle;
import app.connection.display.ViewUtils;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Date and time picker that also lets the user select dep/arr type
 */
public class DateTimePickerDialogFragment extends BaseFragment
{
    public boolean isDeparture;
    public DateTime dateTime;
    public DateSelectionCallback callback;

    public DatePagerAdapter datePagerAdapter;
    public ViewPager datePager;
    public TimePicker timePicker;
    public View earlierButton;
    public View laterButton;

    public RadioButton departureRadio;
    public RadioButton arrivalRadio;

    /**
     * Both radios start visible. updateViews hides a radio whose flag is false.
     */
    public boolean departureVisible = true;
    public boolean arrivalVisible = true;

    public TagDateClickListener dateClickListener;
    public final DateTimePickerDialogFragment.RadioClickListener radioClickListener;

    public DateTimePickerDialogFragment(@NonNull BaseFragment targetFragment, @NonNull DateSelectionCallback resultCallback, @NonNull DateTime dateTime, boolean currentDeparture)
    {
        // The target fragment is kept only inside this pending navigation action, not in a field.
        pendingNavigation = () -> navigateTo(targetFragment);
        this.callback = resultCallback;
        // Working on a copy keeps the caller's date unchanged unless a result is reported.
        this.dateTime = new DateTime(dateTime);
        this.isDeparture = currentDeparture;

        // One click listener instance is shared by every page view the adapter creates.
        this.dateClickListener = new TagDateClickListener();
        this.radioClickListener = new DateTimePickerDialogFragment.RadioClickListener();
    }

    @NonNull
    @Override
    public Dialog createDialogWithToolbar(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        Context context = requireActivity();

        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_combined_datetimepicker_dialog, null);

        timePicker = contentView.findViewById(de.talnolor.common.R.id.picker_time);
        timePicker.setIs24HourView(AppConfig.sharedInstance.use24HourTime());

        departureRadio = contentView.findViewById(de.talnolor.common.R.id.radio_departure);
        departureRadio.setChecked(isDeparture);
        arrivalRadio = contentView.findViewById(de.talnolor.common.R.id.radio_arrival);
        arrivalRadio.setChecked(!isDeparture);
        departureRadio.setOnClickListener(radioClickListener);
        arrivalRadio.setOnClickListener(radioClickListener);

        // Each forward button is optional in the layout. When one is present, its label and its
        // offset come from the same index, 0, 1 or 2, of two parallel resource arrays.
        Button forwardButton1 = contentView.findViewById(de.talnolor.common.R.id.button_datetime_forward_1);
        if( forwardButton1 != null )
        {
            forwardButton1.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[0]);
            forwardButton1.setOnClickListener(new DateTimePickerDialogFragment.ForwardButtonClickListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[0]));
        }

        Button forwardButton2 = contentView.findViewById(de.talnolor.common.R.id.button_datetime_forward_2);
        if( forwardButton2 != null )
        {
            forwardButton2.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[1]);
            forwardButton2.setOnClickListener(new DateTimePickerDialogFragment.ForwardButtonClickListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[1]));
        }

        Button forwardButton3 = contentView.findViewById(de.talnolor.common.R.id.button_datetime_forward_3);
        if( forwardButton3 != null )
        {
            forwardButton3.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[2]);
            forwardButton3.setOnClickListener(new DateTimePickerDialogFragment.ForwardButtonClickListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[2]));
        }

        datePager = contentView.findViewById(de.talnolor.common.R.id.pager_date);
        datePager.addOnPageChangeListener(new DateTimePickerDialogFragment.DatePageChangeListener());

        // The current dateTime becomes the adapter's base date, shown at position 731.
        datePagerAdapter = new DateTimePickerDialogFragment.DatePagerAdapter(context, dateTime, dateClickListener);
        datePager.setAdapter(datePagerAdapter);

        earlierButton = contentView.findViewById(de.talnolor.common.R.id.button_earlier);
        earlierButton.setOnClickListener(new PreviousDayClickListener());

        laterButton = contentView.findViewById(de.talnolor.common.R.id.button_later);
        laterButton.setOnClickListener(new NextDayClickListener());

        // The pager starts at position 0, which is 731 days before the base, so this call moves it
        // to 731. The picker's time is set first, so the page-change handler that runs on that
        // move keeps it.
        updateViews();

        AlertDialog dialog = builder.setView(contentView)
                .setPositiveButton(R.string.haf_ok, (dlg, which) ->
                {
                    Webbug.trackEvent("datetimepicker-changed", new Webbug.Param("type", "accepted"));
                    timePicker.clearFocus();
                    // Only hour and minute are written here, because paging and the day dialog
                    // have already set the day.
                    dateTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    dateTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    // Unlike the date-only dialog, which reports on dismiss, this one reports
                    // before navigating back, and only on OK.
                    callback.onDateSelected(dateTime, isDeparture);
                    handleBackPress();
                })
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, (dlg, which) ->
                {
                    Webbug.trackEvent("datetimepicker-changed", new Webbug.Param("type", "cancelled"));
                    handleBackPress();
                })
                .create();

        updateViews();

        return dialog;
    }

    @Override
    public void applyResumedState()
    {
        super.applyResumedState();

        Webbug.trackEvent("datetimepicker-opened");
    }

    /**
     * Loads dateTime into the time picker and moves the pager to its day, then applies radio
     * visibility. It runs during dialog creation and after every date change.
     */
    public final void updateViews()
    {
        if( timePicker != null )
        {
            timePicker.setCurrentMinute(dateTime.get(Calendar.MINUTE));
            timePicker.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        }

        // Days are compared through getDate, and the pager moves only when the shown page's day
        // differs from dateTime's day.
        if( datePager != null && datePagerAdapter.getDateForPosition(datePager.getCurrentItem()).getDate() != dateTime.getDate() )
        {
            // the adapter's base date sits at position 731; re-base it when the date lies outside the pager
            int position = dateTime.getDate() - datePagerAdapter.baseDate.getDate() + 730 + 1;
            // Example: a date 3 days after the base gives 3 + 730 + 1 = 734, which is inside the
            // range. A date 800 days after gives 1531, which is past the last page at 1460, so the
            // base becomes dateTime and the position becomes 731.
            if( position < 0 || position >= 1461 )
            {
                datePagerAdapter.baseDate = new DateTime(dateTime);
                // Because getItemPosition returns POSITION_NONE, this forces every existing page
                // to be rebuilt for the new base.
                datePagerAdapter.notifyDataSetChanged();
                position = dateTime.getDate() - datePagerAdapter.baseDate.getDate() + 730 + 1;
            }
            // Moving without animation triggers onPageSelected, which rewrites dateTime from the
            // page using the time picker values set just above.
            datePager.setCurrentItem(position, false);
        }

        ViewUtils.setVisibilityOrDefault(departureRadio, departureVisible, View.GONE);
        ViewUtils.setVisibilityOrDefault(arrivalRadio, arrivalVisible, View.GONE);
    }

    public class NextDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops at the last page. The page-change listener then updates dateTime and the
            // button states.
            int position = datePager.getCurrentItem();
            if (position < datePagerAdapter.getCount() - 1) {
                datePager.setCurrentItem(position + 1, true);
            }
        }
    }

    public class PreviousDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops at the first page. The page-change listener then updates dateTime and the
            // button states.
            int position = datePager.getCurrentItem();
            if (position > 0) {
                datePager.setCurrentItem(position - 1, true);
            }
        }
    }

    public class DateResultCallback implements DateSelectionCallback
    {

        @Override
        public void onDateSelected(DateTime date, boolean isDep)
        {
            // A null result is ignored. Otherwise updateViews moves the pager to the chosen day,
            // and the time carried over from the picker survives.
            if( date != null )
            {
                dateTime = date;
                updateViews();
            }
        }
    }

    public class TagDateClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // The adapter sets this tag on each page in instantiateItem. A view without it is
            // ignored.
            DateTime date = (DateTime) v.getTag(de.talnolor.common.R.id.tag_date);
            if( date == null )
            {
                return;
            }

            // The page's own date is copied so that adding the picker's time does not change the
            // tagged object. The day dialog opens with departure fixed to true, and
            // DateResultCallback ignores its departure answer.
            date = new DateTime(date);
            date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            DatePickerDialogFragment picker = new DatePickerDialogFragment(DateTimePickerDialogFragment.this, new DateResultCallback(), date, true);
            getNavigator().showPage(picker);
        }
    }

    public class ForwardButtonClickListener implements View.OnClickListener
    {
        public int dayOffset;

        public ForwardButtonClickListener(int dayOffset)
        {
            this.dayOffset = dayOffset;
        }

        @Override
        public void onClick(View v)
        {
            // The result is built from the current time, and the button's configured value is
            // added to its minute field.
            DateTime dateTime = new DateTime();
            dateTime.set(Calendar.MINUTE, dateTime.get(Calendar.MINUTE) + this.dayOffset);
            DateTimePickerDialogFragment.this.dateTime = dateTime;

            // A zero offset, with the first setting unset or true, reports a null date. Departure
            // is then forced true unless the second setting is false, in which case the current
            // flag is kept.
            if (this.dayOffset == 0 && AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                // a "now" request passes no date
                boolean departure = AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_ENABLES_DEPARTURE", true) || DateTimePickerDialogFragment.this.isDeparture;
                DateTimePickerDialogFragment.this.callback.onDateSelected(null, departure);
            } else {
                DateTimePickerDialogFragment.this.callback.onDateSelected(dateTime, DateTimePickerDialogFragment.this.isDeparture);
            }
            handleBackPress();
        }
    }

    public class RadioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flag tracks the departure radio after a click on either radio.
            isDeparture = departureRadio.isChecked();
        }
    }


    public class DatePageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            super.onPageSelected(position);

            // getDateForPosition returns a fresh object, so changing its time does not touch the
            // page's tagged date.
            DateTime date = datePagerAdapter.getDateForPosition(position);
            date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            dateTime = date;

            // At the first and last pages the matching button is disabled, in line with the bounds
            // checks in the click listeners.
            earlierButton.setEnabled(position > 0);
            laterButton.setEnabled(position < datePagerAdapter.getCount() - 1);

            // dateTime now lies on this page's day, so updateViews does not move the pager again
            // and only refreshes the picker and the radios.
            updateViews();
        }
    }

    /**
     * Supplies 1461 pages, one per day, with page 731 at the base date, so the range runs from 731
     * days before to 729 days after. Each page is a TextView tagged with its date.
     */
    public static class DatePagerAdapter extends PagerAdapter
    {
        public Context context;
        public DateTime baseDate;
        public View.OnClickListener clickListener;

        public DatePagerAdapter(@NonNull Context context, @NonNull DateTime baseDate, @Nullable View.OnClickListener clickListener)
        {
            this.context = context;
            this.baseDate = baseDate;
            this.clickListener = clickListener;
        }

        /**
         * Position 731 shows the base date, each position before or after it one day earlier or later.
         */
        @NonNull
        public DateTime getDateForPosition(int position)
        {
            // Steps in whole 24-hour blocks of milliseconds from the base, keeping its time of
            // day. Example: position 732 gives the base plus 86,400,000 ms, and position 0 gives
            // 731 days earlier.
            long baseTime = baseDate.getMillis();
            long time = TimeUnit.MILLISECONDS.convert(position - 730 - 1, TimeUnit.DAYS) + baseTime;
            DateTime date = new DateTime();
            date.setMillis(time);
            return date;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object)
        {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            DateTime date = getDateForPosition(position);

            // The visible label uses the default date format. The content description adds a
            // prefix and a longer description format for accessibility.
            String dateLabel = HafasUtils.formatDefaultDate(context, date);
            String dateDescription = context.getString(de.talnolor.common.R.string.haf_descr_date_prefix) + " " + HafasUtils.formatDate(context, date, false, DateStyle.DESCRIPTION);

            TextView dateView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_date_viewpager_item, container, false);
            dateView.setText(dateLabel);
            dateView.setContentDescription(dateDescription);
            // TagDateClickListener reads this tag to open the day dialog for that page.
            dateView.setTag(de.talnolor.common.R.id.tag_date, date);
            dateView.setOnClickListener(clickListener);
            container.addView(dateView);
            return dateView;
        }

        @Override
        public int getCount()
        {
            return 1461;
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
            // rebasing needs.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }
    }
}
