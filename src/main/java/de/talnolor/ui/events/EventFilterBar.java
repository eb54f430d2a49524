package de.talnolor.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import de.talnolor.data.request.events.EventGroupConfiguration.EventGroup;

import java.util.List;

/**
 * The event categories to filter by, one toggle per group; at most one group is selected, none
 * shows all events.
 */
public class EventFilterBar extends LinearLayout {

    /**
     * Told when the selected group changed, with its id.
     */
    public interface OnFilterChangeListener {
        default void onFilterChanged(@Nullable String selectedGroups) {
        }
    }

    /**
     * Told which group was picked, with the group's name.
     */
    public interface OnCategorySelectListener {
        default void onCategorySelected(@Nullable String groupName) {
        }
    }

    /**
     * The id of the selected group, null for all.
     */
    @Nullable
    public String selectedGroups;
    @Nullable
    public OnFilterChangeListener filterChangeListener;
    @Nullable
    public OnCategorySelectListener categorySelectListener;

    public EventFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnFilterChangeListener(@Nullable OnFilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    public void setCategorySelectListener(@Nullable OnCategorySelectListener listener) {
        this.categorySelectListener = listener;
    }

    /**
     * One toggle per group of the list (of EventGroup) given.
     */
    public void setEventGroups(@Nullable Object groups) {
        removeAllViews();
        if (groups == null) {
            return;
        }
        for (EventGroup group : (List<EventGroup>) groups) {
            ToggleButton toggle = new ToggleButton(getContext());
            toggle.setText(group.name);
            toggle.setTextOn(group.name);
            toggle.setTextOff(group.name);
            toggle.setTag(group.id);
            toggle.setChecked(group.id.equals(selectedGroups));
            toggle.setOnClickListener(v -> select(toggle.isChecked() ? group : null));
            addView(toggle);
        }
    }

    public void select(@Nullable EventGroup group) {
        selectedGroups = group == null ? null : group.id;
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton toggle = (ToggleButton) getChildAt(i);
            toggle.setChecked(toggle.getTag().equals(selectedGroups));
        }
        if (categorySelectListener != null) {
            categorySelectListener.onCategorySelected(group == null ? null : group.name);
        }
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(selectedGroups);
        }
    }
}
