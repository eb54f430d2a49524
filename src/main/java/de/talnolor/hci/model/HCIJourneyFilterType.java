package de.talnolor.hci.model;

/** Journey filter type. */
public enum HCIJourneyFilterType {
    PROD,
    LINE
}
