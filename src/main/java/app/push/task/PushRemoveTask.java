/*
 * Removes one push while holding the owner's lock. It reopens the owner's session and stores the
 * entry count minus the pending count for the id; for example, 5 keys with 2 pending saves 3. It
 * then tells the listener to deactivate that push.
 */
package app.push.task;

import app.main.ServiceException;
import connection.alert.PushStorage;

import de.talnolor.common.R;

public class PushRemoveTask implements Runnable {
	public final PushTaskBase owner;
	public final String pushId;

	public PushRemoveTask(PushTaskBase owner, final String id) {
		this.owner = owner;
		this.pushId = id;
	}

	@Override
	public void run() {
		synchronized(owner.lock) {
			try {
				owner.session = owner.openSession();

				int pending = owner.countPending(pushId);
				PushStorage.saveEntryCount(owner.session.getKeys().size() - pending);

				owner.listener.deactivatePush(pushId);
			} catch (ServiceException e) {
				owner.listener.showError(e.message);
			} catch (Exception e) {
				// Failures other than ServiceException carry no usable message, so a generic text
				// is shown.
				owner.listener.showError(owner.context.getString(R.string.haf_error_unknown));
			}
		}
	}
}
