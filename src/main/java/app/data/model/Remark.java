package app.data.model;

/**
 * A remark on a section, such as a note about the way or the vehicle.
 */
public interface Remark
{
}
