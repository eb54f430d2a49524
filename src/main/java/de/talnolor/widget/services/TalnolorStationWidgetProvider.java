package de.talnolor.widget.services;

import de.talnolor.android.TalnolorWidgetProvider;

/**
 * The station widget's receiver; it behaves like TalnolorWidgetProvider and is listed in its
 * providerClasses so that the bulk updates reach its widgets.
 */
public class TalnolorStationWidgetProvider extends TalnolorWidgetProvider {
}
