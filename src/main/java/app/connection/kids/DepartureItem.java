package app.connection.kids;

import androidx.annotation.NonNull;

import app.connection.text.ConnectionTextProvider;
import app.data.model.JourneySection;

/**
 * Defines the looks of the departure at the start of a trip within a
 * connection.
 */
public class DepartureItem extends StopSectionItem {

	public DepartureItem(@NonNull JourneySection section, boolean cancelled,
						 @NonNull ConnectionTextProvider formatter2) {
		// Always a departure stop. Its view type 0 puts it in the start row with the trip hint.
		super(section, true, cancelled, formatter2);
	}

	@Override
	public int getViewType() {
		return 0;
	}

}
