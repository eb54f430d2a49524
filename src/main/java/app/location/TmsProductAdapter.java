/*
 * Presents one tariff product to the shop library as both product data and relation data, reading
 * each value from the product on demand. Start, destination and via locations are wrapped in
 * TmsLocationAdapter, so they must be fare entity locations. Getters that check the product return
 * null, 0 or an empty list when it is missing, but the path, price, reference and validity begin
 * getters need a non-null product.
 */
package app.location;

import android.content.Context;

import de.rendavia.mticket.TICKeosMobileShopLocation;
import de.rendavia.mticket.TICKeosMobileShopProductData;
import de.rendavia.mticket.TICKeosMobileShopRelationData;
import de.rendavia.mticket.TickeosLibrary;
import de.talnolor.data.TariffProductData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TmsProductAdapter implements TICKeosMobileShopProductData, TICKeosMobileShopRelationData {

    public Context context;
    public TariffProductData product;
    /**
     * Handed back unchanged as the service name.
     */
    public String service;

    public TmsProductAdapter(Context context, TariffProductData product, String service) {
        this.context = context;
        this.product = product;
        this.service = service;
    }

    @Override
    public String getTMSComfortLevelIdentifier() {
        return product != null ? product.getComfortLevelIdentifier() : null;
    }

    @Override
    public String getTMSCurrency() {
        return product != null ? product.getCurrency() : null;
    }

    @Override
    public String getTMSCustomerTypeIdentifier() {
        return product != null ? product.getCustomerTypeIdentifier() : null;
    }

    @Override
    public TICKeosMobileShopLocation getTMSDestinationLocation() {
        return product != null && product.getDestinationLocation()!= null ? new TmsLocationAdapter(product.getDestinationLocation()) : null;
    }

    @Override
    public String getTMSPath() {
        return product.getPath();
    }

    @Override
    public BigDecimal getTMSPrice() {
        // A negative price stands for no known price and yields null rather than a negative
        // amount.
        if (product.getPrice() < 0) {
            return null;
        }

        // The stored value is divided by 100 into currency units, so 250 becomes 2.5.
        return new BigDecimal(product.getPrice()).divide(new BigDecimal(100));
    }

    @Override
    public String getTMSProductIdentifier() {
        return product != null ? product.getProductIdentifier() : null;
    }

    @Override
    public String getTMSProductOwnerIdentifier() {
        return null;
    }

    @Override
    public int getTMSQuantity() {
        return product != null ? product.getQuantity() : 0;
    }

    @Override
    public String getTMSReference() {
        return product.getReconstructionKey();
    }

    @Override
    public String getTMSService() {
        return service;
    }

    @Override
    public TICKeosMobileShopLocation getTMSStartLocation() {
        return product != null && product.getStartLocation() != null ? new TmsLocationAdapter(product.getStartLocation()) : null;
    }

    @Override
    public String getTMSTariffLevelIdentifier() {
        return product != null ? product.getTariffLevelIdentifier() : null;
    }

    @Override
    public List<String> getTMSTariffZoneIdentifiers() {
        // A missing product gives a new empty list; otherwise whatever the product returns is
        // passed on.
        return product != null ? product.getTariffZoneIdentifiers() : new ArrayList<>();
    }

    @Override
    public Date getTMSValidityBegin() {
        Date date = product.getValidityBegin();

        if (date == null) {
            return null;
        }

        // Formatting and parsing use the same pattern and the library's time zone, so the instant
        // survives except for its sub-second part; 10:00:00.750 comes back as 10:00:00.000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TickeosLibrary.getTimezone(context));

        // the round trip through the format drops the milliseconds
        try {
            return dateFormat.parse(dateFormat.format(date));
        } catch (ParseException e) {
            // Returns null rather than failing when the formatted text cannot be read back.
            return null;
        }
    }

    @Override
    public List<TICKeosMobileShopLocation> getTMSViaLocations() {
        // At most one via location is passed: the result is a one-element list, or null rather
        // than an empty list when there is none.
        if (product != null && product.getViaLocation() != null) {
            List<TICKeosMobileShopLocation> viaNodes = new ArrayList<>();

            viaNodes.add(new TmsLocationAdapter(product.getViaLocation()));

            return viaNodes;
        }

        return null;
    }

}
