/*
 * Route diagram layout configuration, read from app settings once, when getInstance first creates
 * the singleton. Four integer penalties weight layout faults (overlap, missing label,
 * non-monotonic, non-proportional, locally and globally). Two flags control use of full width and
 * label overlap in the last section. Changes to the settings after that first read are not picked
 * up.
 */
package app.connection.display;

import app.main.AppConfig;

public class RouteDiagramSettings implements RouteDiagramLayout.Config {

    public static RouteDiagramSettings instance;
    public int overlapPenalty;
    public int noLabelPenalty;
    public int nonMonotonicPenalty;
    public int nonProportionalPenalty;
    public int globalNonProportionalPenalty;
    public boolean useFullWidth;
    public boolean allowLastSectionOverlappingLabel;

    public RouteDiagramSettings() {
        overlapPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_OVERLAP_PENALTY", 1000);
        noLabelPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NO_LABEL_PENALTY", 1000);
        nonMonotonicPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NON_MONOTONIC_PENALTY", 100);
        nonProportionalPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NON_PROPORTIONAL_PENALTY", 10);
        globalNonProportionalPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_GLOBAL_NON_PROPORTIONAL_PENALTY", 10);

        useFullWidth = AppConfig.instance.settings.getBoolean("ROUTE_DIAGRAM_USE_FULL_WIDTH", false);
        // Allowing the last section to overlap a label needs its own flag on and the bar style
        // off. With bar style on, it is always false.
        allowLastSectionOverlappingLabel = (
            AppConfig.instance.settings.getBoolean("ROUTE_DIAGRAM_ALLOW_LAST_SECTION_OVERLAPPING_LABEL", false) &&
            !AppConfig.instance.settings.getBoolean("ROUTE_DIAGRAM_BAR_STYLE", false)
        );
    }

    public static RouteDiagramSettings getInstance() {
        if (instance == null) {
            instance = new RouteDiagramSettings();
        }
        return instance;
    }
}
