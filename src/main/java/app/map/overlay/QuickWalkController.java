/*
 * Finds a connection from the device's current position to a stored target location and shows its
 * first section on a map screen. QuickWalkController keeps the screen and at most one
 * QuickWalkTask, and cancel() stops that task. The task's run() queues a LocationTask on the
 * background executor and blocks its own thread on a latch. The fix arrives in onLocationResult,
 * which builds and starts a ConnectionLoader with the task as listener, and the loader's finish,
 * failure or cancel callback releases run(). The cancelled flag and requestTask are shared by
 * these callbacks, cancel() and the interrupt handler.
 */
package app.map.overlay;

import android.content.Context;

import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionLoader;
import app.request.task.TaskResult;
import app.data.request.task.BaseRequest;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.SearchCallback;
import app.connection.display.BackgroundExecutor;
import app.connection.display.LocationTask;
import app.hci.util.HciUtilsKt;
import app.main.progress.ProgressNotifier;
import app.map.hint.AbstractHintLayer;
import location.listener.LocationListener2;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class QuickWalkController {

    public final BasicMapScreen mapScreen;
    @Nullable
    public QuickWalkTask task;

    public QuickWalkController(BasicMapScreen basicMapScreen) {
        if (basicMapScreen == null) {
            Intrinsics.throwJavaNpe("mapScreen");
            throw null;
        }
        this.mapScreen = basicMapScreen;
    }

    /**
     * Sets cancelled first, so a fix arriving later takes the cancelled branch instead of starting
     * a request and a late result is not drawn; the countDown lets a blocked run() return even if
     * the loader never calls back.
     */
    public final void cancel() {
        QuickWalkTask quickWalkTask = this.task;
        if (quickWalkTask != null) {
            quickWalkTask.cancelled = true;
            ConnectionLoader listenableCall = quickWalkTask.requestTask;
            if (listenableCall != null) {
                listenableCall.cancel();
            }
            quickWalkTask.latch.countDown();
        }
        this.task = null;
    }

    /**
     * The latch starts at 1 and run() blocks on it. Each ending path counts it down once: a null
     * location, arrival after cancel, no request made, failure, a finished request or a cancelled
     * request. Extra countDown calls have no effect.
     */
    public static final class QuickWalkTask extends BaseRequest implements Runnable, LocationListener2 {
        public final Location location;
        public final CountDownLatch latch;
        /**
         * Weak so the task does not keep the screen alive; each callback rereads it and skips the
         * notification or drawing once the screen is gone.
         */
        public final WeakReference<BasicMapScreen> screenRef;
        @Nullable
        public ConnectionLoader requestTask;
        public boolean cancelled;

        public QuickWalkTask(Location location, WeakReference<BasicMapScreen> weakReference) {
            this.location = location;
            this.screenRef = weakReference;
            this.latch = new CountDownLatch(1);
        }

        @Override
        public void onLocationResult(@Nullable Location location, int requestCode) {
            if (location == null) {
                BasicMapScreen basicMapScreen = this.screenRef.get();
                if (basicMapScreen != null) {
                    basicMapScreen.showNotification(R.string.haf_map_notification_quick_walk_error);
                }
                this.latch.countDown();
            } else if (!this.cancelled) {
                BasicMapScreen basicMapScreen2 = this.screenRef.get();
                if (basicMapScreen2 != null) {
                    Context context = basicMapScreen2.getContext();
                    if (context != null) {
                        ConnectionRequest connectionRequest = new ConnectionRequest(location, this.location, new DateTime());
                        connectionRequest.tag = "RQ_QUICK_WALK";

                        ConnectionLoader createStationProvider = HciUtilsKt.createConnectionLoader(context, connectionRequest);

                        this.requestTask = createStationProvider;
                        if (createStationProvider != null) {
                            // The task registers as listener before start() so the loader's
                            // finish, failure or cancel callback reaches it and counts down the
                            // latch.
                            createStationProvider.addListener(this);
                            createStationProvider.start();
                        }
                    }
                }
                // requestTask is still null when the screen or its context is gone or no loader
                // was created; no loader callback will come, so the latch is released here.
                if (this.requestTask == null) {
                    this.latch.countDown();
                }
            } else {
                this.latch.countDown();
            }
        }

        @Override
        public void onFailure(TaskResult taskResult) {
            // Counts down before touching the UI, so run() is released even if showing the
            // notification fails.
            this.latch.countDown();
            BasicMapScreen basicMapScreen = this.screenRef.get();
            if (basicMapScreen != null) {
                basicMapScreen.showNotification(R.string.haf_map_notification_quick_walk_error);
            }
        }

        @Override
        public void onRequestFinished(@Nullable SearchCallback.SearchMode requestEvent, @Nullable ConnectionList connectionList) {
            BasicMapScreen basicMapScreen = this.screenRef.get();
            // Draws only a SEARCH result with at least one connection, and only while not
            // cancelled and the screen still exists; the latch is released in every case.
            if (!this.cancelled && basicMapScreen != null && requestEvent == SearchCallback.SearchMode.SEARCH && connectionList != null && connectionList.getConnectionCount() > 0) {
                Connection connection = connectionList.getConnection(0);
                AbstractHintLayer connectionLayer = basicMapScreen.createConnectionLayer(connection);
                // The first section is focused when there is one (getTransferCount counts the
                // sections).
                if (connection != null && connection.getTransferCount() > 0) {
                    basicMapScreen.showSection(connection.getSection(0), connectionLayer, true);
                }
            }
            this.latch.countDown();
        }

        @Override
        public void onCancel() {
            this.latch.countDown();
        }

        // Runnable implementation
        @Override
        public void run() {
            BasicMapScreen basicMapScreen = this.screenRef.get();
            if (basicMapScreen != null) {
                // This task is passed as the location listener; the location task is made
                // non-cancelable and told not to show its own errors before it is queued.
                LocationTask locationTask = new LocationTask(basicMapScreen.requireActivity(), basicMapScreen, new ProgressNotifier(basicMapScreen.requireActivity()), this, 0);
                locationTask.cancelable = false;
                locationTask.showErrors = false;

                BackgroundExecutor.executor.execute(locationTask);
                try {
                    // Blocks this thread until one ending path counts the latch down; with the
                    // screen already gone, run() returns at once without waiting.
                    this.latch.await();
                } catch (InterruptedException unused) {
                    // When the waiting thread is interrupted, any started connection request is
                    // cancelled so it does not outlive the wait.
                    ConnectionLoader listenableCall = this.requestTask;
                    if (listenableCall != null) {
                        listenableCall.cancel();
                    }
                }
            }
        }
        // Runnable implementation end
    }
}
