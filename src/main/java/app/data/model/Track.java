package app.data.model;

import androidx.annotation.Nullable;

import app.data.model.adapter.ZoneAdapter;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;
import java.util.Map;

/**
 * A set of positions.
 */
public class Track
{
    /**
     * May stay null; getLocation then returns null.
     */
    public Map<Integer, Location> locationsByIndex;

    public final List<GeoPoint> points;
    public LineStyle zone;

    public Track(final List<GeoPoint> points, @Nullable final LineStyle zone)
    {
        this.points = points;
        this.zone = zone;
    }

    public Track(final List<GeoPoint> points, final JourneySection section)
    {
        this.points = points;
        // Wraps the section's zone instead of taking a zone argument.
        zone = new ZoneAdapter(section.getZone());
    }

    public Location getLocation(final int index)
    {
        // Compares the index with the map size, not with its keys. For example, with keys {0, 5}
        // the size is 2, so getLocation(5) returns null.
        return (locationsByIndex != null && (locationsByIndex.size() > index && index >= 0)) ? locationsByIndex.get(index) : null;
    }
}
