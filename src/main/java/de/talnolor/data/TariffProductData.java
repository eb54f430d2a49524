package de.talnolor.data;

import app.data.model.FareLocation;

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;

import java.util.Date;
import java.util.List;

/**
 * A ticket product as the timetable's fare data describes it, with what a ticketing library needs
 * to sell it: product and owner, customer type, comfort and tariff level, zones, route, validity,
 * price (in cents) and quantity.
 */
public interface TariffProductData {

    String getComfortLevelIdentifier();

    String getCurrency();

    String getCustomerTypeIdentifier();

    FareLocation getDestinationLocation();

    String getPath();

    int getPrice();

    String getProductIdentifier();

    String getProductOwnerIdentifier();

    int getQuantity();

    String getReconstructionKey();

    FareLocation getStartLocation();

    String getTariffLevelIdentifier();

    List<String> getTariffZoneIdentifiers();

    Date getValidityBegin();

    FareLocation getViaLocation();

    boolean isFlatFare();

    TicketingLibraryType requiredLibrary();
}
