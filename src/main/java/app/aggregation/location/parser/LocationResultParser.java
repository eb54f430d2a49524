package app.aggregation.location.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.LocationEntry;
import app.hci.util.HciUtilsKt;
import app.journey.model.HciTariff;
import app.journey.model.ProductAvailabilityChecker;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Turns the locations of HCI answers into app locations.
 */
public class LocationResultParser {

    /**
     * One location of an answer's common list (a stop): its name, server id, station number, coordinates
     * (millionths of a degree), the products of common that serve it and its tariff.
     */
    @NonNull
    public Location parse(@NonNull HCILocation hciLocation, @Nullable HCICommon common) {
        HCICoord crd = hciLocation.getCrd();
        Location location;
        if (crd != null && crd.getX() != null && crd.getY() != null) {
            location = new Location(hciLocation.getName(), crd.getX(), crd.getY());
            if (crd.getZ() != null) {
                location.setZ(crd.getZ());
            }
        } else {
            location = new Location(hciLocation.getName());
        }
        location.setId(hciLocation.getId());
        if (hciLocation.getExtId() != null && hciLocation.getExtId().matches("\\d+")) {
            location.setStationNumber(Integer.parseInt(hciLocation.getExtId()));
        }
        location.setType(Location.TYPE_STATION);
        if (common != null && hciLocation.getPRefL() != null) {
            for (Integer prodX : hciLocation.getPRefL()) {
                HCIProduct product = HciUtilsKt.getOrNull(common.getProdL(), prodX);
                if (product != null) {
                    location.getProducts().add(new ProductAvailabilityChecker(product, common));
                }
            }
        }
        if (common != null && hciLocation.getTrfRes() != null) {
            location.setTariff(new HciTariff(hciLocation.getTrfRes(), common, null));
        }
        return location;
    }

    /**
     * The locations an answer found, in the answer's order.
     *
     * @param nearby true for the answer to a search around a point (its LOC_GEO_POS results are
     *               read), false for the answer to a search by name (LOC_MATCH results)
     */
    @NonNull
    public List<Location> parse(@Nullable HCIResult result, boolean nearby) {
        List<Location> locations = new ArrayList<>();
        if (result == null) {
            return locations;
        }
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            HCIServiceResult res = frame.getRes();
            HCICommon common = null;
            if (nearby && res instanceof HCIServiceResult_LocGeoPos) {
                common = ((HCIServiceResult_LocGeoPos) res).getCommon();
            } else if (!nearby && res instanceof HCIServiceResult_LocMatch) {
                common = ((HCIServiceResult_LocMatch) res).getCommon();
            }
            if (common != null) {
                for (HCILocation hciLocation : common.getLocL()) {
                    locations.add(parse(hciLocation, common));
                }
            }
        }
        return locations;
    }

    /**
     * Every location a station board answer lists (its common location list), in the answer's
     * order.
     */
    @NonNull
    public Vector<LocationEntry> parseLocations(@Nullable HCIResult result) {
        Vector<LocationEntry> entries = new Vector<>();
        if (result == null) {
            return entries;
        }
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            if (frame.getRes() instanceof HCIServiceResult_WellaLin) {
                HCICommon common = ((HCIServiceResult_WellaLin) frame.getRes()).getCommon();
                if (common != null) {
                    for (HCILocation hciLocation : common.getLocL()) {
                        entries.add(new LocationEntry(parse(hciLocation, common)));
                    }
                }
            }
        }
        return entries;
    }
}
