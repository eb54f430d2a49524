package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import de.talnolor.common.R;

/**
 * The refresh action of a screen, shown as an action button when there is room.
 */
public class RefreshMenuAction extends SimpleMenuAction {
    public RefreshMenuAction(int priority, @NonNull Runnable runnable) {
        super(runnable, R.id.haf_menu_refresh);
        this.titleResId = R.string.haf_refresh;
        this.iconResId = R.drawable.haf_action_refresh;
        this.priority = priority;
    }
}
