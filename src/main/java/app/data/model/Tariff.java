package app.data.model;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * One offer of a tariff: a ticket or fare with its name, texts, price, the label of its buy
 * button and the external content that sells it.
 */
public interface Tariff
{
	String getName();

	@Nullable
	String getSubtitle();

	@Nullable
	String getDescription();

	/**
	 * @return A detail text shown with the offer, or null.
	 */
	@Nullable
	String getDetail();

	@Nullable
	Price getPrice();

	/**
	 * @return The label of the buy button, or null for the default label.
	 */
	@Nullable
	String getButtonText();

	@Nullable
	ExternalContent getExternalContent();

	boolean isSelected();

	/**
	 * @return Whether the offer can be bought.
	 */
	boolean isAvailable();

	/**
	 * @return The product code of the offer in the ticketing system, or null.
	 */
	@Nullable
	String getProductCode();

	@Nullable
	Map<String, List<String>> getAttributes();
}
