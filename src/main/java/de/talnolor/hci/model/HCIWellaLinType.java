package de.talnolor.hci.model;

/** Station board type. */
public enum HCIWellaLinType {
    DEP,
    ARR,
    DEP_MAST,
    ARR_MAST
}
