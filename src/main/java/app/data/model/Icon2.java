package app.data.model;

/**
 * The icon of a product or line: its product key, colors, style and texts.
 */
public interface Icon2
{
	String getProductKey();

	/**
	 * @return The background color as ARGB, or 0 for none.
	 */
	int getBackgroundColor();

	/**
	 * @return The foreground (text and border) color as ARGB, or 0 for none.
	 */
	int getForegroundColor();

	int getIconStyle();

	String getName();

	String getShortName();

	String getLabel();
}
