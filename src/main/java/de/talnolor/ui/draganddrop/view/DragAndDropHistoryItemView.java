package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.draganddrop.history.HistoryItemClickListener;

/**
 * A history entry of the drag-and-drop screen: its content and an action button. A click on the
 * button counts as a click on the entry.
 */
public class DragAndDropHistoryItemView extends LinearLayout {

    public final ImageButton button;

    public DragAndDropHistoryItemView(Context context) {
        this(context, null);
    }

    public DragAndDropHistoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        button = new ImageButton(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new HistoryItemClickListener(this));
    }

    /**
     * Runs the entry's own click action.
     */
    public void handleClick() {
        performClick();
    }
}
