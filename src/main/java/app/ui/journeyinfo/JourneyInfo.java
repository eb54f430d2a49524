/*
 * Turns a list of journey items at one stop into display text. For the current item it gives the
 * platform, a product bitmap and a station description. buildDescription lays all items out in one
 * row, each with its time, day-of-search note, product icons and wheelchair sign, until the row is
 * full. isDeparture decides whether the departure or the arrival fields of each stop are read.
 * setRealtime configures the shared time formatter that buildDescription then uses for every item,
 * and subclasses change the line limit, the ellipsis and the type name that picks the icon style.
 */
package app.ui.journeyinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.connection.display.BitmapUtils;
import app.connection.display.DelayTextFormatter;
import app.connection.display.ProductIcon;
import app.data.model.Attribute;
import app.data.model.DateTime;
import app.data.model.ItemList;
import app.data.model.JourneyItem;
import app.data.model.Message2;
import app.data.model.Stop2;
import app.data.model.style.IconStyle;
import app.core.base.resources.styles.IconStyles;
import app.ui.option.ProductIconsLoader;
import app.util.JourneyUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides data of an arbitrary {@link JourneyItem}.
 */
public class JourneyInfo
{
    public final Context context;
    /**
     * A single formatter shared by all items. It is reconfigured by setRealtime and receives each
     * item's reference time in buildDescription.
     */
    public final DelayTextFormatter iconRenderer;
    /**
     * The pixel height passed when scaling the product bitmap, read from a dimension resource.
     */
    public int maxIconHeight;
    /**
     * The edge length in pixels of every inline icon, taken from the intrinsic height of the
     * realtime drawable.
     */
    public int iconSize;

    /**
     * The searched moment; items whose time does not match it get the day-of-search note symbol.
     */
    public DateTime place;
    public boolean isDeparture = true;
    public boolean realtime;
    /**
     * Set once buildDescription adds product icons for any item, and never reset in this class.
     */
    public boolean hasProductIcons = false;


    public boolean showDetails;
    public CharSequence title;

    public List<JourneyItem> items = new ArrayList<>();
    /**
     * The index of the highlighted item; out-of-range values are tolerated by the readers.
     */
    public int selectedIndex;

    public JourneyInfo(@NonNull final Context context)
    {
        this.context = context;


        maxIconHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        iconSize = ContextCompat.getDrawable(context, R.drawable.haf_rt_stboard).getIntrinsicHeight();

        iconRenderer = new DelayTextFormatter(context);
        iconRenderer.cancelled = true;
    }

    /**
     * Reads the departure or arrival platform of the current item's stop and shortens it through
     * JourneyUtils; null when there is no item or no stop.
     */
    public @Nullable String getPlatformText() {
        final JourneyItem item = getCurrentItem();
        if (item == null)
            return null;
        final Stop2 stop = item.getStop();
        if (stop == null)
            return null;
        final String shortName = isDeparture ? stop.getDeparturePlatform() :
                stop.getArrivalPlatform();
        return JourneyUtils.getPlatformShortName(context, shortName, R.string.haf_descr_platform);
    }

    public @Nullable Bitmap getProductBitmap() {
        final JourneyItem item = getCurrentItem();
        if (item == null)
            return null;
        // The bitmap is built fresh on each call from the current item and scaled using
        // maxIconHeight.
        return new ProductIcon(context, item).getScaledBitmap(maxIconHeight);
    }

    /**
     * With three items, selectedIndex 1 gives the second, while -1 or 3 give the first; the result
     * is null only for an empty list.
     */
    public @Nullable JourneyItem getCurrentItem() {
        if (items.isEmpty())
            return null;
        boolean isIndexValid = (selectedIndex >= 0 && selectedIndex < items.size());
        return isIndexValid ? items.get(selectedIndex) : items.get(0);
    }

    /**
     * The current item must have a stop with a location; its name is inserted into the departure
     * or arrival description string.
     */
    public @Nullable String getStationDescription() {
        final JourneyItem item = getCurrentItem();
        if (item == null)
            return null;
        final String name = item.getStop().getLocation().getName();
        final int resId = isDeparture ? R.string.haf_descr_departure_station :
                R.string.haf_descr_arrival_station;
        return context.getResources().getString(resId, name);
    }

    /**
     * Builds the row item by item, with five spaces between items, and stops before the first item
     * whose width would push the running total past maxWidth. With a null textPaint every item is
     * appended. For example, maxWidth 300 and item widths 120, 150 and 80 keep the first two (270
     * pixels) and drop the third and all later items.
     */
    public @NonNull Spanned buildDescription(TextPaint textPaint, final int maxWidth)
    {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        int length = 0;

        for (int i = 0; i < items.size(); i++) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            if (i != 0) {
                builder.append("     ");
            }

            final JourneyItem item = items.get(i);
            final Stop2 stop = item.getStop();

            final int time = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
            final int delay = isDeparture ? stop.getDepartureDelay() : stop.getArrivalDelay();
            final boolean isCanceled = isDeparture ? stop.isDepartureCancelled() : stop.isArrivalCancelled();
            final boolean isChanged = isDeparture ? stop.isDepartureChanged() : stop.isArrivalChanged();
            final int track = isDeparture ? stop.getDepartureTrack() : stop.getArrivalTrack();

            // The formatter is shared, so the reference time must be set for each item before its
            // time is formatted.
            iconRenderer.referenceTime = item.getDisplay().getReferenceTime();
            // In realtime mode the time is formatted with delay marking; otherwise it is a plain
            // time built from the same inputs.
            final Spannable timeSpannable =
                    realtime ? iconRenderer.buildDelaySpannable(time, delay, isCanceled,
                            isChanged, track)
                            : iconRenderer.buildTimeSpannable(time, delay, isCanceled, isChanged, track);

            final SpannableStringBuilder disp = new SpannableStringBuilder(timeSpannable);
            // Only the selected item is bold. An out-of-range selectedIndex bolds none, although
            // getCurrentItem then falls back to the first item.
            if (selectedIndex >= 0 && selectedIndex < items.size() && i == selectedIndex) {
                disp.setSpan(new StyleSpan(Typeface.BOLD), 0, disp.length(), 0);
            }

            // Attach notice sign if the item doesn't match the searched day
            String timeWarningString = "";
            if (!JourneyUtils.matchesSearchTime(item, place, isDeparture)) {
                timeWarningString = context.getString(R.string.haf_note_symbol_day_of_search);
            }

            disp.append(timeWarningString);

            builder.append(disp).append(" ");

            // Append product icons
            SpannableStringBuilder iconsBuilder = new SpannableStringBuilder();

            // The icon style is looked up by getTypeName, so each subclass can get its own style.
            final IconStyle iconStyle = IconStyles.getInstance(context).styles.get(getTypeName());
            ProductIconsLoader loader = new ProductIconsLoader(context, iconStyle);
            ArrayList<Message2> icons = (ArrayList<Message2>) loader.load(stop);
            ArrayList<Drawable> drawables = new ArrayList<>(icons.size());
            for (Message2 icon : icons) {
                drawables.add(BitmapUtils.toDrawable(context, BitmapUtils.getIconDrawable(context, icon)));
            }
            for (Drawable drawable: drawables)
            {
                // ImageSpan sizes the image from the drawable's bounds, so each icon is set to an
                // iconSize square first.
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
            // reset to null (also re-used as presentation flag below)
            iconsBuilder = drawables.isEmpty() ? null : new SpannableStringBuilder();
            // Each icon takes two spaces, with the span on the first, so n icons add 2n
            // characters; for two icons the spans start at offsets 0 and 2.
            for (Drawable iconDrawable : drawables)
            {
                final ImageSpan span = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE);

                iconsBuilder.append("  "); // two spaces, the first one carries the icon
                iconsBuilder.setSpan(span, iconsBuilder.length() - 2, iconsBuilder.length() - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Null means the stop had no product icons, so nothing is appended and hasProductIcons
            // keeps its value.
            if (iconsBuilder != null)
            {
                builder.append(iconsBuilder);
                hasProductIcons = true;
            }

            // Append no wheelchair sign
            Context ctx = context;
            int iconSize = this.iconSize;

            // get all accessibility warnings
            ArrayList<Drawable> accessibilityDrawables = new ArrayList<>();

            ItemList<Attribute> attributes = item.getAttributes();

            if (attributes != null)
            {
                for (int j = 0; j < attributes.size(); j++)
                {
                    Attribute attr = attributes.get(j).getItem();

                    // Only attributes with the id "b_" add a no-wheelchair drawable.
                    if ("b_".equals(attr.getId()))
                    {
                        accessibilityDrawables.add(ContextCompat.getDrawable(ctx, R.drawable.haf_attr_no_wchair));
                    }
                }
            }

            SpannableString sp = null;
            // Each pass replaces sp, so at most one wheelchair sign is appended, however many
            // attributes match.
            for (Drawable drawable : accessibilityDrawables) {
                sp = new SpannableString("  ");
                drawable.setBounds(0, 0, iconSize, iconSize);
                // The span covers only the first of the two spaces; the second stays as trailing
                // spacing.
                sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, sp.length() - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (sp != null)
            {
                builder.append(sp);
            }

            if (textPaint != null)
            {
                // check the length
                final float itemLen = StaticLayout.getDesiredWidth(builder, textPaint);
                // The running width is kept as an int, so the fraction of each accepted item's
                // width is dropped.
                if (length + itemLen <= maxWidth)
                {
                    length = (int) (length + itemLen);
                }
                else
                {
                    // Once an item does not fit, the loop ends and no later, shorter item is
                    // tried.
                    break;
                }
            }

            result.append(builder);
        }
        return result;
    }

    /**
     * Does nothing when the flag is unchanged. Switching on forces the real-icon delay format.
     * Switching off restores the configured format and sets the station table decoration, which
     * stays set if realtime is later switched on again.
     */
    public void setRealtime(boolean realtime)
    {
        if (this.realtime != realtime)
        {
            this.realtime = realtime;

            if (realtime)
            {
                iconRenderer.delayedTimeFormat = MainConfig.DelayedTimeFormat.REAL_ICON;
            }
            else
            {
                iconRenderer.delayedTimeFormat = MainConfig.instance2.getDelayedTimeFormat();
                iconRenderer.decoration = "stationtable";
            }

            // The icon depends on the current item, so items should be set before realtime is
            // toggled; with no items it is 0.
            iconRenderer.realtimeIcon = getRealtimeResource();
        }
    }

    public void setItems(@NonNull List<JourneyItem> items) {
        // Copies the list, so later changes to the caller's list do not reach this object.
        this.items = new ArrayList<>(items);
    }

    /**
     * No line limit by default; subclasses may narrow it.
     */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    @Nullable
    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }

    @NonNull
    public String getTypeName() {
        return "WellaLinJourneyInfo";
    }

    /**
     * A negative delay gives 0. Otherwise the realtime drawable is returned when realtime is on or
     * the configured format is REAL_ICON, and 0 in all other cases.
     */
    private int getRealtimeResource()
    {
        final JourneyItem currentItem = getCurrentItem();

        if (currentItem != null)
        {
            final Stop2 stop = currentItem.getStop();
            final int delay = isDeparture ? stop.getDepartureDelay() : stop.getArrivalDelay();

            return delay < 0 ? 0 : realtime ? R.drawable.haf_rt_stboard :
                    MainConfig.instance2.getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON ? R.drawable.haf_rt_stboard : 0;
        }
        else
        {
            return 0;
        }
    }
}
