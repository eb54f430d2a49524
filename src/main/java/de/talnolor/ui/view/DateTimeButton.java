package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * The button of a search form that shows the chosen date or time and opens its picker.
 */
public class DateTimeButton extends AppCompatButton {

    public DateTimeButton(Context context) {
        super(context);
    }

    public DateTimeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
