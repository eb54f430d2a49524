/*
 * Fills the page for boarding a journey: the instruction carries the journey name, the label its
 * direction, and the time text is rebuilt by refresh through the same JourneyStepContext. extra
 * lists the other products found in the journey details as small badges, and getAlternatives
 * returns those detail trips without repeats. When the platform-at-top setting is on, the detail
 * shows the direction text of the stop at the exit's index.
 */
package kids.navigate.step;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.main.AppConfig;
import app.data.model.Journey;
import app.data.model.Stop2;
import app.data.model.Timed;
import app.data.model.Trip;
import app.data.model.TripDetails;
import app.core.kids.navigate.JourneyStepContext;
import app.core.steps.JourneyContext;
import app.connection.display.ProductIcon;
import app.core.view.signet.SignetBuilder;
import app.core.view.span.ProductIconSpan;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class  JourneyStepItem extends BaseStepItem {

    public final JourneyContext formatter;
    public final Journey trip2;
    public final boolean platformAtTop;

    public JourneyStepItem(Journey trip, ProductIcon icon, JourneyContext context) {
        this.trip2 = trip;
        this.formatter = context;
        this.platformAtTop = AppConfig.sharedInstance.settings.getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);
        this.icon = icon.getDrawable();
        this.trip = trip;
        // Requires a JourneyStepContext; refresh casts formatter the same way.
        JourneyStepContext journeyStepContext = (JourneyStepContext) context;
        String name = trip.getDirection();
        this.instruction = journeyStepContext.context.getString(R.string.haf_kids_navigate_enter_station_instruction, trip.getName());
        this.label = name;
        // The flag passed is the inverse of platformAtTop, the same value refresh uses.
        this.text.setValue(journeyStepContext.buildText(trip, !platformAtTop));

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        TripDetails details = trip.getDetails();
        if (details != null && details.getTrips() != null) {
            List<Trip> tripList = details.getTrips();
            ArrayList<String> added = new ArrayList<>();
            // Seeding the list with the journey's own label keeps its product out of extra; each
            // other label is added once, e.g. own S1 with detail trips S1, S2, S2, U3 gives 'S2
            // U3'.
            added.add(trip.getIcon().getLabel());
            for (Timed next : tripList) {
                if (!added.contains(next.getIcon().getLabel())) {
                    added.add(next.getIcon().getLabel());
                    if (spannable.length() > 0) {
                        spannable.append(" ");
                    }

                    ProductIcon productIcon = new ProductIcon(journeyStepContext.context, next);
                    String name2 = next.getIcon().getLabel();

                    SignetBuilder.Builder signetBuilder = new SignetBuilder.Builder(journeyStepContext.context);
                    signetBuilder.setColors(productIcon.getColor(), productIcon.getTextColor(), productIcon.getBorderColor());
                    signetBuilder.style = productIcon.getIconStyle();
                    signetBuilder.boldText = AppConfig.sharedInstance.settings.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
                    // Width and height use the same dimension with zero padding, giving equally
                    // sized compact badges.
                    int width = journeyStepContext.context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_mini);
                    int height = journeyStepContext.context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_mini);
                    signetBuilder.width = width;
                    signetBuilder.height = height;
                    signetBuilder.paddingHorizontal = signetBuilder.paddingVertical = 0;

                    ProductIconSpan productIconSpan = new ProductIconSpan(journeyStepContext.context, signetBuilder, null);
                    // start is taken before appending, so the span covers exactly this label and
                    // not the separating space.
                    int start = spannable.length();
                    spannable.append(name2);
                    spannable.setSpan(productIconSpan, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        this.extra = spannable;

        if (platformAtTop) {
            SpannableStringBuilder detailText = new SpannableStringBuilder();

            Spanned nextDirection = null;
            List<Pair<Trip, Stop2>> pairList = journeyStepContext.findStopPairs(trip);
            int indexOfExit = journeyStepContext.indexOfStop(pairList, trip.getExit().getKey());
            // The exit stop's direction is used only when the returned index lies inside the list;
            // otherwise, the detail stays empty.
            if (indexOfExit < pairList.size()) {
                Stop2 nextStop = pairList.get(indexOfExit).second;
                nextDirection = journeyStepContext.buildDirection(nextStop.getDirectionText());
            }

            if (nextDirection != null) {
                detailText.append(nextDirection);
            }

            this.detail = detailText;
        }
    }

    @Override
    @UiThread
    public void refresh() {
        // Rebuilds the time text so time-dependent parts stay current; it must run on the UI
        // thread, because LiveData.setValue requires it.
        this.text.setValue(((JourneyStepContext) this.formatter).buildText(this.trip2, !platformAtTop));
    }

    @Override
    @Nullable
    public List<Trip> getAlternatives() {
        TripDetails details = this.trip2.getDetails();
        if (details == null || details.getTrips() == null) {
            return null;
        }

        ArrayList<Trip> deduplicatedAlternatives = new ArrayList<>();
        List<Trip> additionalTrips = details.getTrips();

        ArrayList<String> added = new ArrayList<>();
        // Trips are told apart by name joined with direction. The journey itself is seeded, so it
        // is left out, and first occurrences keep their order, e.g. own S1 Airport with S1
        // Airport, S2 Center, S2 Center yields only S2 Center. An empty result is still non-null.
        added.add(this.trip2.getName() + this.trip2.getDirection());
        for (Trip next : additionalTrips) {
            if (!added.contains(next.getName() + next.getDirection())) {
                deduplicatedAlternatives.add(next);
                added.add(next.getName() + next.getDirection());
            }
        }
        return deduplicatedAlternatives;
    }
}
