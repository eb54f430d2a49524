package app.data.model;

/**
 * An attribute of a journey item.
 */
public interface Attribute
{
	/**
	 * @return An identifier for the attribute.
	 */
	String getId();

	/**
	 * @return A short code for the attribute.
	 */
	String getCode();

	/**
	 * @return The rank of the attribute.
	 */
	int getRank();

	/**
	 * @return An array of string values as supplied with the attribute.
	 */
	String[] getValues();
}
