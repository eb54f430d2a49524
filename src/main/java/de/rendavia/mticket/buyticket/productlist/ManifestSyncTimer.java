package de.rendavia.mticket.buyticket.productlist;

import java.util.Timer;
import java.util.TimerTask;

public final class ManifestSyncTimer {
    public final long timeoutIntervalMs = 100;
    public final long startDelayMs = 100;

    /**
     * Each call starts its own Timer thread. The task cancels that timer, so the listener is
     * called once per start.
     */
    public final void start(ManifestSyncStatusAccessor statusAccessor, TimeoutListener listener) {
        Timer timer = new Timer();
        // counter shared with the task, counts the ticks spent waiting
        int[] counter = new int[]{0};
        // The first run comes after 100 ms and later runs every 100 ms, all on the Timer thread
        // rather than the main thread.
        timer.scheduleAtFixedRate(new ManifestSyncTask(counter, statusAccessor, listener, timer), this.startDelayMs, this.timeoutIntervalMs);
    }

    public static final class ManifestSyncTask extends TimerTask {
        public final int[] counter;
        public final ManifestSyncStatusAccessor statusAccessor;
        public final TimeoutListener listener;
        public final Timer timer;
        public final int maxTicks = 50;

        public ManifestSyncTask(int[] counter, ManifestSyncStatusAccessor statusAccessor, TimeoutListener listener, Timer timer) {
            this.counter = counter;
            this.statusAccessor = statusAccessor;
            this.listener = listener;
            this.timer = timer;
        }

        @Override
        public final void run() {
            // The task stops on the first run where isReady() is true, or once 50 ticks are
            // counted. The timed-out report then comes on the 51st run, at about 100 + 50 × 100 =
            // 5100 ms.
            if (this.statusAccessor.isReady() || this.counter[0] >= this.maxTicks) {
                if (this.counter[0] >= this.maxTicks) {
                    this.listener.onManifestSyncServiceTimedOut(true);
                } else {
                    this.listener.onManifestSyncServiceTimedOut(false);
                }
                this.timer.cancel();
                return;
            }
            this.counter[0]++;
        }
    }

    public interface TimeoutListener {
        void onManifestSyncServiceTimedOut(boolean timedOut);
    }
}
