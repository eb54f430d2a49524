package app.startup;

import androidx.annotation.Nullable;

import app.main.tasks.BaseTask;
import app.main.tasks.TaskCallback;
import app.main.tasks.TaskPriority;
import app.util.HafasUtils;
import app.util.TicketLibrary;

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
        finish();
    }

}
