package app.data.model;

/**
 * How a section or segment is drawn: its product icon, line color and width.
 */
public interface LineStyle
{
	Icon2 getIcon();

	/**
	 * @return The line color as ARGB, or 0 for none.
	 */
	int getColor();

	int getWidth();
}
