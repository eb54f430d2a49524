package app.data.model;

/**
 * A vehicle run to transport passengers from one stop to another.
 */
public interface Journey extends Trip, Journey2, JourneySection
{
	boolean isJourney();

	int getSectionCount();

	Trip getTrip(int index);

	/**
	 * Sets the display later returned by getDisplay.
	 */
	void attachDisplay(Display2 display);

	Display2 getDisplay();

	boolean isCancelled();

	/**
	 * The stops of the run shown for the section.
	 */
	int getStopCount2();

	/**
	 * The index of the stop passed last, and the progress towards the next one; -1 when unknown.
	 */
	int getPrevStopIndex();

	int getProgress();

	DateTime getDepartureDate();

	ItemList<Category> getOpDays();

	ItemList<String> getNames();

	ItemList<String> getNumbers();

	ItemList<String> getDirections();
}
