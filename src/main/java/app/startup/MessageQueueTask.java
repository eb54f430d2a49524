package app.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.hci.task.AppUtils;

import de.talnolor.android.R;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows the queued messages one after another and then performs the action on a background thread.
 */
public class MessageQueueTask extends BaseTask {

	/**
	 * One title and message, shown together in a single alert dialog.
	 */
	public static final class QueuedMessage {

		public final String title;
		public final CharSequence message;

		public QueuedMessage(final String title, final CharSequence message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Messages are shown in the order they were added, one dialog at a time.
	 */
	public final Queue<QueuedMessage> messages = new ArrayDeque<>();

	public MessageQueueTask(@NonNull TaskPriority priority, @Nullable TaskCallback callback) {
		// the callback is not handed to the base task
		super(priority, null);
	}

	/**
	 * Each dialog's dismiss listener calls back here, so the queue drains one message per dialog.
	 * With no activity, the remaining messages are skipped and the action starts.
	 */
	public static void showNext(MessageQueueTask task) {
		AppCompatActivity activity = task.getActivity();
		if (activity != null && !task.messages.isEmpty()) {
			QueuedMessage msg = task.messages.poll();
			new AlertDialog.Builder(activity)
					.setTitle(msg.title)
					.setMessage(msg.message)
					.setPositiveButton(R.string.haf_ok, null)
					.setOnDismissListener(new MessageDismissListener(task))
					.show();
		} else {
			// performAction always runs on a newly started thread, never on the caller's thread.
			Thread messageQueuer = new Thread(new MessageQueueRunner(task));
			messageQueuer.start();
		}
	}

	/**
	 * Can be overridden in subclass to perform action after all messages have been shown, by
	 * default it simply completes the task.
	 */
	public void performAction() {
		complete();
	}

	/**
	 * Final so that subclasses cannot skip the messages; override performAction() instead.
	 *
	 * In this method we only post the first runnable, each step decides whether to show
	 * the next message or to perform the action.
	 */
	@Override
	public final void run() {
		AppUtils.post(new Runnable() {
			@Override
			public void run() {
				showNext(MessageQueueTask.this);
			}
		});
	}
}
