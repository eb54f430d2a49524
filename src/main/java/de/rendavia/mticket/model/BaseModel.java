package de.rendavia.mticket.model;

/**
 * Base of the ticket shop's JSON models.
 */
public class BaseModel {
}
