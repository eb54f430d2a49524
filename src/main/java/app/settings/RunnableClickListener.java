/*
 * Adapts a Runnable to a view click listener: each click runs the action once.
 */
package app.settings;

import android.view.View;

/**
 * Runs the given action on click.
 */
public class RunnableClickListener implements View.OnClickListener {

    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.run();
    }
}
