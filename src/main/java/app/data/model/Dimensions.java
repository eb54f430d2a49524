package app.data.model;

/**
 * A set of size constraints.
 */
public interface Dimensions
{
	/**
	 * The category these size limits belong to.
	 */
	Category getCategory();

	int getWidth();

	int getHeight();
}
