package de.talnolor.hci.model;

/** Journey filter mode. */
public enum HCIJourneyFilterMode {
    BIT,
    INC,
    EXC
}
