package app.wellalin;

import app.stationtable.StationTableSettings;

/**
 * Set on the options overlay by the station board: the overlay's check-box listeners write the
 * chosen countdown and group modes into these settings.
 */
public class OptionsCallback {
    public final StationTableFragment fragment;
    public final StationTableSettings settings;

    public OptionsCallback(StationTableFragment fragment, StationTableSettings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }
}
