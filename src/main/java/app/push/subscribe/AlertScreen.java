/*
 * Fragment that edits the departure and arrival reminder flags of one connection alert. One
 * constructor takes a stored alert. The other takes a connection and its request, and the alert is
 * then created in onCreateView the first time the view is built. Each checkbox starts from the
 * alert's flag. Accepting writes both flags back, schedules the alert with the current global
 * pause state and swaps back to the parent screen.
 */
package app.push.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.alert.model.ConnectionAlert;
import app.alert.reminder.ReminderManager;
import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.push.overview.SubscriptionsController;
import app.ui.BaseFragment;

import de.talnolor.common.R;

/**
 * Screen to set the local reminders of one connection: of its departure and of its arrival.
 * Accepting stores and schedules them and returns to the screen it was opened from.
 */
public class AlertScreen extends BaseFragment {

    public final BaseFragment parentScreen;
    /**
     * Stays null until the view is first built when the screen is opened through the connection
     * constructor.
     */
    @Nullable
    public ConnectionAlert alert;
    @Nullable
    public final Connection connection;
    @Nullable
    public final ConnectionRequest source;
    public CheckBox departureCheckBox, arrivalCheckBox;

    /**
     * Edits a stored alert.
     */
    public AlertScreen(@NonNull BaseFragment parentScreen, @NonNull ConnectionAlert alert) {
        super(parentScreen.appContext);
        this.parentScreen = parentScreen;
        this.alert = alert;
        // Taken from the alert, so both constructors fill the same fields.
        this.connection = alert.connection;
        this.source = alert.listItem;
        init();
    }

    /**
     * Sets up new reminders for the connection, found by the given request.
     */
    public AlertScreen(@NonNull BaseFragment parentScreen, @NonNull Connection connection, @Nullable ConnectionRequest source) {
        super(parentScreen.appContext);
        this.parentScreen = parentScreen;
        this.connection = connection;
        this.source = source;
        init();
    }

    public final void init() {
        setTitle2(getContext().getString(R.string.haf_reminder_title));
        markMenuDirty();
        scheduleNavigateTo(parentScreen);
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created only once, so later rebuilds of the view reuse the same alert and the flags it
        // already holds.
        if (alert == null) {
            alert = ConnectionAlert.create(getContext(), connection, source, ConnectionAlert.AlertType.CONNECTION_REMINDER);
        }
        ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false);

        TextView description = rootView.findViewById(R.id.checkboxes_header_text);
        description.setText(R.string.haf_reminder_description);

        LinearLayout checkboxesContainer = rootView.findViewById(R.id.checkboxes_container);
        departureCheckBox = new CheckBox(getContext());
        departureCheckBox.setText(R.string.haf_reminder_on_departure);
        // Ticking a box does not change the alert until accept; leaving without accepting keeps
        // the old flags.
        departureCheckBox.setChecked(alert.alertOnDeparture);
        checkboxesContainer.addView(departureCheckBox);
        arrivalCheckBox = new CheckBox(getContext());
        arrivalCheckBox.setText(R.string.haf_reminder_on_arrival);
        arrivalCheckBox.setChecked(alert.alertOnArrival);
        checkboxesContainer.addView(arrivalCheckBox);

        Button acceptButton = rootView.findViewById(R.id.accept_button);
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.haf_accept);
        acceptButton.setOnClickListener(v -> {
            alert.alertOnDeparture = departureCheckBox.isChecked();
            alert.alertOnArrival = arrivalCheckBox.isChecked();
            // The alarm tab's global pause is read at the moment of accepting, so a later change
            // of the switch does not reach this call.
            ReminderManager.getInstance(getContext()).schedule(alert, true, false, SubscriptionsController.isGloballyPaused());
            appContext.getPageHost().swapPages(parentScreen, parentScreen, 9);
        });
        return rootView;
    }
}
