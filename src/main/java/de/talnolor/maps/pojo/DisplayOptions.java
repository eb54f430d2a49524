package de.talnolor.maps.pojo;

/**
 * Which display options a map's settings offer. Read from the map configuration JSON.
 */
public class DisplayOptions {
    public boolean showTrainNumberOption;

    public boolean getShowTrainNumberOption() {
        return showTrainNumberOption;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DisplayOptions && ((DisplayOptions) o).showTrainNumberOption == showTrainNumberOption;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(showTrainNumberOption);
    }
}
