/*
 * Station-board request that extends the shared request with possible destinations, a text filter,
 * train indices, a board URL and a mast flag. It also carries a trip and stop reference and
 * filters that are kept out of the stored form. The properties-map constructor reads the same keys
 * that describe writes, and the copy constructor re-parses serialize() output through it.
 * toParameterMap and restoreLocations expose the possible destinations under numbered keys, so a
 * location lookup can swap them out. Reference times combine a stop's minute value with the date
 * of the trip route's request time.
 */
package c.a.r.stationtable;

import app.main.AppConfig;
import app.main.AppConfigBase;
import app.data.model.DateTime;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.request.task.ConnectionListItem;
import app.core.util.RequestUtils;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes;

import java.util.Map;
import java.util.Vector;

public class StationTableRequest extends ConnectionListItem {
    public String wellaLinUrl;
    public Location[] possibleDestinations;
    public int startTrainIndex;
    public int targetTrainIndex;
    public String textFilter;
    /**
     * Selects the DEP_MAST or ARR_MAST board type in StationTableTask instead of DEP or ARR.
     */
    public boolean mast;
    /**
     * The trip and its stop a board is asked for (feeder and fetcher trains of "my train"); not
     * part of the stored form.
     */
    public Trip trip;
    /**
     * The stop whose arrival and departure values feed getReferenceArrival and
     * getReferenceDeparture.
     */
    public Stop2 stop;
    /**
     * Limits the board to journeys of one type; null shows all. Not part of the stored form.
     */
    public String typeFilter;
    /**
     * The real-time data the board is asked with; null leaves it to the server. Not part of the
     * stored form.
     */
    public TalnolorDataTypes.RealtimeMode realtimeMode;

    public StationTableRequest() {
    }

    /**
     * The reference stop's departure on the trip's day, or null without one.
     */
    public DateTime getReferenceDeparture() {
        return referenceTime(stop != null ? stop.getDepartureTime() : -1);
    }

    /**
     * The reference stop's arrival on the trip's day, or null without one.
     */
    public DateTime getReferenceArrival() {
        return referenceTime(stop != null ? stop.getArrivalTime() : -1);
    }

    /**
     * Returns null without a trip, for negative minutes (the getters pass -1 when there is no
     * stop), or when the route reference or its request time is missing. Example: a stop departure
     * value of 510 with route request date D gives DateTime.of(D, 510).
     */
    public final DateTime referenceTime(int minutes) {
        if (trip == null || minutes < 0 || trip.getRouteRef() == null || trip.getRouteRef().getRequestDateTime() == null) {
            return null;
        }
        return DateTime.of(trip.getRouteRef().getRequestDateTime().getDate(), minutes);
    }

    /**
     * The id of the reference trip on the server.
     */
    public String getJourneyId() {
        return trip != null ? trip.getId() : null;
    }

    @Override
    public int getProductBits() {
        // Returns 0 while the configuration has no context. Otherwise it returns the configured
        // resource integer.
        AppConfig config = (AppConfig) AppConfigBase.instance;
        if (config.context == null) {
            return 0;
        } else
            return config.context.getResources().getInteger(R.integer.haf_default_stationtable_request_product_bits);
    }

    @Override
    public Map<String, Location> toParameterMap() {
        // Adds one key per non-null destination after the base map's entries, so indices can have
        // gaps. Example: destinations [A, null, C] add "possibleDestinations.0" and
        // "possibleDestinations.2".
        Map<String, Location> params = super.toParameterMap();
        if (this.possibleDestinations != null) {
            for (int i = 0; i < this.possibleDestinations.length; i++) {
                if (this.possibleDestinations[i] != null) {
                    params.put("possibleDestinations." + i, this.possibleDestinations[i]);
                }
            }
        }

        return params;
    }

    @Override
    public void restoreLocations(Map<String, Location> from) {
        super.restoreLocations(from);
        // Only fills slots of the existing array. The array is never resized, keys beyond its
        // length are ignored, and a slot whose key is missing keeps its value.
        if (this.possibleDestinations != null) {
            for (int i = 0; i < this.possibleDestinations.length; i++) {
                if (from.containsKey("possibleDestinations." + i)) {
                    this.possibleDestinations[i] = from.get("possibleDestinations." + i);
                }
            }
        }
    }

    @Override
    public boolean isDepartureSearchable() {
        // An arrival request is never departure-searchable, whatever the base class decides.
        return this.departure && super.isDepartureSearchable();
    }

    public StationTableRequest(Location location, DateTime time, boolean departure) {
        super(location, time, departure);
    }

    public StationTableRequest(StationTableRequest request) {
        // Fields kept out of the stored form (trip, stop, typeFilter, realtimeMode) start at their
        // defaults in the copy.
        this(RequestUtils.parseProperties(request.serialize()));
    }

    public StationTableRequest(Map<String, String> properties) {
        super.applyParameters(properties);

        Vector v = new Vector();
        // Reads indices 0, 1, 2 and so on, with the vector's size serving as the next index, and
        // stops at the first missing key. Example: keys for 0, 1 and 3 give two destinations, and
        // index 3 is never read.
        while(properties.containsKey(new StringBuilder("possibleDestinations").append(v.size()).toString())) {
            v.addElement(Location.createLocation(properties.get(new StringBuilder("possibleDestinations").append(v.size()).append("Name").toString()), properties.get(new StringBuilder("possibleDestinations").append(v.size()).toString())));
        }

        if(v.size() > 0) {
            possibleDestinations = new Location[v.size()];
            v.copyInto(possibleDestinations);
        }
        if(properties.get("textFilter") != null) {
            textFilter = properties.get("textFilter");
        }
        // The target index is read only when the start index key is present. A missing or
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if(properties.get("iStartStationTrain") != null) {
            startTrainIndex = Integer.parseInt(
                    properties.get("iStartStationTrain"));
            targetTrainIndex =
                    Integer.parseInt(properties.get("iTargetStationTrain"));
        }
        if(properties.get("stboardurl") != null) {
            wellaLinUrl = properties.get("stboardurl");
        }
    }

    @Override
    public String describe(int min) {
        StringBuilder stringBuilder = new StringBuilder(2048);
        stringBuilder.append("type=");
        stringBuilder.append(1);
        stringBuilder.append("\n");
        stringBuilder.append(super.describe(min));
        if((min & 0x400) == 0) {
            if(this.possibleDestinations != null) {
                for(int i = 0; i < this.possibleDestinations.length; ++i) {
                    stringBuilder.append("possibleDestinations");
                    stringBuilder.append(i);
                    stringBuilder.append("Name=");
                    stringBuilder.append(this.possibleDestinations[i].getName());
                    stringBuilder.append("\n");
                    stringBuilder.append("possibleDestinations");
                    stringBuilder.append(i);
                    stringBuilder.append("=");
                    stringBuilder.append(this.possibleDestinations[i].getLocationAsString());
                    stringBuilder.append("\n");
                }
            }
            if(this.textFilter != null) {
                stringBuilder.append("textFilter=");
                stringBuilder.append(this.textFilter);
                stringBuilder.append("\n");
            }
        }

        // A start index of 0 writes neither index, so the target index is kept only alongside a
        // non-zero start index.
        if(this.startTrainIndex != 0) {
            stringBuilder.append("iStartStationTrain=");
            stringBuilder.append(this.startTrainIndex);
            stringBuilder.append("\n");
            stringBuilder.append("iTargetStationTrain=");
            stringBuilder.append(this.targetTrainIndex);
            stringBuilder.append("\n");
        }

        if(this.wellaLinUrl != null) {
            stringBuilder.append("stboardurl=");
            stringBuilder.append(this.wellaLinUrl);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }
}
