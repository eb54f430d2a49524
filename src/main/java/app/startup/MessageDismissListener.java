/*
 * Dismiss listener that moves a MessageQueueTask forward: each closed message dialog calls
 * showNext, which shows the next message or starts the final action.
 */
package app.startup;

import android.content.DialogInterface;

public class MessageDismissListener implements DialogInterface.OnDismissListener {

    public final MessageQueueTask messageQueue;

    public MessageDismissListener(MessageQueueTask messageQueue) {
        this.messageQueue = messageQueue;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // show next dialog
        MessageQueueTask.showNext(messageQueue);
    }

}
