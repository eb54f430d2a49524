/*
 * Resolves the drawable and colour for a transport product from a product key and icon style data.
 * Every constructor passes the key to setProductKey. Lookups build resource names from that key
 * and from the app's default product key, and take the first name the resources define. A null key
 * sets noIcon, after which the drawable methods give null or 0. Colours come from the icon style
 * when it sets one, otherwise from a colour resource found through the same candidate names.
 */
package app.connection.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.data.model.Icon2;
import app.data.model.JourneySection;
import app.data.model.Timed;
import app.data.model.style.IconStyle;

import de.talnolor.common.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ProductIcon {

    public final Context context;

    // product key used to look up the icon and color resources
    @Nullable
    public String productCode;

    /**
     * Style data, wrapped in an IconStyle by init; the Icon2 constructor keeps a passed instance
     * as it is.
     */
    public Icon2 iconInfo;
    public boolean noIcon = false;
    public Integer colorOverride;
    /**
     * The small icon size in pixels, read from the resources on first use and kept here.
     */
    public Integer smallSize;

    /**
     * Unlike init, this constructor sets no default foreground colour.
     */
    public ProductIcon(Context context, Icon2 iconInfo) {
        this.context = context;

        if (iconInfo != null) {
            this.iconInfo = iconInfo;
        }
        else {
            this.iconInfo = new IconStyle();

        }
        setProductKey(this.iconInfo.getResource());
    }

    public ProductIcon(Context context, JourneySection journeySection) {
        this.context = context;
        init(journeySection.getIcon());
    }

    public ProductIcon(Context context, Timed stopLocation) {
        this.context = context;
        init(stopLocation.getIcon());
    }

    public ProductIcon(Context context, @Nullable String productKey) {
        this.context = context;
        init(null);
        setProductKey(productKey);
    }

    public final void init(Icon2 iconInfo) {
        this.iconInfo = new IconStyle(iconInfo);
        // A foreground colour of 0 is replaced by the product signet text colour from resources,
        // which getTextColor and getBorderColor then return.
        if (this.iconInfo.getForegroundColor() == 0) {
            ((IconStyle) this.iconInfo).cfg = ContextCompat.getColor(context, R.color.haf_product_signet_text);
        }
        setProductKey(this.iconInfo.getResource());
    }

    /**
     * A null key only sets noIcon and keeps any earlier productCode.
     */
    public final void setProductKey(@Nullable String productKey) {
        if (productKey == null) {
            noIcon = true;
        }
        else {
            noIcon = false;
            productCode = productKey;
        }
    }

    @DrawableRes
    public final int getDrawableResId(boolean forMap) {
        if (noIcon) {
            return 0;
        }

        List<String> candidates = getCandidateNames(forMap, true);
        return resolveResourceId("drawable", candidates);
    }

    /**
     * Returns the first candidate that resolves, in list order, since getIdentifier returns 0 for
     * unknown names; an empty list gives 0.
     */
    public final int resolveResourceId(String type, List<String> candidates) {
        int id;
        for (String candidate : candidates) {
            id = context.getResources().getIdentifier(candidate, type, context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public final @Nullable Drawable loadDrawable(boolean forMap, boolean allowDifferentForm) {
        if (noIcon) {
            return null;
        }
        List<String> candidates = getCandidateNames(forMap, allowDifferentForm);
        int resId = resolveResourceId("drawable", candidates);
        if (resId != 0) {
            return BitmapUtils.prepareDrawable(ContextCompat.getDrawable(context, resId));
        }
        return null;
    }

    /**
     * Names go from specific to general: for key ICE with forMap and allowDifferentForm, the order
     * is haf_map_ice, haf_ice, then haf_map_ and haf_ followed by the default key. The key is
     * lower-cased with the root locale so lookups do not depend on the device language.
     */
    public final List<String> getCandidateNames(boolean forMap, boolean allowDifferentForm) {
        List<String> candidates = new LinkedList<>();
        if (productCode != null) {
            String key = productCode.toLowerCase(Locale.ROOT);
            if (forMap) {
                candidates.add("haf_map_" + key);
            }
            candidates.add("haf_" + key);
        }
        if (allowDifferentForm) {
            String key = context.getString(R.string.haf_prodkey_default);
            if (forMap) {
                candidates.add("haf_map_" + key);
            }
            candidates.add("haf_" + key);
        }
        return candidates;
    }

    public int getColor() {
        // A background colour from the style wins; otherwise the colour resource named like the
        // icon is looked up, with the default product as fallback.
        if (iconInfo.getBackgroundColor() != 0) {
            return iconInfo.getBackgroundColor();
        }
        List<String> candidates = getCandidateNames(false, true);
        int resId = resolveResourceId("color", candidates);
        return ContextCompat.getColor(context, resId);
    }

    public int getIconStyle() {
        return iconInfo.getIconStyle();
    }

    /**
     * The colour of the product's text: its foreground colour, 0 for none.
     */
    public int getTextColor() {
        return iconInfo.getForegroundColor();
    }

    public int getBorderColor() {
        return iconInfo.getForegroundColor();
    }

    /**
     * Only shrinks: a 120x100 icon with maxHeight 50 gets ratio 0.5 and becomes 60x50, while an
     * icon at or under the height is returned as converted.
     */
    public Bitmap getScaledBitmap(int maxHeight) {
        if (noIcon) {
            return null;
        }

        Bitmap iconBmp = BitmapUtils.toBitmap(getDrawable());
        if (iconBmp.getHeight() > maxHeight) {
            float ratio = (float) maxHeight / (float) iconBmp.getHeight();
            return Bitmap.createScaledBitmap(iconBmp, Math.round(iconBmp.getWidth() * ratio), Math.round(iconBmp.getHeight() * ratio), true);
        }

        return iconBmp;
    }

    @Nullable
    public String getIconName() {
        return iconInfo.getName();
    }

    @Nullable
    public Drawable getDrawable() {
        // allow different form (or null)
        return loadDrawable(false, true);
    }

    @DrawableRes
    public int getDrawableRes() {
        // allow different form (or 0)
        return getDrawableResId(false);
    }

    @DrawableRes
    public int getMapDrawableRes() {
        // map form first (or 0)
        return getDrawableResId(true);
    }
}
