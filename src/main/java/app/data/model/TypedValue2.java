/*
 * Pairs a tariff action type with its string value.
 */
package app.data.model;

public interface TypedValue2
{
	TariffActionType getType();

	String getValue();
}
