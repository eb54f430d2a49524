package app.data.model;

/**
 * One floor (level) of an indoor map: its id, its display name and the URL template of its tiles.
 */
public class Floor {
    public String id;
    public String name;
    public String url;

    public String getId() {
        return id;
    }
}
