/*
 * Refreshes the subscribed lines while holding the owner's lock. It reopens the session and stores
 * its key count. It then passes the session to the listener with a hint looked up from the filter.
 */
package app.push.task;

import app.main.ServiceException;
import connection.alert.PushStorage;

import de.talnolor.common.R;

public class PushUpdateTask implements Runnable {
	public final PushTaskBase owner;
	public final String pushFilter;

	public PushUpdateTask(PushTaskBase owner, final String filter) {
		this.owner = owner;
		this.pushFilter = filter;
	}

	@Override
	public void run() {
		synchronized(owner.lock) {
			try {
				owner.session = owner.openSession();

				PushStorage.saveEntryCount(owner.session.getKeys().size());

				String fromId = null;

				if(pushFilter != null) {
					// Only the first comma-separated part is used as the key; for example, filter
					// "a,b" looks up "a". A null filter gives a null hint.
					fromId = owner.session.getString(pushFilter.split(",")[0]);
				}

				owner.listener.updateLines(owner.session, fromId);
			} catch (ServiceException e) {
				owner.listener.showError(e.message);
			} catch (Exception e) {
				owner.listener.showError(owner.context.getString(R.string.haf_error_unknown));
			}
		}
	}
}
