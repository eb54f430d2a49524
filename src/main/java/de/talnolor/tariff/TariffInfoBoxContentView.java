package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.tariff.TariffBuilder.TariffItem;

/**
 * The content of one tariff info box: title, the stretch it is valid for (from – to), description,
 * price with its hint and validity. The description is cut to two lines unless the full text is
 * asked for.
 */
public class TariffInfoBoxContentView extends LinearLayout {

    @Nullable
    public TariffItem tariffInfoBox;
    @Nullable
    public String trackingKey;

    public TariffInfoBoxContentView(Context context) {
        this(context, null);
    }

    public TariffInfoBoxContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * @param trackingKey the name the showing screen goes by, kept with the content
     * @param fullText    whether the description is shown in full
     */
    public void setTariffInfoBox(@Nullable TariffItem item, @Nullable String trackingKey, boolean fullText) {
        this.tariffInfoBox = item;
        this.trackingKey = trackingKey;
        removeAllViews();
        if (item == null) {
            return;
        }
        addLine(item.title, 18, 0);
        if (item.fromName != null && item.toName != null) {
            addLine(item.fromName + " – " + item.toName, 14, 0);
        }
        addLine(item.description, 14, fullText ? 0 : 2);
        addLine(item.priceText, 18, 0);
        addLine(item.priceHint, 12, 0);
        addLine(item.validity, 12, 0);
    }

    private void addLine(@Nullable CharSequence text, int sizeSp, int maxLines) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setTextSize(sizeSp);
        if (maxLines > 0) {
            line.setMaxLines(maxLines);
            line.setEllipsize(android.text.TextUtils.TruncateAt.END);
        }
        line.setText(text);
        addView(line);
    }
}
