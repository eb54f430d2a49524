/*
 * Fills the page for arriving at a stop. The label is the arrival stop's name, and the detail
 * names the journey the traveller arrived with and its departure time. text carries the section's
 * duration as formatted HTML.
 */
package kids.navigate.step;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

import app.main.AppConfig;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Timed;
import app.data.model.TypedSection;
import app.core.kids.navigate.ArrivalStepContext;
import app.core.steps.ArrivalContext;
import app.core.text.FormatUtils;
import app.util.HafasUtils;
import app.connection.display.ProductIcon;
import app.core.view.span.ProductIconSpan;

import de.talnolor.common.R;

public class ArrivalStepItem extends BaseStepItem {

    public ArrivalStepItem(@NonNull TypedSection step,
                           @NonNull Journey trip,
                           @NonNull ProductIcon icon,
                           @NonNull ArrivalContext context) {
        this.label = step.getArrivalStop().getLocation().getName();
        // The constructor works only with an ArrivalStepContext; any other ArrivalContext fails
        // this cast.
        ArrivalStepContext arrivalStepContext = (ArrivalStepContext) context;
        this.instruction = arrivalStepContext.context.getText(R.string.haf_kids_navigate_walk_to_station);
        this.icon = icon.getDrawable();
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A Timed trip is described by its product label, any other trip by its transfer
        // description.
        final String arrivedWith = trip instanceof Timed ? trip.getIcon().getLabel() : FormatUtils.getTransferDescription(arrivalStepContext.context, trip);
        final ProductIcon productIcon = new ProductIcon(arrivalStepContext.context, (JourneySection) trip);
        if (trip instanceof Journey) {
            // The span covers only the label, so it renders as a badge in the product's colours;
            // EXCLUSIVE_EXCLUSIVE keeps the time text appended next out of the badge.
            spannableStringBuilder.append(arrivedWith, new ProductIconSpan(arrivalStepContext.context, productIcon.getColor(), productIcon.getTextColor(), productIcon.getBorderColor(), productIcon.getIconStyle(), AppConfig.sharedInstance.settings.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.append(arrivedWith);
        }
        // Appends the departure time of the arrived-with journey's departure stop, formatted
        // through the after-station resource.
        spannableStringBuilder.append(arrivalStepContext.context.getString(R.string.haf_kids_navigate_afterstation_product_text, HafasUtils.formatStopTime(arrivalStepContext.context, trip.getDepartureStop().getDepartureTime(), true)));
        this.detail = spannableStringBuilder;
        // A duration of -1 is shown as 0; fromHtml turns the resource's markup into styled text.
        this.text.setValue(Html.fromHtml(arrivalStepContext.context.getString(R.string.haf_kids_navigate_additional_duration, step.getDuration() == -1 ? 0 : step.getDuration())));
    }

}
