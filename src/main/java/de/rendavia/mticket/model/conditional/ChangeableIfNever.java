package de.rendavia.mticket.model.conditional;

/**
 * A "changeableif" condition of type "never": the field can never be changed.
 */
public final class ChangeableIfNever {
}
