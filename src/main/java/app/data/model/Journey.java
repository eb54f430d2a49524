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

	/**
	 * @return The number of stops of the whole run, as getStop indexes them.
	 */
	int getStopCount2();

	DateTime getDepartureDate();

	/**
	 * @return The days the journey runs on.
	 */
	ItemList<Category> getOpDays();

	/**
	 * @return The names the journey runs under, one for each of its parallel trips.
	 */
	ItemList<String> getNames();

	ItemList<String> getNumbers();

	ItemList<String> getDirections();

	boolean isCancelled();

	/**
	 * The stop where the ride is left: its arrival stop.
	 */
	default Stop2 getExit()
	{
		return getArrivalStop();
	}
}
