package app.push.task;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.StringCatalog;
import app.data.model.StringEntry;
import app.main.ServiceException;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Line subscriptions of the real-time widget kept on this device (store "pushLines": line name →
 * product, "" for none); the app polls for their messages.
 */
public class PollSubscriber extends PushTaskBase {

	public PollSubscriber(@NonNull Context context, @NonNull Listener listener) {
		super(context, listener);
	}

	/**
	 * The subscribed lines as they are stored now.
	 */
	@Override
	public StringCatalog openSession() {
		List<String> keys = new ArrayList<>();
		List<String> products = new ArrayList<>();
		Map<String, ?> all = lines().getAll();
		List<String> names = new ArrayList<>(all.keySet());
		// The store's version marker (":data_version") is no line.
		names.remove(":data_version");
		Collections.sort(names);
		for (String name : names) {
			keys.add(name);
			String product = String.valueOf(all.get(name));
			products.add(product.isEmpty() ? null : product);
		}
		return new LineCatalog(keys, products);
	}

	/**
	 * Stores the line with its product; 1 when it was new, 0 when it was stored already.
	 */
	@Override
	public int registerPush(@NonNull String pushId, @Nullable String pushFilter) throws ServiceException {
		boolean known = lines().contains(pushId);
		lines().edit().putString(pushId, pushFilter == null ? "" : pushFilter).commit();
		return known ? 0 : 1;
	}

	/**
	 * Removes the line; 1 when it was stored, 0 otherwise.
	 */
	@Override
	public int countPending(@NonNull String pushId) throws ServiceException {
		boolean known = lines().contains(pushId);
		lines().edit().remove(pushId).commit();
		return known ? 1 : 0;
	}

	@NonNull
	public static SharedPreferences lines() {
		return ((PrefsStorage) StorageFactory.getStorage("pushLines")).prefs;
	}

	/**
	 * The lines as a catalog: keys are the line names, the alternate of a line is its product.
	 */
	public static class LineCatalog implements StringCatalog {
		public final List<String> keys;
		public final List<String> products;

		public LineCatalog(@NonNull List<String> keys, @NonNull List<String> products) {
			this.keys = keys;
			this.products = products;
		}

		@Override
		public int getVersion() {
			return 1;
		}

		@NonNull
		@Override
		public List<String> getKeys() {
			return keys;
		}

		@Nullable
		@Override
		public String getString(@NonNull String key) {
			return keys.contains(key) ? key : null;
		}

		@Nullable
		@Override
		public String getAlternate(@NonNull String key) {
			int index = keys.indexOf(key);
			return index < 0 ? null : products.get(index);
		}

		@Nullable
		@Override
		public String getFallback(String key) {
			return null;
		}

		@NonNull
		@Override
		public List<StringEntry> getEntries(@NonNull String boundary) {
			return new ArrayList<>();
		}
	}
}
