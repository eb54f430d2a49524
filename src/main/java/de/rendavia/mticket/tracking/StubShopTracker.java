/*
 * Implements every ShopTracker event method with an empty body, so every event sent to it is
 * discarded. It also offers one shared instance for callers that need a tracker but have none
 * configured.
 */
package de.rendavia.mticket.tracking;

import android.app.Activity;

/**
 * Stub variant for shop tracking, which does nothing
 */
public final class StubShopTracker extends ShopTracker {

    /**
     * Shared instance that TrackingManager uses as its fallback, both when a backend has no
     * tracker and when setTracker receives null.
     */
    public final static StubShopTracker STUB = new StubShopTracker();

    public StubShopTracker() {
        super("StubShopTracker");
    }

    @Override
    public final void trackButtonEvent(final String buttonName) {
    }

    @Override
    public final void trackListItemEvent(final String flatName, final String itemName) {
    }

    @Override
    public final void trackErrorEvent(final String source, final String message) {
    }

    @Override
    public final void trackCartEvent(final String action, final TrackingProduct product) {
    }

    @Override
    public final void trackSaleEvent(final String flatName, final TrackingCart details) {
    }

    @Override
    public final void trackButtonEvent(final String buttonName, final String label) {
    }

    @Override
    public final void trackPageEvent(final Activity activity,
                                     final String pageFlatId) {
    }

}
