package de.talnolor.hci.model;

/** Message tag. */
public enum HCIMessageTagType {
    RES_GEO_FLY_WEB
}
