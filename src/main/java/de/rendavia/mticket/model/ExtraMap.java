package de.rendavia.mticket.model;

import java.util.HashMap;

/**
 * The free-form parameters of a message action, by name.
 */
public class ExtraMap extends HashMap<String, Object> {
}
