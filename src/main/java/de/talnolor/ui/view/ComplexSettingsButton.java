/*
 * Extends ComplexButton with a thin divider line at the bottom of the text column. The divider
 * gets the id divider_bottom so a layout or screen can find it, and setDividerBottomVisibility
 * shows or removes it. The title is read from the layout's android:text.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * A settings row: a ComplexButton whose title comes from android:text, with a divider line below
 * its texts (id divider_bottom) that the settings screen hides on the last row of a section.
 */
public class ComplexSettingsButton extends ComplexButton {

    public final View dividerBottom;

    public ComplexSettingsButton(Context context) {
        this(context, null);
    }

    public ComplexSettingsButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // Sets the title from android:text, the same value the parent constructor applies.
        setTitleText(a.getText(0));
        a.recycle();

        dividerBottom = new View(context);
        dividerBottom.setId(R.id.divider_bottom);
        dividerBottom.setBackgroundColor(0x1F000000);
        // 1dp rounded down, but never below 1 px: at density 0.75 the cast gives 0 and max raises
        // it to 1.
        int height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        ((ViewGroup) titleText.getParent()).addView(dividerBottom, params);
    }

    public void setDividerBottomVisibility(boolean visible) {
        // GONE instead of INVISIBLE also drops the line's height and top margin from the layout.
        dividerBottom.setVisibility(visible ? VISIBLE : GONE);
    }
}
