package app.connection.kids;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Defines a small "Part" of a Section's looks within a connection. The look of
 * a Section is determined by multiple "Parts", like the top line, the point
 * itself and the line on the bottom. The "Parts" may be displayed by using
 * ViewHolders in RecyclerViews. For a continuous connection, the SectionParts
 * may refer to their previous and next SectionParts.
 */
public abstract class ConnectionItem implements ViewTyped {

	/**
	 * The previous sibiling element.
	 */
	public ConnectionItem previous;

	/**
	 * The next sibiling element.
	 */
	public ConnectionItem next;

	/**
	 * Links this item and the given previous item to each other.
	 */
	public void link(@NonNull ConnectionItem previous) {
		// An item already linked to this previous is left unchanged. This check also ends the
		// recursion below.
		if (this.previous == previous)
			return;

		this.previous = previous;
		if (previous.next != this) {
			previous.next = this;
			// Returns at once because this.previous is already set, so linking completes in one
			// pass.
			link(previous);
		}
	}

	public abstract int getUpperLineColor();

	public abstract int getMarkerColor();

	public abstract int getLowerLineColor();

	public abstract TalnolorDataTypes.LineStyle getUpperLineStyle();

	public abstract PerlView.MarkerStyle getMarkerStyle();

	public abstract TalnolorDataTypes.LineStyle getLowerLineStyle();
}
