/*
 * Runnable that calls performAction on its queue task; showNext runs it on a new thread once no
 * message is left.
 */
package app.startup;

public class MessageQueueRunner implements Runnable {

    public final MessageQueueTask queue;

    public MessageQueueRunner(MessageQueueTask queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.performAction();
    }
}
