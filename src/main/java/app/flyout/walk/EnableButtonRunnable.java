package app.flyout.walk;

import android.view.View;

/**
 * Enables the button again; posted with a delay after the button was disabled.
 */
public class EnableButtonRunnable implements Runnable {
    public final View button;

    public EnableButtonRunnable(View button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}
