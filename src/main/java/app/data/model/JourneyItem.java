package app.data.model;

/**
 * One entry of a station board: a trip as it calls at the board's stop.
 */
public interface JourneyItem extends Trip
{
	/**
	 * @return The call at the board's stop.
	 */
	Stop2 getStop();

	/**
	 * @return The board time of the entry, in minutes since midnight of its day.
	 */
	int getTime();

	/**
	 * @return The day and time of the entry.
	 */
	DateTime getEntryDate();

	String getArrivalPlatform();

	String getDeparturePlatform();

	ItemList<Attribute> getAttributes();

	/**
	 * @return The product the trip runs as.
	 */
	Timed getProduct();

	/**
	 * @return True if the journey's details can be fetched and shown.
	 */
	boolean hasDetails();
}
