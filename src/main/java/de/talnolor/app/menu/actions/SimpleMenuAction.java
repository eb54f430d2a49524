package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import app.ui.MenuItem2;

/**
 * A menu action that runs a Runnable. The id is also the default title resource.
 */
public class SimpleMenuAction extends MenuItem2 {
    @NonNull
    public final Runnable runnable;

    public SimpleMenuAction(@NonNull Runnable runnable, int itemId) {
        super(itemId, 0);
        this.runnable = runnable;
        this.titleResId = itemId;
    }

    @Override
    public void execute() {
        runnable.run();
    }
}
