package app.core.data.news;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One entry of a news feed. readFlag is the stored read state; savedFlag is the state to store
 * once the item was shown (it becomes true when the item is displayed).
 */
public class NewsItem {

    @Nullable
    public NewsChannel channel;
    /**
     * The feed's guid of the entry, or its link when it has none.
     */
    @NonNull
    public String id = "";
    @NonNull
    public String title = "";
    @NonNull
    public String description = "";
    @NonNull
    public String link = "";
    /**
     * Publication time in milliseconds, 0 when unknown.
     */
    public long published;
    public boolean readFlag;
    public boolean savedFlag;

    /**
     * True when the stored read state already matches what would be stored.
     */
    public boolean isSaved() {
        return readFlag == savedFlag;
    }
}
