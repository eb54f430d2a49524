/*
 * A read-only promotion entry, as TripGroup lists them; apart from rank and level, each
 * descriptive field, its service groups and its price may be null.
 */
package app.data.model;

import androidx.annotation.Nullable;

import java.util.Collection;

public interface Promotion extends Identifiable
{
    int getRank();

    @Nullable
    String getTitle();

    @Nullable
    String getDescription();

    @Nullable
    String getIcon();

    @Nullable
    String getUrl();

    @Nullable
    ExternalContent getExternalContent();

    int getLevel();

    @Nullable
    Collection<ServiceGroup> getEntries();

    @Nullable
    Price getPrice();
}
