package app.data.model;

/**
 * Placeholder for the data-model owner: one part of the GIS route of a section (as
 * ConnectionSection keeps them); nothing reads a member of it yet.
 */
public interface Segment
{
}
