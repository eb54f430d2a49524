/*
 * Keeps one process-wide registry that maps backend keys to ShopTracker instances, and hands
 * callers the tracker for whichever backend BackendManager reports as active. init must run before
 * getTracker, because getTracker dereferences the static instance without checking it. setTracker
 * and the lookup share the map under the same object lock. PrefixedShopTracker wraps another
 * tracker and prepends the active backend's tracking prefix to the name argument of each event.
 */
package de.rendavia.mticket.tracking;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class TrackingManager {

    public static TrackingManager instance;
    public final Map<String, ShopTracker> trackersByBackend = new ArrayMap<>();
    public final Context appContext;

    public TrackingManager(Context appContext) {
        this.appContext = appContext;
    }

    public static TrackingManager getInstance() {
        return instance;
    }

    @NonNull
    private synchronized ShopTracker getTrackerForBackend() {
        Backend backend = BackendManager.getActiveBackend();
        // Lookups use Backend.getKey(), so keys given to setTracker must match that value.
        ShopTracker tracker = trackersByBackend.get(backend.getKey());
        // On a miss, a PrefixedShopTracker around the stub is stored under the active key while
        // the bare stub is returned. Later lookups for that key then return the stored wrapper.
        if (tracker == null) {
            tracker = StubShopTracker.STUB;
            trackersByBackend.put(backend.getKey(), new PrefixedShopTracker(tracker));
        }

        return tracker;
    }

    /**
     * Creates the singleton only on the first call. Later calls keep the existing instance, even
     * when given a different context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TrackingManager(new WeakReference<>(context).get());
        }
    }

    public final synchronized void setTracker(String backendClassName, ShopTracker tracker) {
        if (backendClassName == null) {
            throw new IllegalArgumentException("backend == null");
        }
        // A null tracker is replaced by the stub, so a stored entry is never null. A second call
        // with the same key replaces the earlier tracker.
        if (tracker == null) tracker = StubShopTracker.STUB;
        trackersByBackend.put(backendClassName, tracker);
    }

    /**
     * Throws NullPointerException if init has not run yet, since getInstance then returns null.
     */
    public static ShopTracker getTracker() {
        return TrackingManager.getInstance().getTrackerForBackend();
    }

    /**
     * Prepends the active backend's tracking prefix to every event name
     */
    public static final class PrefixedShopTracker extends ShopTracker {

        /**
         * Only the first string argument of each event gets the prefix. Message, item name, label,
         * product and cart pass through unchanged.
         */
        public ShopTracker delegate;
        public String backendPrefix;

        public PrefixedShopTracker(final ShopTracker delegate) {
            super("external.custom");

            this.delegate = delegate;
            // The prefix is read once, at construction. A later switch of the active backend does
            // not change it for this wrapper.
            this.backendPrefix = BackendManager.getActiveBackend().getTrackingPrefix();
        }

        @Override
        public final void trackButtonEvent(final String buttonName) {
            // Plain concatenation: for example, prefix "a." and button "buy" give "a.buy".
            delegate.trackButtonEvent(this.backendPrefix + buttonName);
        }

        @Override
        public final void trackCartEvent(final String action, final TrackingProduct product) {
            delegate.trackCartEvent(this.backendPrefix + action, product);
        }

        @Override
        public final void trackErrorEvent(final String source, final String message) {
            delegate.trackErrorEvent(this.backendPrefix + source, message);
        }

        @Override
        public final void trackListItemEvent(final String flatName, final String itemName) {
            delegate.trackListItemEvent(this.backendPrefix + flatName, itemName);
        }

        @Override
        public final void trackPageEvent(final Activity activity, final String pageFlatId) {
            delegate.trackPageEvent(activity, this.backendPrefix + pageFlatId);
        }

        @Override
        public final void trackSaleEvent(final String flatName, final TrackingCart details) {
            delegate.trackSaleEvent(this.backendPrefix + flatName, details);
        }

        @Override
        public final void trackButtonEvent(final String buttonName, final String label) {
            delegate.trackButtonEvent(this.backendPrefix + buttonName, label);
        }
    }

}
