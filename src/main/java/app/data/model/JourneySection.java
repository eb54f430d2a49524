package app.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;

/**
 * Representation of a part of a {@link app.data.model.Journey}.
 */
public interface JourneySection extends Identifiable, Routable
{
	/**
	 * @return An icon for representing this section as {@link Icon2}.
	 */
	@NonNull Icon2 getIcon();

	/**
	 * @return The name of the section as {@link String}.
	 */
	@Nullable String getName();

	/**
	 * @return The departure stop as {@link Stop2}.
	 */
	Stop2 getDepartureStop();

	/**
	 * @return The arrival stop as {@link Stop2}.
	 */
	Stop2 getArrivalStop();

	/**
	 * @return The start zone of the section.
	 * @see #getZone()
	 */
	@NonNull
	LineStyle getStartZone();

	/**
	 * @return The zone of the section.
	 */
	@NonNull LineStyle getZone();

	/**
	 * SectionConnection treats -1 here as unknown and reports 0.
	 */
	int getDuration();

	int getDistance();

	int getPassCount();

	int getArrivalDelay();

	/**
	 * @return The change rating as {@link de.talnolor.data.TalnolorDataTypes.ChangeRating}.
	 */
	ChangeRating getChangeRating();

	int getCapacity();

	int getStopCount();

	ItemList<Attribute> getAttributes();

	int getEndIndex();

	/**
	 * The flag controls whether cancelled parts are allowed when the filter is applied.
	 */
	boolean applyFilter(boolean allowCancelled);

	boolean isRunning();
}
