/*
 * LiveState that saves each new value: onValueChanged is final and calls the abstract persist
 * after every update. It opens the PreferenceStore named by mapName and keeps the fixed key prefix
 * "rp" for subclasses. applyStartMode changes a request's time according to app settings.
 */
package app.request.task;

import app.data.model.DateTime;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.app.MainConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class StoredState<T extends ConnectionListItem> extends LiveState<T> {

    public final PreferenceStore storage;
    public final String keyPrefix;

    public StoredState(T initialValue, Function1<? super T, ? extends T> copy, String mapName) {
        super(initialValue, copy);

        if (copy == null) { Intrinsics.throwJavaNpe("copy"); throw null; }

        this.keyPrefix = "rp";
        this.storage = StorageFactory.getStorage(mapName);
    }

    public abstract void persist(T value);

    @Override
    public final void onValueChanged(T value) {
        if (value == null) { Intrinsics.throwJavaNpe("value"); throw null; }

        persist(value);
    }

    public final void applyStartMode(T request) {
        if (request == null) { Intrinsics.throwJavaNpe("request"); throw null; }

        if (request.time == null) return;

        DateTime now = new DateTime();
        // REQUEST_NOW_SETS_NOW_MODE defaults to true and comes first: it clears the time, so the
        // two later settings are read only when it is turned off.
        if (MainConfig.instance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            // every search starts immediately
            request.setTime(null, false);
        } else if (MainConfig.instance.settings.getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false) ||
                (MainConfig.instance.settings.getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false) && request.time.getMillis() < now.getMillis())) {
            // always set date to now, or if in the past
            request.setTime(now, false);
        }
    }
}
