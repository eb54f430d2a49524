package app.data.model;

/**
 * Placeholder for the data-model owner: one part of the GIS route of a section (as
 * ConnectionSection keeps them), listed among the section's items between its stops.
 */
public interface Segment extends Identifiable
{
}
