package app.startup;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.trm.TrmManager;
import app.util.HafasUtils;
import app.util.TicketLibrary;
import de.talnolor.ticketing.TicketEosConnector;

public class ServiceInitTask extends BaseTask {

    public ServiceInitTask(@Nullable TaskCallback callback) {
        super(TaskPriority.HIGH, callback);
    }

    @Override
    public void run() {
        // initialize the ticketing library if it is used
        if (HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.LIB)) {
            // A null connector means no ticketing initialization. The task still finishes.
            TicketLibrary ticketing = HafasUtils.createTicketingConnector(TicketLibrary.class, getActivity());
            if (ticketing != null) {
                ticketing.initialize();
            }
        }
        // the marketing SDK, with the EOS ticket connector when that system is used; its store
        // observer is registered on the UI thread
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> TrmManager.service.init(activity.getApplicationContext(), HafasUtils.createTicketingConnector(TicketEosConnector.class)));
        }
        complete();
    }

}
