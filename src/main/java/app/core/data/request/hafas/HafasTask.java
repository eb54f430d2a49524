/*
 * Runs tariff lookups off the main thread and reports them on it. Each RequestJob goes onto the
 * single-thread TaskQueue, builds an HCI trip search from its params, executes it and scans the
 * returned connections for a tariff. Every listener callback is wrapped in post, and the listener
 * field is read inside each posted runnable, so whoever is set at delivery time hears it.
 * DataForwarder passes the raw answer and any cancellation back through the same path.
 */
package app.core.data.request.hafas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.tariff.TariffRequestParams;
import app.data.model.Connection;
import app.data.model.Tariff2;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.hci.util.HciUtilsKt;
import app.journey.model.ConnectionResult;
import app.request.config.HciRequestConfig;
import app.request.task.EventCallback;
import app.request.task.TaskResult;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the tariff between two places: an HCI trip search from the start to the target at the
 * request's time (now when it has none); the tariff of the first connection that has one is the
 * result. Jobs run one after the other on the task's queue; the listener hears of them on the main
 * thread.
 */
public class HafasTask {

    @NonNull
    public final Context context;
    public final TaskQueue taskQueue = new TaskQueue();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    public volatile HafasTaskListener listener;

    public HafasTask(@NonNull Context context) {
        // Keeps the application context rather than the one passed in; jobs read resources and
        // build the HCI client from it.
        this.context = context.getApplicationContext();
    }

    public void setListener(@Nullable HafasTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the jobs given to it one at a time, in the order given.
     */
    public static class TaskQueue {
        /**
         * With one worker thread, jobs run in enqueue order and two searches never overlap;
         * nothing here shuts the executor down.
         */
        public final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void enqueue(@NonNull Runnable job) {
            executor.execute(job);
        }
    }

    /**
     * One tariff search for the given places and time.
     */
    public class RequestJob implements Runnable {
        @NonNull
        public final TariffRequestParams params;

        public RequestJob(@NonNull TariffRequestParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            // Posted before the network call, so onStarted reaches the main thread ahead of the
            // data, success or error posts this job makes later.
            post(() -> {
                HafasTaskListener l = listener;
                if (l != null) {
                    l.onStarted();
                }
            });
            ConnectionRequest request = new ConnectionRequest(params.start, params.target, params.date);
            HCIResult response;
            try {
                HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
                HCIServiceRequest_TripSearch tripSearch = new HCIServiceRequest_TripSearch();
                tripSearch.setDepLoc(HciUtilsKt.toHciLocation(request.location));
                tripSearch.setArrLoc(HciUtilsKt.toHciLocation(request.to));
                tripSearch.setDate(HciUtilsKt.toHciDate(request.time));
                tripSearch.setTime(HciUtilsKt.getHciTime(request.time));
                // DataForwarder.onData may post raw bytes while execute runs; those posts are
                // queued before the outcome post below.
                response = new HciClient(context).execute(new ConfigProvider(context), config.createRequest(tripSearch, HCIServiceMethod.TRIP_SEARCH), new DataForwarder());
            } catch (Exception e) {
                // Any exception, not only a network one, is reported as SERVER_CONNECTION_ERROR
                // with its message, and the job ends without scanning for a tariff.
                TaskResult error = new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage());
                post(() -> {
                    HafasTaskListener l = listener;
                    if (l != null) {
                        l.onError(error);
                    }
                });
                return;
            }
            ConnectionResult connections = new ConnectionResult(request, response);
            TaskResult info = connections.getResultInfo();
            Tariff2 tariff = null;
            // Stops at the first tariff and skips null connections. Example: connections [no
            // tariff, tariff T, tariff U] give null at i=0 and T at i=1, so the loop ends and U is
            // never read. With zero connections, tariff stays null.
            for (int i = 0; i < connections.getConnectionCount() && tariff == null; i++) {
                Connection connection = connections.getConnection(i);
                tariff = connection != null ? connection.getTariff() : null;
            }
            final Tariff2 found = tariff;
            // Used only when no tariff was found: the server's own failure if the result info
            // reports one, otherwise TRIPSEARCH_EMPTY_RESULT, so a successful search without a
            // tariff still ends in onError.
            final TaskResult failure = info != null && info.isFailure() ? info
                    : new TaskResult(TaskResult.Status.TRIPSEARCH_EMPTY_RESULT, null);
            post(() -> {
                HafasTaskListener l = listener;
                // The listener may have been cleared while the job ran; the outcome is then
                // dropped.
                if (l == null) {
                    return;
                }
                if (found != null) {
                    l.onSuccess(found);
                } else {
                    l.onError(failure);
                }
            });
        }
    }

    /**
     * Hands the raw answer to the listener; errors and the end are reported by the job itself.
     */
    public class DataForwarder implements EventCallback {
        @Override
        public void onData(byte[] response) {
            post(() -> {
                HafasTaskListener l = listener;
                if (l != null) {
                    l.onDataReceived(response);
                }
            });
        }

        /**
         * Errors and the end are not forwarded here; the job reports its outcome itself once
         * execute returns or throws.
         */
        @Override
        public void onError(TaskResult error) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
            post(() -> {
                HafasTaskListener l = listener;
                if (l != null) {
                    l.onCancel();
                }
            });
        }
    }

    /**
     * The main-looper handler runs posted runnables in the order they were posted.
     */
    public final void post(@NonNull Runnable runnable) {
        mainHandler.post(runnable);
    }
}
