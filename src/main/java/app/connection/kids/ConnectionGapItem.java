package app.connection.kids;

import androidx.annotation.NonNull;

import app.connection.display.RouteStyler;
import app.data.model.Trip;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Item showing the ride on a trip within a connection. A cancelled trip is
 * drawn with a gap marker.
 */
public class ConnectionGapItem extends SectionItem {
	/**
	 * The trip displayed by this item.
	 */
	@NonNull
	public final Trip section2;

	public ConnectionGapItem(@NonNull Trip section, @NonNull RouteStyler style) {
		super(style);
		this.section2 = section;
	}

	@Override
	public PerlView.MarkerStyle getMarkerStyle() {
		// Only a cancelled trip shows the gap marker. Otherwise no marker is drawn, only the
		// styler's lines.
		return section2.getProblem() == TalnolorDataTypes.ProblemState.CANCEL ? PerlView.MarkerStyle.GAP : PerlView.MarkerStyle.NONE;
	}

	@Override
	public int getViewType() {
		// Type 3 selects JourneyViewHolder in ConnectionAdapter.
		return 3;
	}

}
