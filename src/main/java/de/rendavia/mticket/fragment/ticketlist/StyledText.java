/*
 * Holds a CharSequence whose whole length is colored with a color resolved from a theme attribute,
 * together with a separate color int and a status code. The color int starts as white and is
 * changed only by setTextColor; setting the text does not touch it.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import de.rendavia.mticket.helper.InputUtils;

/**
 * A small wrapper for a {@link CharSequence} that adds a single color attribute.
 */
public final class StyledText {
    public CharSequence text;
    public int textColor = Color.WHITE;
    public int statusCode;

    public final CharSequence getText() {
        return text;
    }

    public final int getTextColor() {
        return textColor;
    }

    /**
     * Resolves the string resource, then styles it exactly like setText.
     */
    public final void setTextFromResource(Context context, @StringRes int id, @AttrRes int colorAttr) {
        setText(context, context.getString(id), colorAttr);
    }

    public final void setTextColor(@ColorInt int color) {
        this.textColor = color;
    }

    public final void setText(Context context, CharSequence text, @AttrRes int colorAttr) {
        SpannableStringBuilder styledText = new SpannableStringBuilder();
        styledText.append(text);
        // The span runs from 0 to the full length; empty text gets a zero-length span.
        styledText.setSpan(new ForegroundColorSpan(InputUtils.resolveColor(context, colorAttr)), 0, styledText.length(),
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.text = styledText;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
