package de.rendavia.mticket;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A product the app asks the ticket shop to sell, as the timetable's fare data describes it.
 */
public interface TICKeosMobileShopProductData {

    String getTMSComfortLevelIdentifier();

    String getTMSCurrency();

    String getTMSCustomerTypeIdentifier();

    TICKeosMobileShopLocation getTMSDestinationLocation();

    String getTMSPath();

    BigDecimal getTMSPrice();

    String getTMSProductIdentifier();

    String getTMSProductOwnerIdentifier();

    int getTMSQuantity();

    String getTMSService();

    TICKeosMobileShopLocation getTMSStartLocation();

    String getTMSTariffLevelIdentifier();

    List<String> getTMSTariffZoneIdentifiers();

    Date getTMSValidityBegin();

    List<TICKeosMobileShopLocation> getTMSViaLocations();
}
