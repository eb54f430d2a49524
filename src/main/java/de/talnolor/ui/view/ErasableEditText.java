/*
 * A horizontal row in which an EditText takes the free width and an image button sits after it.
 * Tapping the button empties the field. The button starts out invisible, and every text change is
 * passed to a ClearButtonWatcher that is given this layout.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.ui.helpers.ClearButtonWatcher;
import de.talnolor.common.R;

/**
 * A text field with a clear button at its end; the button shows only while there is text.
 */
public class ErasableEditText extends LinearLayout {
    public final EditText editText;
    public final ImageButton clearButton;

    public ErasableEditText(Context context) {
        this(context, null);
    }

    public ErasableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout's own XML attributes are handed to the inner field, so text attributes
        // written on this view apply to it.
        editText = new EditText(context, attrs);
        // The shared attributes may carry this layout's id, and clearing it keeps two views from
        // having the same id.
        editText.setId(View.NO_ID);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearButton = new ImageButton(context);
        clearButton.setImageResource(R.drawable.haf_action_clear_input);
        clearButton.setBackground(null);
        clearButton.setContentDescription(context.getString(R.string.haf_descr_clear_input));
        // INVISIBLE rather than GONE keeps its space reserved, so the field does not change width
        // when the button appears.
        clearButton.setVisibility(INVISIBLE);
        // Setting "" is a text change like any other, so the registered watcher sees it too.
        clearButton.setOnClickListener(v -> editText.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new ClearButtonWatcher(this));
    }

    public void setEditTextHint(@StringRes int hint) {
        editText.setHint(hint);
    }
}
