package de.talnolor.trm;

/**
 * A banner place: one of the app's screens (named as app.trm.TrmScreen, which looks these up by
 * name as SCREEN + "_TOP", "_BOTTOM" or "_POP") and the place on it. trmFormat() is the SDK's
 * "screen:position" key, e.g. "connection_overview:top".
 */
public enum TrmBannerPosition {
	CONNECTION_REQUEST_TOP("connection_request", "top"),
	CONNECTION_REQUEST_BOTTOM("connection_request", "bottom"),
	CONNECTION_REQUEST_POP("connection_request", "pop"),
	CONNECTION_OVERVIEW_TOP("connection_overview", "top"),
	CONNECTION_OVERVIEW_BOTTOM("connection_overview", "bottom"),
	CONNECTION_OVERVIEW_POP("connection_overview", "pop"),
	CONNECTION_DETAILS_TOP("connection_details", "top"),
	CONNECTION_DETAILS_BOTTOM("connection_details", "bottom"),
	CONNECTION_DETAILS_POP("connection_details", "pop"),
	DEPARTURE_REQUEST_TOP("departure_request", "top"),
	DEPARTURE_REQUEST_BOTTOM("departure_request", "bottom"),
	DEPARTURE_REQUEST_POP("departure_request", "pop"),
	DEPARTURE_RESULTS_TOP("departure_results", "top"),
	DEPARTURE_RESULTS_BOTTOM("departure_results", "bottom"),
	DEPARTURE_RESULTS_POP("departure_results", "pop"),
	MOBILITY_MAP_TOP("mobility_map", "top"),
	MOBILITY_MAP_BOTTOM("mobility_map", "bottom"),
	MOBILITY_MAP_POP("mobility_map", "pop"),
	JOURNEY_DETAILS_TOP("journey_details", "top"),
	JOURNEY_DETAILS_BOTTOM("journey_details", "bottom"),
	JOURNEY_DETAILS_POP("journey_details", "pop"),
	LOCATION_DETAILS_TOP("location_details", "top"),
	LOCATION_DETAILS_BOTTOM("location_details", "bottom"),
	LOCATION_DETAILS_POP("location_details", "pop"),
	HOME_TOP("home", "top"),
	HOME_BOTTOM("home", "bottom"),
	HOME_POP("home", "pop");

	private final String screen;
	private final String position;

	TrmBannerPosition(String screen, String position) {
		this.screen = screen;
		this.position = position;
	}

	public String trmFormat() {
		return screen + ":" + position;
	}
}
