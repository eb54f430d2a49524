package de.rendavia.mticket.tracking;

import android.app.Activity;

/**
 * Class to handle all the relevant tracking events in our target system
 * <p>
 * Subclasses need to provide the information to the respective System.
 */
public abstract class ShopTracker {

    /**
     * The tag identifying this tracker
     */
    public final String mTag;

    /**
     * Every subclass passes its tag here. The stub uses "StubShopTracker" and the prefixing
     * wrapper uses "external.custom".
     */
    public ShopTracker(String tag) {
        mTag = tag;
    }

    /**
     * To be called on every tracked user interaction with a button
     *
     * If you want track a clicked button using his label, please see {@link #trackButtonEvent(String, String)}
     *
     * @param buttonName The name of the button
     */
   abstract public void trackButtonEvent(String buttonName);

    /**
     * To be called on every click on any list item
     *
     * @param flatName The name of flat of the clicked item
     * @param itemName The name of the item
     */
    abstract public void trackListItemEvent(String flatName, String itemName);

    /**
     * Track event for generally error-prone events
     *
     * @param source  The source flat
     * @param message The error message
     */
    abstract public void trackErrorEvent(String source, String message);

    /**
     * Call this for adding or removing an item from the cart
     *
     * @param action  Related action
     * @param product The given product
     */
    abstract public void trackCartEvent(String action, TrackingProduct product);

    /**
     * Call this on a finished sale
     *
     * @param flatName The related success flat
     * @param details  The cart of this sale
     */
    abstract public void trackSaleEvent(String flatName, TrackingCart details);

    /**
     * See {@link #trackButtonEvent(String)}
     *
     * @param buttonName Name of the clicked button
     * @param label      Label of the clicked button
     */
    abstract public void trackButtonEvent(String buttonName, String label);

    /**
     * Call this to track a page event from anywhere
     *
     * @param activity   Current activity
     * @param pageFlatId The identifying name of the page
     */
    abstract public void trackPageEvent(Activity activity, String pageFlatId);

    /**
     * Final, so subclasses cannot report a tag other than the one given at construction.
     */
    public final String getTag() {
        return mTag;
    }
}
