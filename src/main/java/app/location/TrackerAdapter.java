/*
 * Forwards the shop library's tracking callbacks to the app's event tracker, turning each into an
 * event named by a category prefix plus the library's name, with the detail string, or the product
 * or cart as text, as its value. Page views go to screen tracking instead, using the tracker's
 * source. A null tracker turns every call into a no-op; any other tracker must be an EventTracker,
 * or the cast throws ClassCastException.
 */
package app.location;

import android.app.Activity;

import app.tracking.EventTracker;
import app.util.TrackingCallback;

import de.rendavia.mticket.TickeosLibraryExternalTracker;
import de.rendavia.mticket.tracking.TrackingCart;
import de.rendavia.mticket.tracking.TrackingProduct;
import de.talnolor.tracking.Webbug;

import helpers.text.support.outline.TextHelper;

import java.util.Collections;

public class TrackerAdapter extends TickeosLibraryExternalTracker {

    public TrackingCallback tracker;

    public TrackerAdapter(TrackingCallback tracker) {
        this.tracker = tracker;
    }

    @Override
    public void trackButtonEvent(String s) {
        // For example "buy" is recorded as event "button-buy" with no value.
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("button-", s), null);
        }
    }

    @Override
    public void trackButtonEvent(String s, String s1) {
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("button-", s), s1);
        }
    }

    @Override
    public void trackCartEvent(String s, TrackingProduct trackingProduct) {
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("cart-", s), trackingProduct.toString());
        }
    }

    @Override
    public void trackErrorEvent(String s, String s1) {
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("error-", s), s1);
        }
    }

    @Override
    public void trackListItemEvent(String s, String s1) {
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("listitem-", s), s1);
        }
    }

    @Override
    public void trackPageEvent(Activity activity, String s) {
        if (tracker != null) {
            // No extra parameters are sent with a page view.
            Webbug.trackExternalScreen(activity, ((EventTracker) tracker).trackingSource, s, Collections.emptyMap());
        }
    }

    @Override
    public void trackSaleEvent(String s, TrackingCart trackingCart) {
        if (tracker != null) {
            ((EventTracker) tracker).trackEvent(TextHelper.concat("sale-", s), trackingCart.toString());
        }
    }

}
