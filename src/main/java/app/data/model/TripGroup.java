package app.data.model;

import java.util.List;

/**
 * A group providing promotions.
 */
public interface TripGroup extends ItemGroup
{
    String getSource();

    /**
     * Promotions supplied by this group.
     */
    List<Promotion> getItems();
}
