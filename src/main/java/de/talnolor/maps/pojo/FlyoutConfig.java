package de.talnolor.maps.pojo;

/**
 * Settings of the flyouts of a map. Read from the map configuration JSON.
 */
public class FlyoutConfig {
    public boolean hideFlyoutStationtable;

    public boolean getHideFlyoutStationtable() {
        return hideFlyoutStationtable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FlyoutConfig && ((FlyoutConfig) o).hideFlyoutStationtable == hideFlyoutStationtable;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(hideFlyoutStationtable);
    }
}
