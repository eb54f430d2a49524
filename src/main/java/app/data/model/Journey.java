package app.data.model;

/**
 * A vehicle run to transport passengers from one stop to another.
 */
public interface Journey extends Trip, Journey2, JourneySection
{
	boolean isComplete();

	int getSectionCount();

	Trip getTrip(int index);

	/**
	 * Sets the display later returned by getDisplay.
	 */
	void attachDisplay(Display2 display);

	Display2 getDisplay();
}
