/*
 * Adapts a single journey section to the Connection interface. Stops, distance, duration and
 * messages come from the section, and every other property returns a fixed neutral value such as
 * null, -1, 0, UNKNOWN or NO. The id is the same constant string for every instance.
 * getTransferCount reports one, and getSection returns the wrapped section for any index, so loops
 * over sections see exactly that section. getPushAvailability therefore reflects only whether it
 * is a running Journey. The routing type of a TypedSection is mapped to a GIS type.
 */
package app.data.model;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

/**
 * A connection wrapper for supporting {@link JourneySection} representations of journeys.
 * Currently supports only single section arrangements.
 */
public final class SectionConnection implements Connection
{
	public final JourneySection section;

	public SectionConnection(JourneySection section)
	{
		this.section = section;
	}

	@Override
	public Stop2 getDepartureStop()
	{
		return section.getDepartureStop();
	}

	@Override
	public Stop2 getArrivalStop()
	{
		return section.getArrivalStop();
	}

	@Override
	public ReservationState getReservationState()
	{
		return ReservationState.UNKNOWN;
	}

	@Override
	public Category getCategory()
	{
		return null;
	}

	@Override
	public boolean isCancelled()
	{
		return false;
	}

	@Override
	public int getDuration()
	{
		// A section duration of -1 becomes 0; every other value, including other negatives, passes
		// through unchanged.
		return section.getDuration() == -1 ? 0 : section.getDuration();
	}

	@Override
	public int getDistance()
	{
		return section.getDistance();
	}

	@Override
	public Message2 getMessage(int index)
	{
		return section.getMessage(index);
	}

	@Override
	public int getMessageCount()
	{
		return section.getMessageCount();
	}

	@Override
	public String getId()
	{
		return "MASTERCON-0";
	}

	@Override
	public int getHint()
	{
		return 0;
	}

	@Override
	public int getTransferCount()
	{
		// One section, so loops that run i from 0 below this count, such as getPushAvailability,
		// call getSection once.
		return 1;
	}

	@Override
	public ChangeRating getChangeRating()
	{
		return ChangeRating.IMPOSSIBLE;
	}

	@Override
	public boolean isRealtime()
	{
		return false;
	}

	@Override
	public Tariff2 getTariff()
	{
		return null;
	}

	/**
	 * The tariff is discarded, so getTariff stays null and isTariffLoaded stays false.
	 */
	@Override
	public void setTariff(Tariff2 tariff)
	{
	}

	/**
	 * The index is ignored and not range-checked; every index yields the wrapped section.
	 */
	@Override
	public JourneySection getSection(int index)
	{
		return section;
	}

	@Override
	public DateTime getPlace()
	{
		return null;
	}

	@Override
	public int getChangeCount()
	{
		return 0;
	}

	@Override
	public TicketInfo getTicketInfo()
	{
		return null;
	}

	@Override
	public int getMinChangeTime()
	{
		return -1;
	}

	@Override
	public String getNote()
	{
		return null;
	}

	@Override
	public boolean isPartial()
	{
		return false;
	}

	@Override
	public String getReconstructionKey()
	{
		return null;
	}

	@Override
	public SubscriptionState getSubscriptionState()
	{
		return SubscriptionState.NO;
	}

	@Override
	public double getScore()
	{
		return -1;
	}

	@Override
	public String getLabel()
	{
		return null;
	}

	@Override
	public Alternatives getAlternatives()
	{
		return Alternatives.NO_ALTERNATIVE;
	}

	@Override
	public ProblemState getProblemState()
	{
		return null;
	}

	@Override
	public ConnectionErrorType getErrorType()
	{
		return ConnectionErrorType.OK;
	}

	@Override
	public int getPriority()
	{
		return -1;
	}

	/**
	 * Only a TypedSection with a non-null type is mapped. The switch goes by the enum's ordinal
	 * position, so reordering the IVGisType constants changes the result. For example, ordinal 5
	 * gives PARKRIDE, ordinals 4, 6 and 7 all give CARONLY, and 0, 2 or anything above 7 fall
	 * through to UNKNOWN.
	 */
	@Override
	public ConnectionGisType getGisType()
	{
		if (section instanceof TypedSection)
		{
			IVGisType type = ((TypedSection) section).getType();
			if (type != null)
			{
				// mapped by the ordinal of the routing type
				switch (type.ordinal())
				{
					case 1:
						return ConnectionGisType.WALKONLY;
					case 3:
						return ConnectionGisType.BIKEONLY;
					case 4:
						return ConnectionGisType.CARONLY;
					case 5:
						return ConnectionGisType.PARKRIDE;
					case 6:
					case 7:
						return ConnectionGisType.CARONLY;
				}
			}
		}
		return ConnectionGisType.UNKNOWN;
	}

	/**
	 * The wrapped section carries no operating days.
	 */
	@Override
	public OperatingDays getServiceDays()
	{
		return null;
	}
}
