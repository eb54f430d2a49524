/*
 * Toggles the event overview's category options on each click by inverting the fragment's
 * optionsVisible flag, sending a tracking event before the change.
 */
package app.events;

import android.view.View;

import de.talnolor.tracking.Webbug;

public class CategoryPickerClickListener implements View.OnClickListener {

    public final EventOverviewFragment fragment;

    public CategoryPickerClickListener(EventOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Webbug.trackEvent("events-categorypicker-pressed");
        fragment.setOptionsVisible(!fragment.optionsVisible);
    }
}
