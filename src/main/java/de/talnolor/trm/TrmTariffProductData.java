package de.talnolor.trm;

import app.data.model.FareLocation;

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;

import java.util.Date;
import java.util.List;

/**
 * A ticket product that a campaign names by its product id alone, for the ticket shop library.
 * It carries no price, zones or locations.
 */
public class TrmTariffProductData implements TariffProductData {

	public final String productId;

	public TrmTariffProductData(String productId) {
		this.productId = productId;
	}

	@Override
	public String getComfortLevelIdentifier() {
		return null;
	}

	@Override
	public String getCurrency() {
		return null;
	}

	@Override
	public String getCustomerTypeIdentifier() {
		return null;
	}

	@Override
	public FareLocation getDestinationLocation() {
		return null;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public int getPrice() {
		return 0;
	}

	@Override
	public String getProductIdentifier() {
		return productId;
	}

	@Override
	public String getProductOwnerIdentifier() {
		return null;
	}

	@Override
	public int getQuantity() {
		return 1;
	}

	@Override
	public String getReconstructionKey() {
		return null;
	}

	@Override
	public FareLocation getStartLocation() {
		return null;
	}

	@Override
	public String getTariffLevelIdentifier() {
		return null;
	}

	@Override
	public List<String> getTariffZoneIdentifiers() {
		return null;
	}

	@Override
	public Date getValidityBegin() {
		return null;
	}

	@Override
	public FareLocation getViaLocation() {
		return null;
	}

	/**
	 * A product without relation data goes to the shop as a product of its own.
	 */
	@Override
	public boolean isFlatFare() {
		return true;
	}

	@Override
	public TicketingLibraryType requiredLibrary() {
		return TicketingLibraryType.EOS;
	}
}
