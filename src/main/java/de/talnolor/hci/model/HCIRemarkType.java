package de.talnolor.hci.model;

/** Remark type. */
public enum HCIRemarkType {
    A
}
