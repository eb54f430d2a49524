/*
 * Shared state for the runnable push tasks: the context, a listener for results, the lock the
 * tasks synchronize on, and the most recently opened session catalog. Subclasses implement opening
 * the session, registering a push, and counting pending entries. Tasks reassign session while
 * holding lock.
 */
package app.push.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.StringCatalog;
import app.main.ServiceException;

public abstract class PushTaskBase {
	/**
	 * Told of the subscribed lines and of each line whose push is switched on or off.
	 */
	public interface Listener {
		void updateLines(@NonNull StringCatalog catalog, @Nullable String subscribeHint);

		void showError(@NonNull String errorMessage);

		void activatePush(@NonNull String id);

		void deactivatePush(@NonNull String id);
	}

	/**
	 * Replaced with a freshly opened catalog on each task run; null until the first run.
	 */
	public StringCatalog session;
	public final Object lock = new Object();
	public final Listener listener;
	public final Context context;

	public PushTaskBase(@NonNull Context context, @NonNull Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public abstract StringCatalog openSession() throws ServiceException;

	public abstract int registerPush(@NonNull String pushId, @Nullable String pushFilter) throws ServiceException;

	public abstract int countPending(@NonNull String pushId) throws ServiceException;
}
