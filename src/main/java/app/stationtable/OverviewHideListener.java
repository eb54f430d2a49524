/*
 * Sets the held station table options view to GONE for every motion event it receives, whether
 * down, move or up, and returns true so the event is consumed here.
 */
package app.stationtable;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class OverviewHideListener implements View.OnTouchListener {
    public final StationTableOverviewOptions options;

    public OverviewHideListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        options.setVisibility(View.GONE);
        return true;
    }
}
