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
        // Looks the index up among the map's keys, so sparse keys such as {0, 5} are found.
        return (locationsByIndex != null && index >= 0) ? locationsByIndex.get(index) : null;
    }
}
