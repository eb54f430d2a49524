package de.talnolor.hci.model;

/** A connection group. */
public class HCIConnectionScoreGroup {
}
