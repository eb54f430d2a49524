package de.rendavia.mticket.model.filter;

/**
 * One rule of a {@link FilterGroup} (time range, day window, day blacklist, schedule).
 */
public abstract class Filter {
}
