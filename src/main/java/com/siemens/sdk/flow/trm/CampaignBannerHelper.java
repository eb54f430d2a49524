/*
 * Selects a campaign banner for a screen position, applies its display rules, builds a matching
 * view and wires click and cancel handling. A caller passes a position and a container to
 * getBanner, which either queues the request in bbl while Utils asks for buffering, or picks a
 * banner by index or by an id rotation kept in Utils preferences. It then runs the session,
 * presentation or comeback checks backed by Once records and fills a cached layout from lvm for
 * the banner type. Inline banners go into the given container, while pop banners are shown in a
 * Dialog. Clicks and cancels read the banner id from the view tag and update the status in Utils,
 * the Once records and tracking, which the next getBanner call reads; onResume empties the view
 * cache and getBannersFromBuffer replays queued requests.
 */
package com.siemens.sdk.flow.trm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.LoyaltyDetailActivity;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

/**
 * Helper class to publish and handle campaign banners.
 */

@Keep
public class CampaignBannerHelper {

    public final static String TAG = CampaignBannerHelper.class.getSimpleName();

    /**
     * Static counter starting at 1, so every helper instance shares it; AtomicInteger keeps
     * increments consistent across threads.
     */
    public final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * View cache keyed by "formatType:position", filled by getLayoutView so one inflated layout is
     * reused for later banners at that position, and emptied by onResume. A cached view can still
     * be attached to an earlier parent or dialog, so the code that attaches it detaches and
     * retries on failure.
     */
    public Map<String, View> lvm = new HashMap<>();
    /**
     * Created lazily from ctx on the first getLayoutView call, so it keeps whichever context was
     * current at that moment.
     */
    public LayoutInflater inf;
    /**
     * Compared with the part before the first underscore of a stack name in storeLastView and
     * checkLastView; with "###" a stack such as "home_1:top" gives "home", which does not match,
     * so storeLastView records the view and checkLastView returns null.
     */
    public String lastStack = "###";

    /**
     * Glide request manager bound to the application context, so image loads are not tied to the
     * lifecycle of any single activity.
     */
    public RequestManager glide;

    /**
     * Context for inflation, intents, resources and tracking; getBanner replaces it with any
     * non-null activity passed in, so later clicks start activities from the most recent caller.
     */
    public Context ctx;

    /**
     * Typeface set on the title by each text banner builder; loaded once from the app assets in
     * the constructor.
     */
    public Typeface font;

    /**
     * Prefixes of the Once tags, each followed by the banner id, so banner 42 uses "session_42",
     * "comeback_42" and "present_42"; the current-banner prefix is followed by the position string
     * and names an int preference instead.
     */
    public static final String SESSION_PREF = "session_";
    public static final String COMEBACK_PREF = "comeback_";
    public static final String PRESENT_PREF = "present_";
    public static final String CURRENT_BANNER_PREF = "current_banner_";

    /**
     * Location type values; 3 and 4 are the intModifier values getBanner checks to override the
     * destination or departure location for a single selection.
     */
    public static final int TRM_LOCATION_TYPE_NONE = -1;
    public static final int TRM_LOCATION_TYPE_CURRENT = 0;
    public static final int TRM_LOCATION_TYPE_HOME = 1;
    public static final int TRM_LOCATION_TYPE_WORK = 2;
    public static final int TRM_LOCATION_TYPE_DESTINATION = 3;
    public static final int TRM_LOCATION_TYPE_DEPARTURE = 4;

    /**
     * Used by updateLastLocation, which requests a new location only when the last request is
     * older than this.
     */
    public static final long LOC_UPDATE_OFFSET = 30 * 1000; // 30 sec in ms

    public Map<Integer, Integer> sm = new HashMap<>();
    /**
     * Requests queued by getBanner while u.shouldBufferBanners is set. BannerBuffer does not
     * override equals or hashCode, so each request is its own entry even for the same position,
     * and the set is replayed in no defined order.
     */
    public HashSet<BannerBuffer> bbl = new HashSet<>();
    /**
     * Time of the last location request; it starts at construction, when the constructor already
     * asked for a location, so the first refresh from getBanner is due 30 s later.
     */
    public Date lastLocUpdate = new Date();
    /**
     * Ids of banners clicked through handleBannerClick; checkComeback removes an id once that
     * banner may return.
     */
    public Set<Integer> clickedBanners = new HashSet<>();
    /**
     * Utils singleton that supplies the filtered banners, statuses, config parameters, preferences
     * and location.
     */
    public Utils u;
    /**
     * Last views recorded per direction by storeLastView and returned by checkLastView.
     */
    public View lastBannerTop;
    public View lastBannerBottom;

    /**
     * Loads the title font, binds Glide and asks Utils for both the last known and a new location,
     * so location data is requested before the first banner is selected.
     */
    public CampaignBannerHelper(Context activity) {
        Log.i(TAG, "CampaignBannerHelper: constructor");
        ctx = activity;
        font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        glide = Glide.with(ctx.getApplicationContext());
        u = Utils.getInstance();
        u.requestLastLocation();
        u.requestNewLocation();
    }

    public void onPause() {
    }

    /**
     * Empties the layout cache so banners built after a resume are inflated fresh instead of
     * reusing views that may still belong to the previous view hierarchy.
     */
    public void onResume() {
        try {
            lvm.clear();
        }catch (Exception e){ }
    }

    /**
     * Convenience form: mode -1 selects by rotation, intModifier -1 with a null strModifier leaves
     * locations unchanged, and the banner is cancellable.
     */
    public View getBanner(final String posString, final String lang, final ViewGroup parent, final Activity app) {
        return getBanner(posString,lang,parent, -1, -1, null, true, app);

    }

    /**
     * Number of banners Utils returns for the position; any exception, including a null list,
     * yields 0.
     */
    public int getBannerCount(final String posString, final String lang) {
        try {
            return u.getFilteredBannersByScreen(posString).size();
        } catch (Exception e) {  }
        return 0;
    }

    /**
     * Main entry that buffers, selects, checks and shows one banner for posString inside parent;
     * mode >= 0 picks that list index instead of rotating. It returns the shown view, the parent
     * itself when buffered, or null when nothing may be shown. Any exception is swallowed and the
     * current value of v is returned, which is null unless the failure came after the view was
     * built.
     */
    public View getBanner(final String posString, final String lang, final View parent, final int mode, final int intModifier, final String strModifier, final boolean cancellable, final Activity app) {
        Log.i(TAG, "getBanner: position=" + posString + ", lang=" + lang);
        View v = null;

        try {
            // use the given activity as context
            if (app != null) ctx = app;

            // Refreshes location at most once every LOC_UPDATE_OFFSET before the banners are
            // filtered.
            updateLastLocation();

            int asdf = bbl.size();

            // buffer the request while banners should be buffered
            if (u.shouldBufferBanners) {
                // The parent is hidden and returned unchanged; getBannersFromBuffer later calls
                // this method again with exactly these arguments.
                bbl.add(new BannerBuffer(posString, lang, parent, mode, intModifier, strModifier, cancellable, app));
                hideBanner(parent);
                return parent;
            }

            if (Utils.getInstance().getLanguage() != null) {
                String currentLang = Utils.getInstance().getLanguage();
            }
            // set modified location
            if (intModifier == 3) u.setDestinationLocation(strModifier);
            // Location overrides apply only around the selection and are set back to null right
            // after, so they do not reach later requests; 3 and 4 equal
            // TRM_LOCATION_TYPE_DESTINATION and TRM_LOCATION_TYPE_DEPARTURE.
            if (intModifier == 4) u.setDepartureLocation(strModifier);

            Banner banner = null;
            // A negative mode rotates through the banners by stored id; otherwise mode is a list
            // index clamped to the last banner.
            if (mode < 0) {
                banner = getNextBanner(posString);
            } else {
                banner = getNextBanner(posString, mode);
            }

            // reset modified location
            if (intModifier == 3) u.setDestinationLocation(null);
            if (intModifier == 4) u.setDepartureLocation(null);

            if (banner == null) {
                // no banner found
                // if cache was updated in the meantime, this call might make a difference.
                if (u.isCacheUpdate("CONTENT_CACHE", false)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
                }
                hideBanner(parent);
                return null;
            }

            // The cache-update check repeats here for a found banner, so listeners of the
            // CONTENT_CACHE MessageEvent are notified on both paths.
            if (u.isCacheUpdate("CONTENT_CACHE", false)) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
            }

            // The session check runs before the status switch and marks the session record when it
            // passes, so a banner limited to once per session is refused on its next request in
            // the same scope.
            Log.i(TAG, "getBanner: " + banner.getName());

            // Next up, checking banners for timing, limits and other parameters
            if (!checkOncePerSession(banner)) {
                hideBanner(parent);
                return null;
            }

            // check banner status
            Log.i(TAG, "getBanner: status of (" + banner.getName() + "): " + u.getStatus(banner.getId()));
            // Status values come from Utils: 2 is what handleBannerClick stores and 3 what
            // handleBannerCancel stores. Status 0 needs the presentation check, and any other
            // value falls through with no further check.
            switch (u.getStatus(banner.getId())) {
                case 0:
                    if (!checkPresentation(banner)) {
                        hideBanner(parent);
                        return null;
                    }
                    break;
                case 2:
                    if (!checkComeback(banner)) {
                        hideBanner(parent);
                        return null;
                    } else {
                        // we got to "create" it from the beginning for the banner
                        Log.i(TAG, "getBanner: clearing for (" + banner.getId() + ") " + banner.getName());
                        // After a passed comeback, the present, comeback and session records are
                        // cleared so the banner is counted as new, then the session and
                        // presentation checks run again on the cleared records; checkComeback has
                        // already set the status back to 0.
                        Once.clearDone(PRESENT_PREF + banner.getId());
                        Once.clearDone(COMEBACK_PREF + banner.getId());
                        Once.clearDone(SESSION_PREF + banner.getId());
                        if (!checkOncePerSession(banner)) {
                            hideBanner(parent);
                            return null;
                        }
                        if (!checkPresentation(banner)) {
                            hideBanner(parent);
                            return null;
                        }
                    }
                    break;
                case 3:
                    // Status 3 hides the banner on every later request; in this class only the
                    // status 2 path through checkComeback sets a status back to 0.
                    hideBanner(parent);
                    return null;
            }

            // The presentation is tracked once all checks pass and before the view is built, so a
            // later build failure still counts as presented.
            TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 1 /* present */, 6 /* banner */,
                    banner.getInfotainmentRef(), "bannerId==" + banner.getId());

            // Both branches map banner type 2 to the simple builder, 1 to infotainment, 4 to AdMob
            // and 3 to the pop-up; the builders read onlyImage themselves to pick layout 6 and
            // hide texts.
            final String vg = u.getParameterFromConfig2(banner.getBannerParams(),"onlyImage","0");
            if (vg.equals("1")) {

                switch (banner.getBannerType()) {
                    case 2:
                        v = getSimpleBanner(parent, banner);
                        break;
                    case 1:
                        v = getInfotainmentBanner(parent, banner);
                        break;
                    case 4:
                        Log.i(TAG, "getBanner: getting AdMob banner");
                        v = getAdMobBanner(banner);
                        break;
                    case 3:
                        // Pop banners leave parent untouched and return early, since handlePopup
                        // shows the view in its own Dialog with its own listeners. A null pop view
                        // makes handlePopup throw, and the outer catch then returns null.
                        v = getPopBanner(banner);
                        handlePopup(v, app, cancellable);
                        return v;
                    default:
                }

          } else {

                switch (banner.getBannerType()) {
                    case 2:
                        v = getSimpleBanner(parent, banner);
                        break;
                    case 1:
                        v = getInfotainmentBanner(parent, banner);
                        break;
                    case 4:
                        Log.i(TAG, "getBanner: getting AdMob banner");
                        v = getAdMobBanner(banner);
                        break;
                    case 3:
                        v = getPopBanner(banner);
                        handlePopup(v, app, cancellable);
                        return v;
                    default:
                }
            }

            // Reached for an unknown type, an AdMob banner with the feature switched off, or a
            // builder that returned null.
            if (v == null) {
                hideBanner(parent);
                // no banner active
                Log.i(TAG, "addBanner: no banner active");
                return v;
            }

            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
                // A view reused from lvm may still be a child of another container; addView then
                // throws IllegalStateException, so the view is detached from its old parent and
                // added again.
                try {
                    ((ViewGroup) parent).addView(v);
                }catch (Exception e) {
                    Log.i(TAG, "addBanner: PARENT VIEW EXCEPTION!\n" + e.getLocalizedMessage());
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    ((ViewGroup) parent).addView(v);
                }
            }

            // The whole banner is clickable; clickEvent hides it and reads the banner id from its
            // tag.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampaignBannerHelper.this.clickEvent(v, app);
                }
            });

            // The cancel icon is shown and wired only when cancelling is allowed; otherwise it is
            // hidden and its listener removed, because a cached view may have been wired as
            // cancellable on an earlier call.
            if (cancellable && v.findViewById(R.id.con_cancel_iv) != null) {
                v.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);
                v.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CampaignBannerHelper.this.cancelEvent(v);
                    }
                });
            } else if (v.findViewById(R.id.con_cancel_iv) != null) {
                v.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
                v.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
            }

        } catch (Exception e) {
        }

        return v;
    }


    /// HANDLERS ///


    public void handleBannerClick(int tag, Activity app) {
        // Handles a click on the banner whose id is tag: stores status 2 for getBanner's comeback
        // path, tracks the click and opens the target chosen by the click type. Exceptions are
        // swallowed, and that also skips the comeback mark and the event at the end.
        try {
            Banner banner = u.getBannerById(tag);

            if (banner.getBannerType() == 4) return; // handled already by AdMob

            clickedBanners.add(tag);

            // Status 2 sends the next getBanner call for this banner through checkComeback.
            u.putStatus(banner.getId(), 2);

            Log.i(TAG, "handleBannerClick: " + tag);

            TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 2 /* click */, 6 /* banner */,
                    banner.getInfotainmentRef());

            // The default branch is listed first but, as in any Java switch, runs only for click
            // types without their own case; it opens the infotainment detail like click type 1
            // with reference type 0.
            switch (banner.getClickType()) {
                default:
                    Intent infoIntent = new Intent(ctx, CampaignDetailActivity.class);
                    Infotainment infotainment = u.getInfotainmentById(banner.getInfotainmentRef());
                    String json = u.getGson().toJson(infotainment);
                    infoIntent.putExtra("infotainmentData", json);
                    ctx.startActivity(infoIntent);

                    break;
                case 4:
                    // Breaking out on an empty URL still reaches the comeback mark and event after
                    // the switch.
                    String url = u.getParameterFromConfig2(banner.getClickParams(), "url");
                    if (url == null || url.equals("")){
                        break;
                    }
                    Intent iOpenWeb;

                    // Values without an http prefix, such as other URI schemes, are parsed and
                    // handed to ACTION_VIEW as well; if no activity handles the intent,
                    // startActivity throws and the outer catch skips tracking and the comeback
                    // mark.
                    if (!url.startsWith("http")) {
                        Log.i(TAG, "handleBannerClick: NOT STARTING with http -> parsing URI");
                        Uri pUrl = Uri.parse(url);
                        iOpenWeb = new Intent(Intent.ACTION_VIEW, pUrl);
                        Log.i(TAG, "handleBannerClick: STARTING URI intent");
                    } else {
                        iOpenWeb = new Intent(Intent.ACTION_VIEW);
                        iOpenWeb.setData(Uri.parse(url));
                    }
                    ctx.startActivity(iOpenWeb);

                    TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 5 /* external web */, 6 /* banner */,
                            banner.getInfotainmentRef());

                    break;
                case 2:
                    String action = u.getParameterFromConfig2(banner.getClickParams(), "action");
                    String className = u.getParameterFromConfig2(banner.getClickParams(), "className");
                    Intent iIntent = new Intent();
                    // Without a className a fixed fallback class is targeted and an action is then
                    // required; with a className the action is optional.
                    if (className == null) {
                        iIntent.setClassName(ctx, "de.talnolor.main.TalnolorApp");
                        if (action == null || action.equals("")) {
                            break;
                        } else {
                            iIntent.setAction(action);
                        }
                    } else {
                        iIntent.setClassName(ctx, className);
                        if (action != null && !action.equals("")) {
                            iIntent.setAction(action);
                        }
                    }
                    // ActivityNotFoundException is caught here, so the intent click is still
                    // tracked and marked for comeback.
                    try {
                        ctx.startActivity(iIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.i(TAG, "handleBannerClick: Activity \"" + action + "\" Not Found: Exception");
                    }

                    TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 6 /* intent */, 6 /* banner */,
                            banner.getInfotainmentRef());

                    break;
                case 3:
                    // Ticketing targets open only when this resource flag is true; otherwise
                    // nothing opens but the comeback mark still happens. A missing screen, product
                    // or ticket returns early and skips the comeback mark.
                    if (ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                        String screen = u.getParameterFromConfig2(banner.getClickParams(), "screen");
                        if (screen == null || screen.equals("")) {
                            return;
                        }
                        Log.i(TAG, "handleBannerClick: mobile shop \"" + screen + "\"");
                        switch (screen) {
                            case "login":
                                TrmTicketing.showScreen(app, 0);
                                break;
                            case "dashboard":
                                TrmTicketing.showScreen(app, 1);
                                break;
                            case "info":
                                TrmTicketing.showScreen(app, 2);
                                break;
                            case "product_list":
                                TrmTicketing.showScreen(app, 4);
                                break;
                            case "product":
                                String amoId = u.getParameterFromConfig2(banner.getClickParams(), "product");
                                if (amoId == null || amoId.equals("")) return;
                                // A product id is opened only when TrmTicketing reports it as
                                // purchasable; otherwise the method returns without the comeback
                                // mark.
                                if (TrmTicketing.isPurchaseableProduct(ctx, amoId)) {
                                    TrmTicketing.showProduct(app, amoId);
                                } else {
                                    Log.i(TAG, "handleBannerClick: no such product: " + amoId);
                                    return;
                                }
                                break;
                            case "personal":
                                TrmTicketing.showScreen(app, 3);
                                break;
                            case "ticket_list":
                                TrmTicketing.showScreen(app, 5);
                                break;
                            case "ticket":
                                String ticketId = u.getParameterFromConfig2(banner.getClickParams(), "ticket");
                                if (ticketId == null || ticketId.equals("")) return;
                                TrmTicketing.showTicket(app, ticketId);
                                break;
                            // Unknown screen names open nothing but are still tracked below.
                            default:
                                break;
                        }

                        TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 7 /* mobile shop */, 6 /* banner */,
                                banner.getInfotainmentRef());
                    }
                    break;
                case 0:
                    // nothing to open
                    break;
                case 1:
                    // Reference type 0 opens the infotainment detail, 1 the loyalty campaign
                    // detail looked up by the same ref, and any other value opens nothing.
                    if (banner.getReferenceType() == 0) {
                        Intent detailIntent = new Intent(ctx, CampaignDetailActivity.class);
                        Infotainment detailInfotainment = u.getInfotainmentById(banner.getInfotainmentRef());
                        String detailJson = u.getGson().toJson(detailInfotainment);
                        detailIntent.putExtra("infotainmentData", detailJson);
                        ctx.startActivity(detailIntent);
                    } else if (banner.getReferenceType() == 1) {
                        Intent loyIntent = new Intent(ctx, LoyaltyDetailActivity.class);
                        LoyaltyCampaignInfo comeLci = u.getLciByLcId(banner.getInfotainmentRef());
                        String comeJson = u.getGson().toJson(comeLci);
                        loyIntent.putExtra("loyaltyData", comeJson);
                        ctx.startActivity(loyIntent);
                    }
                    break;
            }

            // Marks the comeback record that checkComeback counts for type 2 or times for type 3.
            Once.markDone(COMEBACK_PREF + tag);

            u.sendLeEvent(u.getLe("banner click", 0.0, 2, "" + banner.getId()));
        } catch (Exception e) {
        }
    }

    /**
     * Click on an inline banner: the banner view is hidden before the click is handled.
     */
    private void clickEvent(View v, Activity app) {
        clickEvent(v,true,app);
    }

    /**
     * Reads the banner id from the view tag, which each builder sets; a view without a tag makes
     * the unboxing into handleBannerClick throw.
     */
    private void clickEvent(View v, boolean closeParent, Activity app) {
        Integer tag = (Integer) v.getTag();
        if (closeParent) v.setVisibility(View.GONE);
        handleBannerClick(tag, app);
    }

    /**
     * Stores status 3, which getBanner turns into a hidden banner on every later request, marks
     * the comeback record and tracks the cancel.
     */
    private void handleBannerCancel(int tag) {
        Banner banner = u.getBannerById(tag);

        u.putStatus(tag, 3);
        Once.markDone(COMEBACK_PREF + tag);
        TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 4 /* cancel */, 6 /* banner */,
                banner.getInfotainmentRef());
    }

    /**
     * The cancel icon carries the banner id as its own tag, so this does not depend on the banner
     * view's tag. Hiding the icon's grandparent relies on the icon sitting two levels below the
     * banner container in the layouts.
     */
    private void cancelEvent(View v) {
        final int tag = (Integer) v.getTag();
        ((View) v.getParent().getParent()).setVisibility(View.GONE);

        handleBannerCancel(tag);
    }

    /**
     * Null-safe; GONE makes the empty container take no space on each path where no banner is
     * shown.
     */
    private void hideBanner(View parent) {
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    /// GETTERS ///

    private Banner getNextBanner(String posString) {
        return getNextBanner(posString, -1);
    }

    /**
     * Picks one banner from the filtered list for posString. With mode >= 0 it returns that index
     * clamped to the last entry: for 3 banners, mode 1 gives index 1 and mode 5 gives index 2.
     * Otherwise it returns the first banner whose id exceeds the id stored under
     * CURRENT_BANNER_PREF + posString and stores that id, wrapping to the first banner when none
     * is greater. An empty or null list returns null.
     */
    private Banner getNextBanner(String posString, int mode) {

        List<Banner> banners = u.getFilteredBannersByScreen(posString);
        if (banners != null && banners.size() != 0) {
            if (mode >= 0) {

                return mode > banners.size() - 1 ? banners.get(banners.size() - 1) : banners.get(mode);
            }

            // Example: ids 5, 8, 12 in list order with 8 stored return 12 and store 12; the next
            // call finds nothing above 12 and wraps to 5. The scan follows list order, so each
            // banner gets its turn only when the list is ordered by ascending id.
            int current = u.getPrefs().getInt(CURRENT_BANNER_PREF + posString, 0);

            for (Banner b : banners) {
                if (b.getId() > current) {
                    // store next banner id in pref
                    u.getPrefs().edit().putInt(CURRENT_BANNER_PREF + posString, b.getId()).apply();
                    Log.i(TAG, "getNextBanner: " + b.getName() + " (" + b.getId() + ")");
                    return b;
                }
            }

            // nothing found? last one shown and order not changed? start over!
            Banner b = banners.get(0);
            // store next banner id in pref
            u.getPrefs().edit().putInt(CURRENT_BANNER_PREF + posString, b.getId()).apply();
            Log.i(TAG, "getNextBanner: " + b.getName() + " (" + b.getId() + ")");
            return b;
        }
        return null;
    }

    /**
     * Selects the next banner for mainposition by rotation and builds its view without the
     * session, status or presentation checks that getBanner applies; type 4 yields null here.
     */
    private View getPopup(String page, String mainposition, String language, ViewGroup parent) {
        Log.i(TAG, "getBanner: screen=" + page + ", position=" + mainposition + ", lang=" + language);
        if (Utils.getInstance().getLanguage() != null) {
            String currentLang = Utils.getInstance().getLanguage();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        Banner banner = getNextBanner(mainposition);
        if (banner == null) return null;

        Log.i(TAG, "getBanner: " + banner.getName());

        switch (banner.getBannerType()) {
            case 2:
                return getSimpleBanner(parent, banner);
            case 1:
                return getInfotainmentBanner(parent, banner);
            case 3:
                return getPopBanner(banner);
            case 4:
                Log.i(TAG, "getBanner: not yet implemented");
                return null;
            default:
        }
        return null;
    }

    /**
     * Shows a pop banner view in a Dialog with a transparent window background and wires its
     * click, dismiss and cancel icons. The banner id is read from the tag first, so a null view
     * throws before any dialog is created.
     */
    private void handlePopup(View v, Activity app, boolean cancellable) {
        final int vtag = (int) v.getTag();
        Log.i(TAG, "addPopup tag: " + vtag);
        final Dialog ab = new Dialog(app);
        ab.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            ab.setContentView(v);
        } catch (Exception e) {
            Log.i(TAG, "addPopup: PARENT VIEW EXCEPTION!\n" + e.getLocalizedMessage());
            // The cached view may still belong to an earlier dialog, so the view is detached
            // before retrying.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            ab.setContentView(v);
        }

        ab.setCancelable(true);
        // Only a cancel, such as the back key allowed by setCancelable, runs this listener; it
        // swaps in an empty View so the cached banner view is detached for the next dialog.
        // dismiss() does not call it, so after a click or the dismiss icon the view stays
        // attached, which the retry above handles.
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "POPUP Dialog onCancel: remove view");
                ab.setContentView(new View(ctx));
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignBannerHelper.this.clickEvent(v, app);
                ab.dismiss();
            }
        });
        // The dismiss icon only closes the dialog: status and Once records stay unchanged, so the
        // banner is offered again under its presentation rules.
        if (v.findViewById(R.id.con_dismiss_iv) != null) {
            v.findViewById(R.id.con_dismiss_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: pop-over dismissed");
                    ab.dismiss();
                }
            });
        }

        // This branch expects con_cancel_iv in the pop layout, since the icon is looked up without
        // a null check.
        if (cancellable) {
            v.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);
            v.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampaignBannerHelper.this.cancelEvent(v);
                    ab.dismiss();
                }
            });
        } else {
            v.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
            v.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
        }

        ab.show();
    }

    /**
     * Splits a stack string like "home_1:top" into the stack name "home_1" and the direction
     * "top"; when "home", the part before the first underscore, differs from lastStack, v becomes
     * the last top or bottom view. A string without ':' throws ArrayIndexOutOfBoundsException.
     */
    private void storeLastView(String bannerStack, View v) {
        String stackName = bannerStack.split(":")[0];
        String bannerDir = bannerStack.split(":")[1];
        if (!stackName.split("_")[0].equals(lastStack)) {
            // reset last banner for change of banner stack
            if (bannerDir.equals("top")) lastBannerTop = v;
            else if (bannerDir.equals("bottom")) lastBannerBottom = v;
        }
    }

    /**
     * Counterpart of storeLastView: returns the recorded top or bottom view only when the stack
     * prefix equals lastStack, and null otherwise.
     */
    private View checkLastView(String bannerStack, View v) {
        String stackName = bannerStack.split(":")[0];
        String bannerDir = bannerStack.split(":")[1];
        if (stackName.split("_")[0].equals(lastStack)) {
            if (bannerDir.equals("top")) return lastBannerTop;
            else if (bannerDir.equals("bottom")) return lastBannerBottom;
        }
        return null;
    }

    /**
     * Returns the view for a format type at a position, reusing the cached one keyed as type:pos,
     * so type 2 at "top" uses "2:top". The key has no screen, so screens sharing a position and
     * type share one view whose content each builder overwrites. New views are inflated without a
     * root, so the root's layout_ attributes apply only once a container adds them, and each gets
     * a generated id.
     */
    private View getLayoutView(int type, String pos) {
        if (inf == null) {
            inf = LayoutInflater.from(ctx);
        }

        View v;
        String containerString = type + ":" + pos;

        v = lvm.get(containerString);
        if (v != null) {
            // Reused views are made visible again because clickEvent sets the banner view to GONE.
            v.setVisibility(View.VISIBLE);
            Log.i(TAG, "getLayoutView: REUSE VIEW");
            return v;
        }

        v = inf.inflate(getLayout(type), null, false);

        v.setId(View.generateViewId());
        lvm.put(containerString, v);
        v.setVisibility(View.VISIBLE);
        return v;
    }

    /**
     * Maps a format type to its layout: 1 compact, 2 slim, 3 simple, 4 pop, 5 AdMob, 6 image only,
     * and any other value falls back to compact. Builders pass 6 directly when the onlyImage
     * parameter is "1".
     */
    private int getLayout(int type) {
        int layoutResource = R.layout.campaign_banner_layout_compact;
        switch (type) {
            case 1:
                layoutResource =  R.layout.campaign_banner_layout_compact;
                break;
            case 2:
                layoutResource = R.layout.campaign_banner_layout_slim;
                break;
            case 4:
                layoutResource = R.layout.campaign_banner_layout_pop;
                break;
            case 3:
                layoutResource = R.layout.campaign_banner_layout_simple;
                break;
            case 5:
                layoutResource = R.layout.campaign_banner_layout_admob;
                break;
            case 6:
                layoutResource = R.layout.campaign_banner_layout_only_image;
                break;
        }
        return layoutResource;
    }


    /// BANNER TYPES ///

    private View getOnlyImageBanner(View parent, Banner banner) {
        // Builds a banner from its own parameters and image: title, text and colors come from
        // bannerParams, with black text on white when colors are missing. Color.parseColor throws
        // on a malformed color, and getBanner's catch turns that into no banner.
        Log.i(TAG, "getBanner: I have Banner " + banner.getName());

        // se ['title','text','textColor','background','link','linkPosition','linkText']
        final String title = Html.fromHtml(u.getParameterFromConfig2(banner.getBannerParams(), "title")).toString();
        final String text = u.getParameterFromConfig2(banner.getBannerParams(), "text");
        final int textColor = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "textColor", "#000000"));
        final int background = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "background", "#ffffff"));

        String imageUrl = banner.getImageRef();

        boolean onlyImage = u.getParameterFromConfig2(banner.getBannerParams(), "onlyImage", "0").equals("1");

        View v;

        if (onlyImage) {
            // The position is the part after ':' in the banner's screen string, so "home:top"
            // gives "top"; a screen without ':' throws.
            v = getLayoutView(6, banner.getScreen().split(":")[1]);
        } else {
            v = getLayoutView(banner.getFormatType(), banner.getScreen().split(":")[1]);
        }

        ImageView iv = (ImageView) v.findViewById(R.id.campaign_image_banner);

        // Image-only banners use centerCrop to fill the frame and others fitCenter to show the
        // whole image; a URL ending in ".gif", matched case-sensitively, loads through asGif so it
        // animates. Both paths cache on disk and show icon_loading while loading.
        if (imageUrl != null && !imageUrl.equals("")) {
            iv.setVisibility(View.VISIBLE);

            if (onlyImage){

                if (!imageUrl.endsWith(".gif"))
                    glide.load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop())
                            .into(iv);
                else {
                    // grab image as a GIF
                    RequestBuilder gifRequest = glide.asGif();
                    gifRequest.load(imageUrl);
                    gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(iv);
                }
            } else {

                if (!imageUrl.endsWith(".gif"))
                    glide.load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter())
                            .into(iv);
                else {
                    // grab image as a GIF
                    RequestBuilder gifRequest = glide.asGif();
                    gifRequest.load(imageUrl);
                    gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter()).into(iv);
                }
            }


        } else {
            iv.setVisibility(View.GONE);
        }

        // Either container may be missing depending on the layout, so each is colored only when
        // found.
        final RelativeLayout campaign_rl_banner = (RelativeLayout) v.findViewById(R.id.campaign_rl_banner);
        if (campaign_rl_banner != null) {
            campaign_rl_banner.setBackgroundColor(background);
        }

        LinearLayout campaign_banner_ll = (LinearLayout) v.findViewById(R.id.campaign_banner_ll);
        if (campaign_banner_ll != null) {
            campaign_banner_ll.setBackgroundColor(background);
        }

        // set texts
        TextView tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setText(Html.fromHtml(title));
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setText(Html.fromHtml(text));

        // set color
        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTextColor(textColor);
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setTextColor(textColor);

        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTypeface(font);


        final View tv2 = v.findViewById(R.id.campaign_title_banner);

        // Visibility is set both ways because the view may be a reused one left in the other mode
        // by an earlier banner.
        if (onlyImage) {
            tv2.setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }
        v.setTag(banner.getId());
        v.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // to prevent bubbling events

        return v;
    }

    /**
     * Builds a banner from the referenced infotainment, whose title, text and image form the base,
     * while banner parameters and the banner image override them. If no infotainment is stored,
     * title and text start empty and only the banner image and parameters fill the view.
     */
    private View getInfotainmentBanner(View parent, Banner banner) {
        // se ['title','text','textColor','background','link','linkPosition','linkText']
        final String overrideTitle = Html.fromHtml(
                u.getParameterFromConfig2(banner.getBannerParams(), "title", ""))
                .toString();

        // onlyTitle hides the text with INVISIBLE, which keeps its space, while onlyImage clears
        // and hides both texts further down.
        final boolean onlyTitle = u.getParameterFromConfig2(banner.getBannerParams(), "onlyTitle", "0").equals("1");
        final boolean onlyImage = u.getParameterFromConfig2(banner.getBannerParams(), "onlyImage", "0").equals("1");

        String screen = banner.getScreen().split(":")[1];

        View v;

        if (onlyImage) {
            v = getLayoutView(6, screen);

        } else {
            v = getLayoutView(banner.getFormatType(), screen);
        }

        ImageView iv = (ImageView) v.findViewById(R.id.campaign_image_banner);

        String title = "";
        String text = "";
        String imageUrl = "";
        Infotainment infotainment = u.getInfotainmentById(banner.getInfotainmentRef());

        if (infotainment == null) {
            // no infotainment
            Log.i(TAG, "getBanner: no Infotainment stored");
        } else {
            Log.i(TAG, "getBanner2: I have Infotainment " + infotainment.getTitle());
            title = infotainment.getTitle();
            text = infotainment.getText();
            if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
                imageUrl = infotainment.getImageRef();
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }

        if (banner.getImageRef() != null && !banner.getImageRef().equals("")) {
            imageUrl = banner.getImageRef();
            // override image if necessary
            iv.setVisibility(View.VISIBLE);
        }

        if (onlyImage){

            ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");

            if (!imageUrl.endsWith(".gif"))
                glide.load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop())
                        .into(iv);
            else {
                // grab image as a GIF
                RequestBuilder gifRequest = glide.asGif();
                gifRequest.load(imageUrl);
                gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(iv);
            }
        } else {

            if (!imageUrl.endsWith(".gif"))
                glide.load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter())
                        .into(iv);
            else {
                // grab image as a GIF
                RequestBuilder gifRequest = glide.asGif();
                gifRequest.load(imageUrl);
                gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter()).into(iv);
            }
        }


        //TODO this is expensive(?), find better solution!, Ideal: One config pull only, set parameter everywhere

        if (overrideTitle != null && !overrideTitle.equals("")) {
            // Banner title override
            title = overrideTitle;
        }

        // A text parameter replaces the infotainment text and otherwise that text is the default;
        // with no text parameter and infotainment text "Sale", "Sale" is shown.
        text = u.getParameterFromConfig2(banner.getBannerParams(), "text", text);

        // set texts
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));

        if (onlyTitle) {
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
        } else {
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // FIXME: do it perfect -> radius & co
        final int textColor = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "textColor", "#000000"));
        final int background = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "background", "#ffffff"));

        // set color
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTextColor(textColor);
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setTextColor(textColor);

        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTypeface(font);

        final RelativeLayout campaign_rl_banner = (RelativeLayout) v.findViewById(R.id.campaign_rl_banner);
        if (campaign_rl_banner != null) {
            campaign_rl_banner.setBackgroundColor(background);
        }

        LinearLayout campaign_banner_ll = (LinearLayout) v.findViewById(R.id.campaign_banner_ll);
        if (campaign_banner_ll != null) {
            campaign_banner_ll.setBackgroundColor(background);
        }

        // This clearing runs after the texts were set above, so image-only mode wins over
        // onlyTitle and the title override.
        if (onlyImage){
            ((TextView) v.findViewById(R.id.campaign_title_banner)).setText("");
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
        }

        v.setTag(banner.getId());
        v.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // to prevent bubbling events

        return v;
    }

    /**
     * Same construction as getOnlyImageBanner: all content comes from the banner's own parameters
     * and image, with black on white as color defaults.
     */
    private View getSimpleBanner(View parent, Banner banner) {
        Log.i(TAG, "getBanner: I have Banner " + banner.getName());

        // se ['title','text','textColor','background','link','linkPosition','linkText']
        final String title = Html.fromHtml(u.getParameterFromConfig2(banner.getBannerParams(), "title")).toString();
        final String text = u.getParameterFromConfig2(banner.getBannerParams(), "text");
        final int textColor = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "textColor", "#000000"));
        final int background = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "background", "#ffffff"));
        String imageUrl = banner.getImageRef();

        boolean onlyImage = u.getParameterFromConfig2(banner.getBannerParams(), "onlyImage", "0").equals("1");

        View v;

        if (onlyImage) {
            v = getLayoutView(6, banner.getScreen().split(":")[1]);
        } else {
            v = getLayoutView(banner.getFormatType(), banner.getScreen().split(":")[1]);
        }
        ImageView iv = (ImageView) v.findViewById(R.id.campaign_image_banner);

        if (imageUrl != null && !imageUrl.equals("")) {
            iv.setVisibility(View.VISIBLE);

            if (onlyImage){

                if (!imageUrl.endsWith(".gif"))
                    glide.load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop())
                            .into(iv);
                else {
                    // grab image as a GIF
                    RequestBuilder gifRequest = glide.asGif();
                    gifRequest.load(imageUrl);
                    gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(iv);
                }
            } else {

                if (!imageUrl.endsWith(".gif"))
                    glide.load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter())
                            .into(iv);
                else {
                    // grab image as a GIF
                    RequestBuilder gifRequest = glide.asGif();
                    gifRequest.load(imageUrl);
                    gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter()).into(iv);
                }
            }


        } else {
            iv.setVisibility(View.GONE);
        }

        final RelativeLayout campaign_rl_banner = (RelativeLayout) v.findViewById(R.id.campaign_rl_banner);
        if (campaign_rl_banner != null) {
            campaign_rl_banner.setBackgroundColor(background);
        }

        LinearLayout campaign_banner_ll = (LinearLayout) v.findViewById(R.id.campaign_banner_ll);
        if (campaign_banner_ll != null) {
            campaign_banner_ll.setBackgroundColor(background);
        }

        // set texts
        TextView tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setText(Html.fromHtml(title));
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setText(Html.fromHtml(text));

        // set color
        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTextColor(textColor);
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setTextColor(textColor);

        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTypeface(font);

        // In image-only mode the title is still filled while the text is cleared, and both are
        // then hidden with GONE.
        if (onlyImage) {
            tv = (TextView) v.findViewById(R.id.campaign_title_banner);
            tv.setText(Html.fromHtml(title));

            tv = (TextView) v.findViewById(R.id.campaign_text_banner);
            tv.setText("");

            v.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        }else {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        v.setTag(banner.getId());
        v.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // to prevent bubbling events

        return v;
    }

    /**
     * Builds the pop-up content with light text on a dark background and a fixed placeholder title
     * and text as defaults. A banner image takes precedence and keeps the placeholders unless
     * parameters override them; otherwise a positive infotainment ref supplies image, title and
     * text. An inactive infotainment makes the method return null, which getBanner turns into no
     * banner.
     */
    private View getPopBanner(Banner banner) {
        final boolean onlyTitle = u.getParameterFromConfig2(banner.getBannerParams(), "onlyTitle", "0").equals("1");
        final boolean onlyImage = u.getParameterFromConfig2(banner.getBannerParams(), "onlyImage", "0").equals("1");

        // se ['title','text','textColor','background','link','linkPosition','linkText']

        Log.i(TAG, "getBanner: I have Banner " + banner.getName());
        final int textColor = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "textColor", "#EEEEEE"));
        final int background = Color.parseColor(u.getParameterFromConfig2(banner.getBannerParams(), "background", "#111111"));
        String imageUrl = banner.getImageRef();
        String title = "This could be your message";
        String text = "Hi this is a banner!\nIf you want to advertise here, contact us!";

        View v;

        // Always uses the format type's layout, so onlyImage here only hides the texts instead of
        // switching to layout 6.
        v = getLayoutView(banner.getFormatType(), banner.getScreen().split(":")[1]);

        ImageView iv = (ImageView) v.findViewById(R.id.campaign_image_banner);

        // Grab image by URL, overriding Infotainment images

        if (imageUrl != null && !imageUrl.equals("")) {
            // No infotainment
            iv.setVisibility(View.VISIBLE);

            if (!imageUrl.endsWith(".gif"))
                glide.load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter()).into(iv);
            else {
                // grab image as a GIF
                RequestBuilder gifRequest = glide.asGif();
                gifRequest.load(imageUrl);
                gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter()).into(iv);
            }

        } else if (banner.getInfotainmentRef() != null && banner.getInfotainmentRef() > 0) {

            Infotainment infotainment = u.getInfotainmentById(banner.getInfotainmentRef());

            if (infotainment == null) {
                // no infotainment
                Log.i(TAG, "getPopBanner: Infotainment currently not active!");

                return null;
            } else {
                imageUrl = infotainment.getImageRef();
                title = infotainment.getTitle();
                text = infotainment.getText();

                // The infotainment image is loaded with centerCrop when there is a URL and a
                // title.
                if (imageUrl == null || imageUrl.equals("")) {
                    iv.setVisibility(View.GONE);
                } else if (title != null) {
                    iv.setVisibility(View.VISIBLE);
                    if (!imageUrl.endsWith(".gif"))
                        glide.load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(iv);
                    else {
                        // grab image as a GIF
                        RequestBuilder gifRequest = glide.asGif();
                        gifRequest.load(imageUrl);
                        gifRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(iv);
                    }
                }
            }

        } else {
            // neither image nor infotainment
            iv.setVisibility(View.GONE);
        }

        final RelativeLayout campaign_rl_banner = (RelativeLayout) v.findViewById(R.id.campaign_rl_banner);
        if (campaign_rl_banner != null) {
            campaign_rl_banner.setBackgroundColor(background);
        }

        //TODO this is expensive(?), find better solution!, Ideal: One config pull only, set parameter everywhere

        // set texts
        String overrideTitle = Html.fromHtml(u.getParameterFromConfig2(banner.getBannerParams(), "title", "")).toString();
        if (overrideTitle != null && !overrideTitle.equals("")) {
            // Banner title override
            title = overrideTitle;
        }

        text = u.getParameterFromConfig2(banner.getBannerParams(), "text", text);

        TextView tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setText(Html.fromHtml(title));
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setText(Html.fromHtml(text));

        // set color
        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTextColor(textColor);
        tv = (TextView) v.findViewById(R.id.campaign_text_banner);
        tv.setTextColor(textColor);

        tv = (TextView) v.findViewById(R.id.campaign_title_banner);
        tv.setTypeface(font);


        // Precedence: onlyImage hides both texts, else onlyTitle hides and clears the text, else
        // both are shown. The last branch sets the text again because an earlier onlyTitle use may
        // have cleared this cached view.
        if (onlyImage) {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else if (onlyTitle) {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
            tv = (TextView) v.findViewById(R.id.campaign_text_banner);
            tv.setText("");
        } else {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            tv = (TextView) v.findViewById(R.id.campaign_text_banner);
            tv.setText(Html.fromHtml(text));
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        v.setTag(banner.getId());
        v.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // to prevent bubbling events

        return v;
    }

    /**
     * Returns null unless the setting_trm_use_ad_mob resource is true, and getBanner treats that
     * as no banner. The AdView in the cached layout is hidden, given a listener and starts
     * loading, and becomes visible only in onAdLoaded.
     */
    private View getAdMobBanner(Banner banner) {

        if (!ctx.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) return null;

        Log.i(TAG, "getBanner: I have AdMob Banner " + banner.getName());

        View v = getLayoutView(banner.getFormatType(), banner.getScreen().split(":")[1]);
        final AdView mAdView = v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // hidden until an ad has loaded
        mAdView.setVisibility(View.GONE);

        // Each ad event also shows a short toast through ctx.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                if (mAdView.getVisibility() == View.GONE) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                showToast(String.format("Ad failed to load with error code %d.", errorCode));
            }

            @Override
            public void onAdOpened() {
                showToast("Ad opened.");
            }

            @Override
            public void onAdLeftApplication() {
                showToast("Ad left application.");
            }

            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }

            private void showToast(String message) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });

        // A load is started on every getBanner call for this banner, including when the cached
        // view is reused.
        mAdView.loadAd(adRequest);

        v.setTag(banner.getId());
        return v;
    }


    /// HELPERS ///

    private long getMillisTimeUnit(String unit) {
        return getMillisTimeUnit(unit, 1);
    }

    private long getMillisTimeUnit(String unit, long amount) {
        return getMillisTimeUnit(unit, amount, new Date(0));
    }

    /**
     * Converts a unit name to milliseconds. Fixed units multiply amount: HOUR with amount 2 gives
     * 60 * 2 * 60 * 1000 = 7,200,000, DAY with 1 gives 86,400,000, and MONTH counts 30 days. The
     * THIS_ units ignore amount and return the time elapsed since the start of the current minute,
     * hour, day, week or month in the device time zone. An unknown unit returns 0, and a null unit
     * makes the string switch throw NullPointerException.
     */
    private long getMillisTimeUnit(String unit, long amount, Date lastDate) {

        long res = 0;
        Date now = new Date();
        Date then = new Date();
        if (lastDate != null) {
            now.getTime();
            lastDate.getTime();
        }
        Calendar c = Calendar.getInstance();
        switch (unit) {
            case "SECOND":
                // SECOND returns at once while the other fixed units break and return res; the
                // products are long because amount is long.
                return 1000 * amount;
            case "MINUTE":
                res = 60 * amount * 1000;
                break;
            case "HOUR":
                res = 60 * amount * 60 * 1000;
                break;
            case "DAY":
                res = 24 * amount * 60 * 60 * 1000;
                break;
            case "WEEK":
                res = 7 * 24 * amount * 60 * 60 * 1000;
                break;
            case "MONTH":
                res = 30 * 24 * amount * 60 * 60 * 1000;
                break;
            case "THIS_MINUTE":
                then = new Date();
                // Milliseconds are not cleared, so each THIS_ result is close to a whole number of
                // seconds; at 14:25:10, THIS_HOUR gives about 25 * 60,000 + 10,000 = 1,510,000.
                then.setSeconds(0);
                return now.getTime() - then.getTime();
            case "THIS_HOUR":
                then = new Date();
                then.setMinutes(0);
                then.setSeconds(0);
                return now.getTime() - then.getTime();
            case "TODAY":
                then = new Date();
                then.setHours(0);
                then.setMinutes(0);
                then.setSeconds(0);
                return now.getTime() - then.getTime();
            case "THIS_WEEK":
                // Moves the calendar to the locale's first day of the current week before clearing
                // the time, so a locale starting on Monday measures from Monday 00:00.
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                then = c.getTime();
                then.setHours(0);
                then.setMinutes(0);
                then.setSeconds(0);
                return now.getTime() - then.getTime();
            case "THIS_MONTH":
                // THIS_MONTH measures from day 1 at 00:00.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
                then = c.getTime();
                then.setHours(0);
                then.setMinutes(0);
                then.setSeconds(0);
                return now.getTime() - then.getTime();
        }
        return res;
    }

    /// PRESENTATION CHECKS ///

    private boolean checkPresentation(Banner banner) {
        // Decides whether a banner with status 0 may be shown, by presentation type. Type 0 is
        // always shown. Type 1 relies on the session check made in getBanner. Type 2 can be limited to one
        // library version code. Types 1 to 4 consult the PRESENT_PREF record of the banner with
        // the ntimes, version or every parameters. A null or unknown type returns false. A missing
        // or non-numeric ntimes makes parseInt throw, and getBanner's catch then returns without a
        // banner.
        Log.i(TAG, "checkPresentation type: " + banner.getPresentationType() + ", " + banner.getPresentationParams());
        Integer presentationType = banner.getPresentationType();
        boolean check = false;
        if (presentationType == null) {
            return false;
        }

        String params = "";

        switch (banner.getPresentationType()) {
            case 0:
                // always presentable
                check = true;
                break;
            case 1:
                String vals = u.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                check = true; // session check already made in getBanner
                if (check) {
                    // Each call marks first, so the count includes this call. With ntimes 3, calls
                    // 1 to 3 reach counts 1 to 3 and pass, while the 4th reaches 4, more than 3,
                    // and is refused.
                    Once.markDone(PRESENT_PREF + banner.getId());
                    check = !Once.beenDone(PRESENT_PREF + banner.getId(),
                            Amount.moreThan(Integer.parseInt(vals)));
                    Log.i(TAG, "checkPresentation (" + banner.getPresentationType() + "): "+
                            (check ? "still presentable" : "presented too often"));
                }

                break;
            case 2:
                vals = u.getParameterFromConfig2(banner.getPresentationParams(), "version");
                String times = u.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                // With a version parameter the banner is shown only when the library version code
                // equals it. In both branches the check passes only while the present record is
                // not done in scope 1, and a pass marks it, so the banner is shown once in that
                // scope.
                if (vals != null && !vals.equals("")) {
                    // version check active
                    if (u.LibBuildConfig().getVersionCode() == Integer.parseInt(vals)) {
                        // we're on the desired version
                        // check as elsewhere
                        check = !Once.beenDone(1, PRESENT_PREF + banner.getId());
                    } else {
                        // too old or too new -> don't present in any way
                        check = false;
                    }
                } else {
                    // simply limit # of presentations
                    check = !Once.beenDone(1, PRESENT_PREF + banner.getId());
                }
                if (check) {
                    Once.markDone(PRESENT_PREF + banner.getId());
                }
                break;
            case 3:
                // Shows the banner on every nth call: with ntimes 3, calls 1 and 2 reach counts 1
                // and 2 and are refused; call 3 reaches exactly 3, passes and clears the record,
                // so calls 6, 9 and so on pass as well.
                params = u.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                Once.markDone(PRESENT_PREF + banner.getId());
                check = Once.beenDone(PRESENT_PREF + banner.getId(), Amount.exactly(Integer.parseInt(params)));
                if (check) {
                    Once.clearDone(PRESENT_PREF + banner.getId());
                }
                break;
            case 4:
                params = u.getParameterFromConfig2(banner.getPresentationParams(), "every");
                String ntimes = u.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                // ntimes serves both as the amount of the every unit and as the limit. With every
                // DAY and ntimes 2 the window is 2 days, 172,800,000 ms; after this call is
                // marked, a third presentation inside that window reaches count 3, more than 2,
                // and is refused.
                long lastTime = 1; // default amount
                if (ntimes != null && !ntimes.equals("")) {
                    lastTime = Long.parseLong(ntimes);
                }

                String tag = PRESENT_PREF + banner.getId();
                // lastDate comes from Once.lastDone for the present record, or stays null when it
                // was never marked.
                List<Long> lst = Once.lastDone(tag) == null ? java.util.Collections.<Long>emptyList() : java.util.Collections.singletonList(Once.lastDone(tag).getTime());
                Date lastDate = null;
                if (!lst.isEmpty()) {
                    lastDate = new Date(lst.get(lst.size() - 1));
                }
                long millis = getMillisTimeUnit(params, lastTime, lastDate);

                Once.markDone(PRESENT_PREF + banner.getId());
                check = !Once.beenDone(millis, PRESENT_PREF + banner.getId(), Amount.moreThan(Integer.parseInt(ntimes)));
                Log.i(TAG, "checkPresentation (" + banner.getPresentationType() + "): "+
                        (check ? "still presentable since " + millis : "presented too often since " + millis));
                break;
            default:
                break;
        }
        Log.i(TAG, "checkPresentation res: " + check);
        return check;
    }

    /**
     * Any non-empty oncePerSession parameter, even "0", enables the limit. The banner passes while
     * its session record is not done in scope 2, and a pass marks it, so a second request in the
     * same scope is refused; without the parameter it always passes and marks nothing.
     */
    private boolean checkOncePerSession(Banner banner) {
        boolean check = true;
        String params = u.getParameterFromConfig2(banner.getPresentationParams(), "oncePerSession");
        Log.i(TAG, "checkOncePerSession params: " + params);
        boolean hasSessioncheck =  !(params == null || params.equals(""));
        if (hasSessioncheck) {
            Log.i(TAG, "checkOncePerSession: checking");
            check = !Once.beenDone(2, SESSION_PREF + banner.getId());

            if (check) {
                Once.markDone(SESSION_PREF + banner.getId());
            }
        }
        Log.i(TAG, "checkOncePerSession res: " + check);
        return check;
    }

    /// COMEBACK CHECKS ///

    private boolean checkComeback(Banner banner) {
        // Decides whether a clicked banner, status 2, may come back, and sets its status to 0 when
        // it does. Type 0 returns at once, type 1 never, type 2 after a number of requests and
        // type 3 after a time span; any other type never.
        Log.i(TAG, "checkComeback type: " + banner.getComebackType() + ", " + banner.getComebackParams());

        boolean comeback = false;

        String params = "";

        switch (banner.getComebackType()) {
            case 0:
                comeback = true;
                Once.clearDone(COMEBACK_PREF + banner.getId());
                u.putStatus(banner.getId(), 0);
                break;
            case 1:
                comeback = false;
                break;
            case 2:
                // The click already marked the comeback record once. With ntimes 3 the click gives
                // count 1, the next request reaches 2 and is refused, and the one after reaches
                // exactly 3, comes back and clears the record.
                params = u.getParameterFromConfig2(banner.getComebackParams(), "ntimes");
                Once.markDone(COMEBACK_PREF + banner.getId());
                comeback = Once.beenDone(COMEBACK_PREF + banner.getId(),
                        Amount.exactly(Integer.parseInt(params)));
                if (comeback) {
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    u.putStatus(banner.getId(), 0);
                }
                break;
            case 3:
                // Comes back once the comeback record has no mark inside the window of amount
                // units of after, and this check adds no mark itself. With after HOUR and amount
                // 2, a click 90 minutes ago lies inside the 7,200,000 ms window and blocks it,
                // while one 130 minutes ago does not. A missing amount defaults to 1.
                params = u.getParameterFromConfig2(banner.getComebackParams(), "after");
                String intervall = u.getParameterFromConfig2(banner.getComebackParams(), "amount", "1");
                long amount = Long.parseLong(intervall);
                comeback = !Once.beenDone(
                        getMillisTimeUnit(params, amount),
                        COMEBACK_PREF + banner.getId(),
                        Amount.moreThan(0));
                if (comeback) {
                    Once.clearDone( COMEBACK_PREF + banner.getId());
                    u.putStatus(banner.getId(), 0);
                }
                break;
            default:
                // unknown comeback type
                comeback = false;
                break;
        }
        Log.i(TAG, "checkComeback: " + comeback);
        // A returning banner is also dropped from clickedBanners.
        if (comeback) clickedBanners.remove(banner.getId());
        return comeback;
    }

    /**
     * Requests a new location only when the previous request is older than LOC_UPDATE_OFFSET: 20 s
     * after it nothing happens, while 31 s after it a request is sent and the timestamp reset.
     */
    private void updateLastLocation() {
        if (lastLocUpdate.getTime() < new Date().getTime() - LOC_UPDATE_OFFSET) {
            // due to update
            Log.i(TAG, "updateLastLocation: updating location for banner");
            u.requestNewLocation();
            lastLocUpdate = new Date();
        }
    }

    /**
     * Replays each buffered request through getBanner with its stored arguments, logging a failure
     * of one request and moving on, then empties the buffer. getBanner adds to bbl again while
     * u.shouldBufferBanners is set, so that flag has to be off before this runs.
     */
    public void getBannersFromBuffer() {
        // activated per call
        int s = bbl.size();

        if (bbl == null || bbl.isEmpty()) {
            // nothing to do
            return;
        }

        // go through and create banner
        for (BannerBuffer b : bbl) {
            try {
                // grab another one
                getBanner(b.getPosition(), b.getLang(), b.getExternalView(), b.getIndex(),
                        b.getLocationType(), b.getLatlng(), b.isCancellable(), b.getApp());
            } catch (Exception e) {
                Log.w(TAG, "getBannersFromBuffer: ", e);
            }
        }
        bbl.clear();
    }

    /**
     * Holds the arguments of one buffered getBanner call: index is the mode, locationType the
     * intModifier and latlng the strModifier. As an inner class each entry also keeps a reference
     * to the helper, and it holds the Activity until the buffer is cleared.
     */
    public class BannerBuffer {
        public String position;
        public String lang;
        public View externalView;
        public int index;
        public int locationType;
        public String latlng;
        public boolean cancellable;
        public Activity app;

        public BannerBuffer(String position, String lang, View externalView, int index, int locationType, String latlng, boolean cancellable, Activity context) {
            this.position = position;
            this.lang = lang;
            this.externalView = externalView;
            this.index = index;
            this.locationType = locationType;
            this.latlng = latlng;
            this.cancellable = cancellable;
            this.app = context;
        }

        public Activity getApp() {
            return (Activity) app;
        }

        public String getPosition() {
            return position;
        }

        public String getLang() {
            return lang;
        }

        public View getExternalView() {
            return externalView;
        }

        public int getIndex() {
            return index;
        }

        public int getLocationType() {
            return locationType;
        }

        public String getLatlng() {
            return latlng;
        }

        public boolean isCancellable() {
            return cancellable;
        }
    }

}
