package app.data.model;

/**
 * The icon of a product or line: its resource, colors and texts, and the keys it is looked up by.
 */
public interface Icon2
{
	/**
	 * @return The line key the icon stands for, or null if it stands for none.
	 */
	String getKey();

	/**
	 * @return The key of the line's information, or null.
	 */
	String getLineKey();

	/**
	 * @return The key of the line's status, or null.
	 */
	String getStatusKey();

	/**
	 * @return The name of the icon's drawable resource, or null.
	 */
	String getResource();

	/**
	 * @return The background color as ARGB, or 0 for none.
	 */
	int getBackgroundColor();

	/**
	 * @return The foreground (text and border) color as ARGB, or 0 for none.
	 */
	int getForegroundColor();

	int getIconStyle();

	/**
	 * @return The text shown in the icon.
	 */
	String getText();

	String getName();

	String getShortName();

	String getLabel();
}
