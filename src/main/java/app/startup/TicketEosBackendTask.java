/*
 * Startup task for the EOS ticketing system that completes at once for any other system. If the
 * connector or activity is missing, or the user has no backend choice to make, it completes at
 * once, posting ticketing initialization when both exist. Otherwise it posts a backend selection
 * dialog whose callback initializes ticketing and completes the task.
 */
package app.startup;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.util.HafasUtils;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.hci.task.AppUtils;

import de.talnolor.ticketing.TicketEosConnector;

/**
 * Only for the EOS ticketing system: lets the user select the backend if required.
 */
public class TicketEosBackendTask extends BaseTask {

    public TicketEosBackendTask(@Nullable TaskCallback callback) {
        super(TaskPriority.LOW, callback);
    }

    @Override
    public void run() {
        if (!HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.EOS)) {
            complete();
            return;
        }
        final TicketEosConnector ticketingConnector =
                HafasUtils.createTicketingConnector(TicketEosConnector.class);
        Activity activity = getActivity();
        // Example: a backend selectable by the user but with no selection required still takes
        // this path, with no dialog.
        if (ticketingConnector == null
                || activity == null
                || !(ticketingConnector.hasFeatureBackendSelectableByUser(activity)
                && ticketingConnector.isBackendSelectionRequired(activity))) {
            // Without a choice to make, the library is set up for the one backend at once.
            if (ticketingConnector != null && activity != null) {
                AppUtils.post(() -> HafasUtils.initTicketing(activity, ticketingConnector));
            }
            complete();
            return;
        }
        AppUtils.post(() -> {
            // A false return is taken to mean no dialog appeared, so the task completes here
            // without initializing ticketing.
            if (!ticketingConnector.showBackendSelectionDialog(activity, false,
                    dialogInterface -> {
                        HafasUtils.initTicketing(activity, ticketingConnector);
                        complete();
                    })) {
                complete();
            }
        });
    }
}
