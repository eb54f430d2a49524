/*
 * Turns a connection's sections into the step items of the kids navigation screen, looking at each
 * section together with the next one. A TypedSection followed by a Journey becomes an arrival step
 * showing the next ride's product. A TypedSection in last place becomes a walk step to the arrival
 * location. Otherwise a Journey becomes a journey step followed by a ride step, and sections
 * matching none of these add no item.
 */
package app.connection.sections;

import android.content.Context;

import androidx.annotation.NonNull;

import app.connection.display.LocationIconFactory;
import app.connection.display.ProductIcon;
import app.connection.display.RouteStyler;
import app.data.model.Connection;
import app.data.model.Journey;
import app.data.model.TypedSection;
import app.core.kids.navigate.ArrivalStepContext;
import app.core.kids.navigate.JourneyStepContext;
import app.core.kids.navigate.RideStepContext;
import app.core.kids.navigate.WalkStepContext;
import kids.navigate.step.ArrivalStepItem;
import kids.navigate.step.BaseStepItem;
import kids.navigate.step.JourneyStepItem;
import kids.navigate.step.RideStepItem;
import kids.navigate.step.WalkStepItem;

import de.talnolor.android.R;

/**
 * A builder used to create {@link BaseStepItem} for the Kids-App.
 */
public class StopItemBuilder extends BaseSectionBuilder<BaseStepItem> {
	/**
	 * Creates a new builder for the given connection.
	 */
	public StopItemBuilder(@NonNull Context context, @NonNull Connection connection) {
		super(context, connection);
	}

	@Override
	public void buildSection(int index) {
		var section = getSection(index);
		// This is null past the last section, which is how the last-section branch is detected.
		var next = getSection(index + 1);

		// The TypedSection checks come before the Journey check, so a section matching both takes
		// one of these branches.
		if (section instanceof TypedSection && next instanceof Journey) {
			// section followed by a journey

			items.add(new ArrivalStepItem((TypedSection) section, (Journey) next,
					new ProductIcon(context, next), new ArrivalStepContext(helper.context)));

		} else if (section instanceof TypedSection && next == null) {
			// last section, leading to the arrival location

			items.add(new WalkStepItem((TypedSection) section,
					new LocationIconFactory(context, section.getArrivalStop().getLocation()),
					new WalkStepContext(helper.context)));

		} else if (section instanceof Journey) {
			// journey section

			var item = new JourneyStepItem((Journey) section, new ProductIcon(context, section),
					new JourneyStepContext(helper.context));
			if (item.hasExtra()) {
				// The key joins a resource string with the section index, for example key@2 for
				// the third section, so steps from different sections get different keys.
				item.tooltipKey = context.getString(R.string.haf_tooltip_navigate_alternatives_key) + "@" + index;
			}
			items.add(item);

			// The ride step follows its journey step in the list and uses the ride's own route
			// style; its tooltip key is set only when it has a stops summary.
			var item2 = new RideStepItem((Journey) section, RouteStyler.forJourney(context, section),
					new RideStepContext(helper.context));
			if (item2.hasStopsSummary()) {
				item2.tooltipKey = context.getString(R.string.haf_tooltip_navigate_stops_key) + "@" + index;
			}
			items.add(item2);
		}
	}
}
