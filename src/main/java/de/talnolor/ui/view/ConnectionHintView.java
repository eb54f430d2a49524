package de.talnolor.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.data.model.DateTime;

/**
 * A hint over the trip overview list: the date it concerns and the hint text below it.
 */
public class ConnectionHintView extends LinearLayout {
    public final TextView dateText;
    public final TextView hintText;

    public ConnectionHintView(Context context) {
        this(context, null);
    }

    public ConnectionHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateText = new TextView(context);
        hintText = new TextView(context);
        addView(dateText);
        addView(hintText);
    }

    /**
     * Shows the date in the device's long date format; a null date hides the date line.
     */
    public void setDateText(@Nullable DateTime date) {
        if (date == null) {
            dateText.setText(null);
            dateText.setVisibility(GONE);
        } else {
            dateText.setText(DateFormat.getLongDateFormat(getContext()).format(date.toDate()));
            dateText.setVisibility(VISIBLE);
        }
    }

    public void setHintText(@StringRes int textResId) {
        hintText.setText(textResId);
    }
}
