package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes.IVGisType;

/**
 * SectionConnection maps getType by ordinal and accepts a null type.
 */
public interface TypedSection extends JourneySection, Named
{
	/**
	 * @return The associated routing type.
	 * @see IVGisType
	 */
	IVGisType getType();

	@Nullable
	String getNote();

	/**
	 * @return True if the section is canceled.
	 */
	boolean isCanceled();

	/**
	 * @return True if the section should be highlighted in the display.
	 */
	boolean isHighlighted();

	Availability getAvailability();

	boolean isChanged();
}
