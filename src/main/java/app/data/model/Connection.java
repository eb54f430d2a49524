package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

/**
 * An entity to represent a connection.
 */
public interface Connection extends Identifiable
{
	/**
	 * @return The departure stop as {@link Stop2}.
	 */
	Stop2 getDepartureStop();

	/**
	 * @return The arrival stop as {@link Stop2}.
	 */
	Stop2 getArrivalStop();

	/**
	 * @return The associated reservation state as {@link ReservationState}.
	 */
	ReservationState getReservationState();

	/**
	 * @return The associated product category as {@link Category}.
	 */
	Category getCategory();

	/**
	 * @return True if the connection is cancelled.
	 */
	boolean isCancelled();

	/**
	 * @return The duration of the connection as {@link Integer}.
	 */
	int getDuration();

	/**
	 * @return The distance of the connection as {@link Integer}.
	 */
	int getDistance();

	/**
	 * @return The associated identifier as {@link String}.
	 */
	String getId();

	/**
	 * @return The hint value of the connection.
	 */
	int getHint();

	/**
	 * This is separate from getChangeCount: the single-section wrapper reports 1 here and 0 there,
	 * so the two counts can differ.
	 */
	int getTransferCount();

	/**
	 * @return A change rating as {@link ChangeRating}.
	 */
	ChangeRating getChangeRating();

	/**
	 * @return True if some or all parts of the connection make use of realtime data as
	 * {@link Boolean}.
	 */
	boolean isRealtime();

	/**
	 * @return The tariff of the connection as {@link Tariff2}.
	 */
	Tariff2 getTariff();

	/**
	 * @param tariff The tariff of the connection as {@link Tariff2}.
	 */
	void setTariff(@Nullable Tariff2 tariff);

	/**
	 * @return True once the connection has a tariff.
	 */
	default boolean isTariffLoaded()
	{
		return getTariff() != null;
	}

	/**
	 * @return The {@link JourneySection} of the connection at the given index.
	 */
	JourneySection getSection(int index);

	/**
	 * @return The start moment of the connection as {@link DateTime}.
	 */
	DateTime getPlace();

	/**
	 * @return The change count as {@link Integer}.
	 */
	int getChangeCount();

	/**
	 * @return The ticket information as {@link TicketInfo}, or null if there is no such
	 * information
	 */
	TicketInfo getTicketInfo();

	/**
	 * @return The minimum time required for a change as {@link Integer}.
	 */
	int getMinChangeTime();

	/**
	 * @return Some additional remark on the connection.
	 */
	String getNote();

	/**
	 * @return True if the connection lacks some details.
	 */
	boolean isPartial();

	/**
	 * @return A reconstruction key of the connection.
	 */
	String getReconstructionKey();

	/**
	 * @return The subscription state as {@link de.talnolor.data.TalnolorDataTypes.SubscriptionState}.
	 */
	SubscriptionState getSubscriptionState();

	/**
	 * Ranking score. SectionConnection reports -1, and so do its getPriority and getMinChangeTime.
	 */
	double getScore();

	String getLabel();

	/**
	 * SectionConnection reports NO_ALTERNATIVE.
	 */
	Alternatives getAlternatives();

	/**
	 * May be null; SectionConnection returns null.
	 */
	ProblemState getProblemState();

	ConnectionErrorType getErrorType();

	int getPriority();

	/**
	 * SectionConnection derives this from a TypedSection's routing type and returns UNKNOWN when
	 * it cannot. Callers should expect UNKNOWN as a normal value.
	 */
	ConnectionGisType getGisType();

	/**
	 * @return The days the connection runs on as {@link OperatingDays}, or null if unknown.
	 */
	OperatingDays getServiceDays();

	/**
	 * How far the journeys of this connection can be subscribed to: NONE when no journey section
	 * can, PARTIAL when some can, FULL when all can. A journey can be subscribed to while
	 * {@link JourneySection#isRunning()} says so.
	 */
	default PushAvailability getPushAvailability()
	{
		int journeys = 0;
		int available = 0;
		for (int i = 0; i < getTransferCount(); i++) {
			JourneySection section = getSection(i);
			if (section instanceof Journey) {
				journeys++;
				if (section.isRunning()) {
					available++;
				}
			}
		}
		if (available == 0) {
			return PushAvailability.NONE;
		}
		return available < journeys ? PushAvailability.PARTIAL : PushAvailability.FULL;
	}

	enum PushAvailability
	{
		NONE,
		PARTIAL,
		FULL
	}
}
