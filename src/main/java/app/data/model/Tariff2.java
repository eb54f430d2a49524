package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.TariffProductData;

import java.util.Collection;
import java.util.List;

/**
 * The tariff of a connection: its messages, external contents and the groups of its offers.
 */
public interface Tariff2
{
	List<Message2> getMessages();

	@Nullable
	ExternalContent getExternalContent();

	@Nullable
	ExternalContent getSecondaryContent();

	List<ServiceGroup> getServiceGroups();

	Collection<TripGroup> getTripGroups();

	/**
	 * @return The product data of the tariff product with the given code, or null if there is none.
	 */
	@Nullable
	TariffProductData getProductData(@Nullable String code);

	/**
	 * @return The labelled values of the tariff that the tariff filter shows as rows.
	 */
	List<LabeledValue> getLabeledValues();
}
