package app.startup;

import androidx.annotation.Nullable;

import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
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
        complete();
    }

}
