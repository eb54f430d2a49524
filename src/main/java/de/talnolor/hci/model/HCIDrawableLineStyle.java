package de.talnolor.hci.model;

/** A line draw style that journeys and routes refer to by index. */
public class HCIDrawableLineStyle {
}
