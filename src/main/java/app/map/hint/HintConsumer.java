/*
 * Worker loop for hint requests: it takes requests from a blocking queue and hands each to process
 * until the poison pill arrives or the thread is interrupted. Other exceptions are logged and the
 * loop goes on. The thread is created bound to this runnable, but this class never starts it.
 */
package app.map.hint;

import android.util.Log;

import androidx.annotation.NonNull;

import app.map.hintview.HintStore;

import java.util.concurrent.BlockingQueue;

public abstract class HintConsumer<T extends HintRequest> implements Runnable {

    public final T stopSignal;
    public final HintStore store;
    public BlockingQueue<T> queue;

    public Thread thread = new Thread(this, "MapHintThread");

    public HintConsumer(BlockingQueue<T> queue, @NonNull T poisonPill,
                        @NonNull HintStore store) {
        this.queue = queue;
        this.store = store;
        this.stopSignal = poisonPill;
    }

    @Override
    public void run() {
        while (true) {
            try {
                T runnable = queue.take();
                // Identity comparison, so a request that merely equals the pill is processed
                // normally.
                if (runnable == stopSignal) {
                    return;
                }
                process(runnable);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag that take cleared before the loop ends.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception ex) {
                Log.e("MapHintConsumer", ex.getMessage(), ex);
            }
        }
    }

    public abstract void process(T runnable);

}
