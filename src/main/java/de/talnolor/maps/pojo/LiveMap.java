package de.talnolor.maps.pojo;

/**
 * Settings of the live map of vehicle positions. Read from the map configuration JSON.
 */
public class LiveMap {
    public boolean stationFilter;
    public boolean stationFilterAsButton;
    public NetworkHaitiLayer networkLayerRef;
    public Boolean trainPositions;

    public boolean getStationFilter() {
        return stationFilter;
    }

    public boolean getStationFilterAsButton() {
        return stationFilterAsButton;
    }

    public Boolean getTrainPositions() {
        return trainPositions;
    }

    public NetworkHaitiLayer getNetworkLayerRef() {
        return networkLayerRef;
    }

    /**
     * Equal when all fields are equal, so a configuration hashes the same on every start.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveMap other = (LiveMap) o;
        return java.util.Objects.equals(stationFilter, other.stationFilter) && java.util.Objects.equals(stationFilterAsButton, other.stationFilterAsButton) && java.util.Objects.equals(networkLayerRef, other.networkLayerRef) && java.util.Objects.equals(trainPositions, other.trainPositions);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(stationFilter, stationFilterAsButton, networkLayerRef, trainPositions);
    }
}
