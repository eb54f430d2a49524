/*
 * Builds a clickable settings row in code: an icon that shows only when set, then a column with a
 * 16sp title and a 14sp summary that is hidden while empty. The title is first taken from the
 * layout's android:text and can be replaced with setTitleText. Setters with resource ids load the
 * resource and delegate to the CharSequence or Drawable setters, which also switch visibility.
 * setEnabled passes the state down to all three children.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * A clickable settings row: an optional icon on the left, a title, and below it a summary that is
 * hidden while empty.
 */
public class ComplexButton extends LinearLayout {
    public final ImageView leftImage;
    public final TextView titleText;
    public final TextView summaryText;

    public ComplexButton(Context context) {
        this(context, null);
    }

    public ComplexButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable and focusable so the row itself takes taps and keyboard focus and shows the
        // pressed background.
        setClickable(true);
        setFocusable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        // The theme's ripple or pressed background is applied only if the theme defines
        // selectableItemBackground; otherwise the row keeps no background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            setBackgroundResource(background.resourceId);
        }

        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin reuses the 12dp padding, keeping the same gap between icon and texts as
        // around the row.
        imageParams.setMarginEnd(padding);
        addView(leftImage, imageParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryText = new TextView(context);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryText.setVisibility(GONE);
        texts.addView(titleText);
        texts.addView(summaryText);
        // Width 0 with weight 1 gives the text column all width left beside the icon.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // The title a layout gives with android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // With no android:text in the layout the title stays empty.
        titleText.setText(a.getText(0));
        // The TypedArray must be recycled after use.
        a.recycle();
    }

    public void setTitleText(@Nullable CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleText(@StringRes int resId) {
        // getText keeps any styling in the string resource, unlike getString.
        setTitleText(getContext().getText(resId));
    }

    public void setSummaryText(@StringRes int resId) {
        setSummaryText(getContext().getText(resId));
    }

    public void setSummaryText(@Nullable CharSequence summary) {
        summaryText.setText(summary);
        // Null and "" both hide the summary, so the title is centred vertically alone.
        summaryText.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setLeftImage(@DrawableRes int resId) {
        // A resource id of 0 means no image and hides the icon.
        setLeftImage(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public void setLeftImage(@Nullable Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        leftImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children are updated too so their disabled text and image states apply, not only the
        // row's background.
        super.setEnabled(enabled);
        titleText.setEnabled(enabled);
        summaryText.setEnabled(enabled);
        leftImage.setEnabled(enabled);
    }
}
