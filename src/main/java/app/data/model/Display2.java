package app.data.model;

/**
 * A display attached to a journey (its reservation), which can be stored as text.
 */
public interface Display2
{
	/**
	 * @return The text form the display is stored as.
	 */
	String serialize();
}
