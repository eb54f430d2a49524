package app.news.rss;

import androidx.annotation.Nullable;

import app.core.data.news.NewsItem;
import app.main.ScreenHost;

/**
 * The host that news screens are opened in, and the callback of a news check.
 */
public final class NewsActions {

    @Nullable
    public static ScreenHost host;

    private NewsActions() {
    }

    public static void init(@Nullable ScreenHost screenHost) {
        host = screenHost;
    }

    /**
     * Gets the unread entry a check found, or null when there is none.
     */
    public interface Callback {
        void onResult(@Nullable NewsItem item);
    }
}
