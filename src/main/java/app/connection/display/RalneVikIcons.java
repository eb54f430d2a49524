/*
 * Resolves icons for RalneVik items. getDrawable tries an emoji drawable resource named after the
 * item's icon key, then the item's own bitmap, and finally a text bitmap of the item's initials
 * drawn at the size of a mask drawable. Initials drawables live in a static Hashtable shared by
 * all instances, so each distinct initials string is rendered once per process. Icon ids and their
 * display texts come from two string arrays matched by index. Template items are built from an int
 * array of indices into the id array.
 */
package app.connection.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;

import helpers.text.support.outline.TextHelper;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RalneVikIcons {

    /**
     * Keyed by the initials text. Created lazily under the class lock by getDrawableCache.
     */
    public static Map<String, Drawable> drawableCache;
    public final String[] iconIds;
    public final Resources resources;
    public final Context context;

    public RalneVikIcons(@NonNull Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.iconIds = resources.getStringArray(R.array.haf_ralnevik_icon_ids);
        TypedValue typedValue = new TypedValue();
        resources.getValue(R.dimen.haf_ralnevik_emoji_scale, typedValue, true);
    }

    public synchronized static Map<String, Drawable> getDrawableCache() {
        if (drawableCache == null) {
            drawableCache = new Hashtable<>();
        }
        return drawableCache;
    }

    @NonNull
    public static String computeInitials(@NonNull String str) {
        if (str.length() > 0 && str.length() <= 2) {
            return str.toUpperCase();
        }
        Matcher matcher = Pattern.compile("((^| )[\\wÄÁÀÂÅÆÉÈÊÎÖÓÒÔØÜÚÙÛäáàâåæéèêîöóòôøüúùû])").matcher(str);
        String str2 = "";
        String group = str2;
        while (matcher.find() && group.length() < 2) {
            String trim = matcher.group().trim();
            if (str2.length() < 2) {
                str2 = TextHelper.concat(str2, trim);
            }
            if (Character.isUpperCase(trim.charAt(0))) {
                group = TextHelper.concat(group, trim);
            }
        }
        if (group.length() > 0) {
            return group;
        }
        if (str2.length() > 0) {
            return str2.toUpperCase();
        }
        return "?";
    }

    /**
     * Can still return null when there is no emoji, no bitmap and the initials are null or empty.
     */
    public Drawable getDrawable(@NonNull RalneVikItem ralneVikItem) {
        Drawable emojiDrawable = getEmojiDrawable(ralneVikItem.getIconKey());
        if (emojiDrawable == null) {
            emojiDrawable = ralneVikItem.getBitmap() == null ? null : new BitmapDrawable(resources, ralneVikItem.getBitmap());
        }
        return emojiDrawable == null ? getInitialsDrawable(ralneVikItem.getInitials()) : emojiDrawable;
    }

    @Nullable
    public Drawable getEmojiDrawable(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Lower-casing with Locale.ROOT keeps the resource name independent of the device
        // language.
        return BitmapUtils.getDrawable(context, TextHelper.newBuilderWith("haf_emoji_").append(str.toLowerCase(Locale.ROOT)).toString());
    }

    /**
     * Linear search of iconIds. The matching index selects the entry in the texts array. Returns
     * null when the key is null or unknown, or when the texts array is shorter than that index.
     */
    public String getTextForIconKey(@Nullable String str) {
        int i = -1;
        if (str != null) {
            int i2 = 0;
            while (true) {
                String[] strArr = this.iconIds;
                if (i2 >= strArr.length) {
                    break;
                } else if (str.equals(strArr[i2])) {
                    i = i2;
                    break;
                } else {
                    i2++;
                }
            }
        }
        if (i < 0) {
            return null;
        }
        String[] stringArray = this.resources.getStringArray(R.array.haf_ralnevik_texts);
        if (i < stringArray.length) {
            return stringArray[i];
        }
        return null;
    }

    @Nullable
    public Drawable getInitialsDrawable(String str) {
        // The mask drawable's intrinsic size sets the bitmap size. The result is cached before
        // returning, so later calls with the same initials reuse it.
        if (str != null && str.length() != 0) {
            if (getDrawableCache().containsKey(str)) {
                return getDrawableCache().get(str);
            }
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask);
            if (drawable == null) {
                return null;
            }
            Bitmap r = BitmapUtils.createTextBitmap(context, str, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, r);
            getDrawableCache().put(str, bitmapDrawable);
            return bitmapDrawable;
        }
        return null;
    }

    /**
     * Each template entry is an index into iconIds. An i past the end of the template array yields
     * null.
     */
    public RalneVikItem getTemplateItem(int i) {
        int[] intArray = this.resources.getIntArray(R.array.haf_ralnevik_template_icons);
        if (i >= intArray.length) {
            return null;
        }
        String str2 = iconIds[intArray[i]];
        String textForIconKey = getTextForIconKey(str2);
        return new RalneVikItem(textForIconKey, str2, null, i);
    }
}
