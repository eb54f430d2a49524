package de.talnolor.hci.model;

/** Section type: JNY a ride; the others walks, transfers and the like. */
public enum HCIConSectionType {
    JNY,
    TRSF,
    WALK,
    BIKE,
    KISS,
    PARK,
    TAXI,
    TETA,
    DEVI,
    CHKI,
    CHKO
}
