package app.connection.kids;

import androidx.annotation.NonNull;

import app.connection.text.ConnectionTextProvider;
import app.data.model.JourneySection;
import app.data.model.Stop2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Defines the looks of a stop (departure or arrival of a section) within a
 * connection. A stop has no colour of its own: its upper line continues the
 * previous item's lower line, its lower line the next item's upper line.
 */
public class StopSectionItem extends ConnectionItem {
	/**
	 * The section whose departure or arrival stop is shown.
	 */
	@NonNull
	public final JourneySection section;
	/**
	 * <code>true</code> for the section's departure stop, <code>false</code> for its arrival stop.
	 */
	public final boolean departure;
	/**
	 * <code>true</code> if the connection is cancelled at this stop.
	 */
	public final boolean cancelled;
	/**
	 * Gives the texts of the row.
	 */
	@NonNull
	public final ConnectionTextProvider formatter;

	public StopSectionItem(@NonNull JourneySection section, boolean departure, boolean cancelled,
						   @NonNull ConnectionTextProvider formatter) {
		this.section = section;
		this.departure = departure;
		this.cancelled = cancelled;
		this.formatter = formatter;
	}

	/**
	 * @return the departure stop of the section for a departure, else its arrival stop.
	 */
	public Stop2 getStop() {
		return departure ? section.getDepartureStop() : section.getArrivalStop();
	}

	/**
	 * @return <code>true</code> if the stop's departure (or arrival) is cancelled.
	 */
	public boolean isStrikethrough() {
		Stop2 stop = getStop();
		return departure ? stop.isDepartureCancelled() : stop.isArrivalCancelled();
	}

	@Override
	public int getViewType() {
		// 1 and 2 select StopViewHolder in ConnectionAdapter.
		return departure ? 1 : 2;
	}

	@Override
	public int getUpperLineColor() {
		return previous instanceof SectionItem ? previous.getLowerLineColor() : 0;
	}

	@Override
	public int getMarkerColor() {
		// the marker takes the colour of the ride it starts or ends
		return departure ? getLowerLineColor() : getUpperLineColor();
	}

	@Override
	public int getLowerLineColor() {
		return next instanceof SectionItem ? next.getUpperLineColor() : 0;
	}

	@Override
	public TalnolorDataTypes.LineStyle getUpperLineStyle() {
		return previous instanceof SectionItem ? previous.getLowerLineStyle() : TalnolorDataTypes.LineStyle.NONE;
	}

	@Override
	public PerlView.MarkerStyle getMarkerStyle() {
		// the first and the last stop of the connection are big, stops between rides small
		return previous == null || next == null ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL;
	}

	@Override
	public TalnolorDataTypes.LineStyle getLowerLineStyle() {
		return next instanceof SectionItem ? next.getUpperLineStyle() : TalnolorDataTypes.LineStyle.NONE;
	}
}
