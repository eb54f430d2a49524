/*
 * Screens TrmManager tracks; each name prefixes its banner position names.
 */
package app.trm;

public enum TrmScreen {
	CONNECTION_REQUEST,
	CONNECTION_OVERVIEW,
	CONNECTION_DETAILS,
	DEPARTURE_REQUEST,
	DEPARTURE_RESULTS,
	MOBILITY_MAP,
	JOURNEY_DETAILS,
	LOCATION_DETAILS,
	HOME
}
