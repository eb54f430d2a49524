package app.connection.display;

/**
 * Layout of the route diagram of a connection.
 */
public class RouteDiagramLayout {

    /**
     * The settings of the layout: penalties for overlapping and missing labels and for sections
     * drawn out of order or out of proportion, and whether the full width is used.
     */
    public interface Config {
    }
}
