package de.talnolor.hci.model;

/** Service methods; each names the request and result class of its frame. */
public enum HCIServiceMethod {
    LOC_MATCH,
    LOC_GEO_POS,
    GEO_FEATURE_GEO_POS,
    TRIP_SEARCH,
    RECONSTRUCTION,
    SEARCH_ON_TRIP,
    STATION_BOARD,
    LINE_DETAILS,
    EXPORT,
    GIS_ROUTE,
    SUBSCR_CREATE,
    SUBSCR_DELETE,
    SUBSCR_DETAILS,
    SUBSCR_SNOOZE,
    JOURNEY_DETAILS,
    JOURNEY_MATCH,
    SERVER_INFO
}
