package de.talnolor.data;

/**
 * The enumerations shared by the data model.
 */
public final class TalnolorDataTypes
{
	private TalnolorDataTypes()
	{
	}

	/**
	 * Whether alternatives exist for a connection.
	 */
	public enum Alternatives
	{
		NO_ALTERNATIVE
	}

	/**
	 * How a change between two sections is rated.
	 */
	public enum ChangeRating
	{
		NO_INFO, IMPOSSIBLE
	}

	/**
	 * Which checksum of a connection is meant: the one for its day, or the one for any day.
	 */
	public enum ConnectionChecksumType
	{
		NORMAL, ANYDAY
	}

	public enum ConnectionErrorType
	{
		OK
	}

	/**
	 * The individual transport a whole connection is made of.
	 */
	public enum ConnectionGisType
	{
		UNKNOWN, WALKONLY, BIKEONLY, CARONLY, PARKRIDE
	}

	public enum ConnectionSortType
	{
		TIME_AUTO
	}

	public enum FlyoutType
	{
		LOCATION, MAP_PLANNER, LIST
	}

	public enum HttpMethod
	{
		GET, POST
	}

	/**
	 * The type of an individual (non-public) section. SectionConnection maps these by ordinal:
	 * 1 walk, 3 bike, 4 car, 5 park and ride, 6 and 7 car; keep the order.
	 */
	public enum IVGisType
	{
		TRANSFER, WALK, UNKNOWN, BIKE, KISSRIDE, PARKRIDE, TAXI, TETA, DEVIATION, CHECKIN, CHECKOUT
	}

	public enum LineStyle
	{
		NONE, SOLID
	}

	public enum MapHintType
	{
		LOADING_INDICATOR, NOTIFICATION, BACKGROUND_TASK
	}

	/**
	 * Status codes of a failed network request.
	 */
	public enum NetworkStatuscodes
	{
		;

		private final int value;

		NetworkStatuscodes(int value)
		{
			this.value = value;
		}

		public int value()
		{
			return value;
		}
	}

	public enum ProblemState
	{
		NOINFO, INTIME, CANCEL
	}

	/**
	 * Which real-time data a request asks the server for; its name is the wire form.
	 */
	public enum RealtimeMode
	{
		SERVER_DEFAULT, FULL, OFF
	}

	public enum ReservationState
	{
		UNKNOWN
	}

	/**
	 * Ordered from online to offline; callers compare search modes by this order.
	 */
	public enum SearchMode
	{
		ONLINE_ONLY, ONLINE_PREFERRED, OFFLINE_PREFERRED, OFFLINE_ONLY
	}

	public enum SubscriptionState
	{
		NO
	}

	public enum TicketingLibraryType
	{
		EOS
	}

	public enum ZugPosMode
	{
		REPORT_ONLY, CALC, CALC_FOR_REPORT_START, CALC_REPORT, CALC_ONLY, CALC_FOR_REPORT, REPORT_ONLY_WITH_STOPS
	}
}
