package app.data.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * An entry of a service group of a tariff.
 */
public interface TariffEntry
{
	List<Message2> getMessages();

	@Nullable
	ExternalContent getExternalContent();

	/**
	 * @return The offers of this entry.
	 */
	List<Tariff> getTariffs();
}
