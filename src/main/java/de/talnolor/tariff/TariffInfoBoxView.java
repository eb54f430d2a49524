/*
 * Wraps a TariffInfoBoxContentView that fills the width and wraps its height, and passes each item
 * on with no tracking key and with the description cut to two lines.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tariff.TariffBuilder.TariffItem;

/**
 * One tappable tariff info box of a list: the box content with a shortened description.
 */
public class TariffInfoBoxView extends FrameLayout {

    @NonNull
    public final TariffInfoBoxContentView content;

    public TariffInfoBoxView(Context context) {
        this(context, null);
    }

    public TariffInfoBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        content = new TariffInfoBoxContentView(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Makes the frame itself take taps, so the box's own click listener and pressed state work
        // over the child views.
        setClickable(true);
    }

    public void setTariffInfoBox(@Nullable TariffItem item) {
        content.setTariffInfoBox(item, null, false);
    }
}
