package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A row of states, one child view each, whose tag is the state's value. A click on a state selects
 * it alone and reports its value.
 */
public class MultiStateToggleButton extends LinearLayout {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(String... values);
    }

    /**
     * Told when the button changes what the map shows next to it.
     */
    public interface OnMapContentVisibilityChangedListener {
    }

    @Nullable
    private OnSelectionChangedListener onSelectionChangedListener;
    @Nullable
    private OnMapContentVisibilityChangedListener onMapContentVisibilityChangedListener;

    public MultiStateToggleButton(Context context) {
        this(context, null);
    }

    public MultiStateToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSelectionChangedListener(@Nullable OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    public void setOnMapContentVisibilityChangedListener(@Nullable OnMapContentVisibilityChangedListener listener) {
        this.onMapContentVisibilityChangedListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this::select);
    }

    /**
     * Shows the state at the index as the selected one (none for an index outside the row),
     * without reporting it.
     */
    public void setValue(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    private void select(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == state);
        }
        if (onSelectionChangedListener != null && state.getTag() != null) {
            onSelectionChangedListener.onSelectionChanged(String.valueOf(state.getTag()));
        }
    }
}
