package app.connection.kids;

import androidx.annotation.NonNull;

import app.connection.display.RouteStyler;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Defines a Section's looks within a connection. The colors and line styles
 * are taken from a {@link RouteStyler}.
 */
public abstract class SectionItem extends ConnectionItem {
	/**
	 * The styler giving the colors and line styles of this SectionItem.
	 */
	@NonNull
	public RouteStyler section;

	/**
	 * Upper line, marker and lower line all share the styler's color. The marker style is left to
	 * subclasses.
	 */
	public SectionItem(@NonNull RouteStyler section) {
		this.section = section;
	}

	@Override
	public int getLowerLineColor() {
		return section.getColor();
	}

	@Override
	public int getMarkerColor() {
		return section.getColor();
	}

	@Override
	public int getUpperLineColor() {
		return section.getColor();
	}


	@Override
	public TalnolorDataTypes.LineStyle getUpperLineStyle() {
		// Upper and lower lines always use the same style.
		return section.getLineStyle();
	}

	@Override
	public TalnolorDataTypes.LineStyle getLowerLineStyle() {
		return section.getLineStyle();
	}


}
