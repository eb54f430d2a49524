package app.push.task;

import app.main.ServiceException;
import connection.alert.PushStorage;

import de.talnolor.common.R;

/**
 * Switches the push of one line on; the counterpart of PushRemoveTask.
 */
public class SubscribeTask implements Runnable {
	public final PushTaskBase owner;
	public final String pushId;
	public final String pushFilter;

	public SubscribeTask(PushTaskBase owner, final String id, final String filter) {
		this.owner = owner;
		this.pushId = id;
		this.pushFilter = filter;
	}

	@Override
	public void run() {
		synchronized(owner.lock) {
			try {
				owner.session = owner.openSession();

				// The saved count adds the entries registerPush reports as new for this push id.
				int added = owner.registerPush(pushId, pushFilter);
				PushStorage.saveEntryCount(owner.session.getKeys().size() + added);

				owner.listener.activatePush(pushId);
			} catch (ServiceException e) {
				owner.listener.showError(e.message);
			} catch (Exception e) {
				owner.listener.showError(owner.context.getString(R.string.haf_error_unknown));
			}
		}
	}
}
