/*
 * Pairs an attribute with a context to find its icon by resource name and build its text; each
 * call looks the resource up anew, and nothing is cached.
 */
package app.connection.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import app.data.model.Attribute;

/**
 * The icon and text of an attribute: the icon is the drawable haf_attr_&lt;code&gt;, the text its
 * values, joined by ", ".
 */
public class AttributeHelper {
    private final Context context;
    private final Attribute attribute;

    public AttributeHelper(Context context, Attribute attribute) {
        this.context = context;
        this.attribute = attribute;
    }

    @Nullable
    public Drawable getIcon() {
        String code = attribute.getCode();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // The code is lower-cased in the root locale, so a code "WC" looks up haf_attr_wc;
        // getIdentifier returns 0 when no such drawable exists, and then there is no icon.
        int id = context.getResources().getIdentifier("haf_attr_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }

    public String getText() {
        String[] values = attribute.getValues();
        // Null values give an empty string, never null; values {"a", "b"} give "a, b".
        return values != null ? TextUtils.join(", ", values) : "";
    }
}
