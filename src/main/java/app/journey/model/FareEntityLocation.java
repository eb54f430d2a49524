/*
 * Wraps one HCIFareEntity as a FareLocation, exposing it only through its entity field.
 */
package app.journey.model;

import app.data.model.FareLocation;

import de.talnolor.hci.model.HCIFareEntity;

/**
 * Wrapper to access HCIFareEntities.
 */
public class FareEntityLocation implements FareLocation {
    public HCIFareEntity entity;

    public FareEntityLocation(HCIFareEntity entity) {
        this.entity = entity;
    }
}
