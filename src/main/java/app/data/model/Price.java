package app.data.model;

/**
 * A price: an amount in the smallest unit of its currency, with texts around it.
 */
public interface Price
{
	int getAmount();

	String getCurrency();

	String getPrefix();

	String getSuffix();

	String getHint();

	String getValidity();
}
