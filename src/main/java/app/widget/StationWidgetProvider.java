package app.widget;

import de.talnolor.android.TalnolorWidgetProvider;

/**
 * Adds nothing of its own; all behaviour comes from TalnolorWidgetProvider.
 */
public class StationWidgetProvider extends TalnolorWidgetProvider {
}
