package de.rendavia.mticket.model.conditional;

/**
 * A "changeableif" condition of type "always": the field can always be changed.
 */
public final class ChangeableIfAlways {
}
