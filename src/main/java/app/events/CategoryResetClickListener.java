/*
 * Hides the event overview's category options on click; it only ever closes them, whatever their
 * current state.
 */
package app.events;

import android.view.View;

public class CategoryResetClickListener implements View.OnClickListener {

    public final EventOverviewFragment fragment;

    public CategoryResetClickListener(EventOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setOptionsVisible(false);
    }
}
