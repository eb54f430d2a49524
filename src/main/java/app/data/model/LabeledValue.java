package app.data.model;

/**
 * A value shown under a label, such as one row of a tariff's information box. Null when the row
 * carries a label only.
 */
public interface LabeledValue
{
	String getSecond();
}
