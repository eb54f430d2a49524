/*
 * Fills the page for walking to a stop, using the arrival location's name as both label and
 * detail, and the section's duration as formatted HTML text.
 */
package kids.navigate.step;

import android.text.Html;

import androidx.annotation.NonNull;

import app.data.model.TypedSection;
import app.core.kids.navigate.WalkStepContext;
import app.core.steps.StepContext;
import app.connection.display.LocationIconFactory;

import de.talnolor.common.R;

public class WalkStepItem extends BaseStepItem {

    public WalkStepItem(@NonNull TypedSection journeySection, @NonNull LocationIconFactory styler, @NonNull StepContext context) {
        this.icon = styler.getIcon();
        // Requires a WalkStepContext; any other StepContext fails this cast.
        WalkStepContext walkStepContext = (WalkStepContext) context;
        this.instruction = walkStepContext.context.getText(R.string.haf_kids_navigate_walk_to);
        this.label = journeySection.getArrivalStop().getLocation().getName();
        this.detail = journeySection.getArrivalStop().getLocation().getName();
        // A duration of -1 is shown as 0.
        this.text.setValue(Html.fromHtml(walkStepContext.context.getString(R.string.haf_kids_navigate_additional_duration, journeySection.getDuration() == -1 ? 0 : journeySection.getDuration())));
    }
}
