package app.data.model;

/**
 * One segment of a section's GIS route, such as one leg of a walk between two turns.
 */
public interface Segment
{
}
