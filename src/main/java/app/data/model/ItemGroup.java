package app.data.model;

import java.util.List;

/**
 * An aggregate of {@link Identifiable} objects.
 *
 */
public interface ItemGroup extends Identifiable
{
    /**
     * Direct members of the group, of any Identifiable subtype.
     */
    List<? extends Identifiable> getChildren();
}
