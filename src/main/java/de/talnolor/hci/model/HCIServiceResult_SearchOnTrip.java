package de.talnolor.hci.model;

/** Search-on-trip result: the onward connections of a trip search, with its common lists and context. */
public class HCIServiceResult_SearchOnTrip extends HCIServiceResult_GenericTripSearch {
}
