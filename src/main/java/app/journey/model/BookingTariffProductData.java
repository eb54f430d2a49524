/*
 * Adapts one booking object from an HCIBookingResult to the TariffProductData interface. The
 * constructor walks the booking object group tree along the dot-separated path, entering the first
 * sub group whose path is a whole-segment prefix of it. It then picks the booking object in the
 * reached group whose own path equals the path. The getters read that object and resolve its
 * integer references (customer type, level, product, zones, start and destination) against the
 * fare entity list of the shared common part. Without a booking object, every getter gives null, 0
 * or false, except the stored path and key and the fixed quantity and library.
 */
package app.journey.model;

import app.data.model.DateTime;
import app.data.model.FareLocation;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCIBookingObj;
import de.talnolor.hci.model.HCIBookingObjGroup;
import de.talnolor.hci.model.HCIBookingResult;
import de.talnolor.hci.model.HCIFareCommon;
import de.talnolor.hci.model.HCIFareEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookingTariffProductData implements TariffProductData {

    /**
     * Shared fare part of the result; its FEL list is the table that the integer references of
     * bookingObj index into.
     */
    public HCIFareCommon common;
    public String path;
    public String reconstructionKey;
    /**
     * The booking object whose path equals path, or null when the walk finds none; every getter
     * that reads it checks for null first.
     */
    public HCIBookingObj bookingObj;

    public BookingTariffProductData(HCIBookingResult result, String path, String reconstructionKey) {
        common = result.getCommon();
        this.path = path;
        this.reconstructionKey = reconstructionKey;

        HCIBookingObjGroup bookingObjGroup = result.getBOG();
        // Each pass goes down one level and stops when a group has no sub group list or no sub
        // group matches; the walk starts at the result's top group, which may be null.
        traverse:
        while (bookingObjGroup != null && bookingObjGroup.getBOGL() != null) {
            List<HCIBookingObjGroup> subBookingObjGroups = bookingObjGroup.getBOGL();
            int i = 0;
            for (; i < subBookingObjGroups.size(); i++) {
                String subPath = subBookingObjGroups.get(i).getP();
                // The first sub group whose path is a prefix of path ending at a "." or at the end
                // of path is entered, and its later siblings are not checked. For path "x.y.z", a
                // group "x.y" is entered, while one with "x.y.z" ends the search.
                if (subPath != null && path.startsWith(subPath)
                        && (path.length() == subPath.length() || path.charAt(subPath.length()) == '.')) {
                    if (subPath.equals(path)) {
                        return;
                    } else {
                        bookingObjGroup = subBookingObjGroups.get(i);
                        break;
                    }
                }
            }
            // no sub group matches the path, so stay at the current group
            if (i == subBookingObjGroups.size()) {
                break traverse;
            }
        }

        // Only the direct booking objects of the reached group are searched, and the first one
        // whose path equals path exactly wins. At group "x.y" with path "x.y.z", an object "x.y.z"
        // is taken and an object "x.y" is not.
        if (bookingObjGroup != null && bookingObjGroup.getBOL() != null) {
            List<HCIBookingObj> bookingObjs = bookingObjGroup.getBOL();
            for (int i = 0; i < bookingObjs.size(); i++) {
                if (path.equals(bookingObjs.get(i).getP())) {
                    bookingObj = bookingObjs.get(i);
                    return;
                }
            }
        }
    }

    @Override
    public String getComfortLevelIdentifier() {
        return bookingObj != null && bookingObj.getFP() != null ? bookingObj.getFP().getCC() : null;
    }

    @Override
    public String getCurrency() {
        return bookingObj != null && bookingObj.getPRC() != null ? bookingObj.getPRC().getCUR() : null;
    }

    @Override
    public String getCustomerTypeIdentifier() {
        if (bookingObj == null) {
            return null;
        }
        // CT is looked up in the fare entity list through getOrNull, and the first ID of the
        // entity found is returned; a null lookup gives null.
        HCIFareEntity orNull = HciUtilsKt.getOrNull(common.getFEL(), bookingObj.getCT());
        return orNull != null ? orNull.getID().get(0) : null;
    }

    @Override
    public FareLocation getDestinationLocation() {
        if (bookingObj != null && bookingObj.getSV() != null) {
            HCIFareEntity orNull = HciUtilsKt.getOrNull(common.getFEL(), bookingObj.getSV().getDS());
            return orNull != null ? new FareEntityLocation(orNull) : null;
        } else {
            return null;
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getPrice() {
        // Amount of the price object, or 0 when there is no booking object or no price.
        return bookingObj != null && bookingObj.getPRC() != null ? bookingObj.getPRC().getAMT() : 0;
    }

    @Override
    public String getProductIdentifier() {
        if (bookingObj == null) {
            return null;
        }
        int PRD = bookingObj.getPRD();
        // A negative PRD marks no product and gives null; a non-negative one indexes FEL directly
        // and returns that entity's first ID.
        if (PRD >= 0) {
            return common.getFEL().get(PRD).getID().get(0);
        }
        return null;
    }

    @Override
    public String getProductOwnerIdentifier() {
        return bookingObj != null ? bookingObj.getFS() : null;
    }

    @Override
    public int getQuantity() {
        // Each booking object counts as a single item.
        return 1;
    }

    @Override
    public String getReconstructionKey() {
        return reconstructionKey;
    }

    @Override
    public FareLocation getStartLocation() {
        if (bookingObj != null && bookingObj.getSV() != null) {
            HCIFareEntity orNull = HciUtilsKt.getOrNull(common.getFEL(), bookingObj.getSV().getOS());
            return orNull != null ? new FareEntityLocation(orNull) : null;
        } else {
            return null;
        }
    }

    @Override
    public String getTariffLevelIdentifier() {
        if (bookingObj == null) {
            return null;
        }
        HCIFareEntity orNull = HciUtilsKt.getOrNull(common.getFEL(), bookingObj.getLVL());
        return orNull != null ? orNull.getID().get(0) : null;
    }

    @Override
    public List<String> getTariffZoneIdentifiers() {
        // Every VL entry indexes FEL and adds its entity's first ID, keeping list order; an absent
        // or empty VL gives null, not an empty list. VL [2, 0] gives the first IDs of entities 2
        // and then 0.
        if (bookingObj != null && bookingObj.getSV() != null) {
            List<Integer> zoneIds = bookingObj.getSV().getVL();
            if (zoneIds != null && !zoneIds.isEmpty()) {
                List<String> identifiers = new ArrayList<>();
                for (int i = 0; i < zoneIds.size(); i++) {
                    identifiers.add(common.getFEL().get(zoneIds.get(i)).getID().get(0));
                }
                return identifiers;
            }
        }
        return null;
    }

    @Override
    public Date getValidityBegin() {
        // Needs both a date and a time; the day of the parsed date and the time as minutes are
        // joined into a DateTime and then converted to a Date.
        if (bookingObj != null && bookingObj.getTV() != null && bookingObj.getTV().getBD() != null && bookingObj.getTV().getBT() != null) {
            return DateTime.of(HciUtilsKt.parseDate(bookingObj.getTV().getBD()).getDate(),
                               HciUtilsKt.parseTimeToMinutes(bookingObj.getTV().getBT())).toDate();
        } else {
            return null;
        }
    }

    @Override
    public FareLocation getViaLocation() {
        return null;
    }

    @Override
    public boolean isFlatFare() {
        // False without a booking object, otherwise the FF flag.
        return bookingObj != null && bookingObj.getFF();
    }

    @Override
    public TicketingLibraryType requiredLibrary() {
        // Fixed ticketing library type, the same for every booking object.
        return TicketingLibraryType.EOS;
    }

}
