/*
 * Runs queued Runnables one at a time, in queue order, on one worker thread that the constructor
 * starts. The worker waits on the queue's monitor while the queue is empty and takes the head
 * under that lock. It runs the task outside the lock and swallows a RuntimeException, so the loop
 * keeps going.
 */
package app.request.task;

import java.util.LinkedList;
import java.util.Queue;

public class SerialExecutor {

    public static SerialExecutor instance;
    public final Queue<Runnable> queue = new LinkedList<>();

    public SerialExecutor() {
        new Worker().start();
    }

    public class Worker extends Thread {
        @Override
        public void run() {
            while (true) {
                Runnable r;
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    r = queue.remove();
                }
                try {
                    r.run();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
