package app.data.model;

/**
 * A text shown under a label, such as one row of a tariff filter.
 */
public interface LabeledValue
{
	/**
	 * @return The value shown, or null when there is none.
	 */
	String getSecond();
}
