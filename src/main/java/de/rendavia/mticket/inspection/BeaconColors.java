package de.rendavia.mticket.inspection;

/**
 * The colours an inspection beacon's colour code stands for, as CSS colours for the ticket pages.
 */
public final class BeaconColors {

    private static final String[] COLORS = {
            "#D32F2F", // 0 red
            "#388E3C", // 1 green
            "#1976D2", // 2 blue
            "#FBC02D", // 3 yellow
            "#7B1FA2", // 4 purple
            "#F57C00", // 5 orange
    };

    private BeaconColors() {
    }

    /** The CSS colour of the code, or null for a code without colour. */
    public static String getColor(int code) {
        return code >= 0 && code < COLORS.length ? COLORS[code] : null;
    }
}
