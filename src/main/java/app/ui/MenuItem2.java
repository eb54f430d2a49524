package app.ui;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * One action of a screen's options menu. BaseFragment adds it to the menu under {@link #getItemId()}
 * and calls {@link #execute()} when it is selected. Two actions with the same id are equal, so
 * adding one replaces the other.
 */
public abstract class MenuItem2 {
    public final int itemId;
    @StringRes
    public int titleResId = 0;
    @Nullable
    public CharSequence title;
    @DrawableRes
    public int iconResId = 0;
    public int priority;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean showAsActionIfRoom = true;
    @Nullable
    public String tooltipKey;
    /**
     * Set by BaseFragment when the item is in a menu; pushes enabled and visible changes to it.
     */
    @Nullable
    public Runnable updateCallback;

    public MenuItem2(int itemId, int priority) {
        this.itemId = itemId;
        this.priority = priority;
    }

    public abstract void execute();

    public int getItemId() {
        return itemId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public MenuItem2 setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public MenuItem2 setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public MenuItem2 setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuItem2 setVisible(boolean visible) {
        this.visible = visible;
        notifyChanged();
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuItem2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
        return this;
    }

    public boolean getShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }

    public MenuItem2 setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
        return this;
    }

    @Nullable
    public String getTooltipKey() {
        return tooltipKey;
    }

    public final void notifyChanged() {
        Runnable callback = updateCallback;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MenuItem2 && ((MenuItem2) o).itemId == itemId;
    }

    @Override
    public int hashCode() {
        return itemId;
    }
}
