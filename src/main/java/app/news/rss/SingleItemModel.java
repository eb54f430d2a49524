/*
 * Holds a single NewsChannel in a LoadableModel, seeded with the channel passed to the
 * constructor.
 */
package app.news.rss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.news.NewsChannel;
import app.core.data.news.NewsDataSource;

/**
 * One channel's entries, reloaded through the news data source.
 */
public class SingleItemModel extends LoadableModel<NewsChannel> {

    public SingleItemModel(@NonNull NewsDataSource dataSource, @NonNull NewsChannel channel) {
        super(dataSource);
        data.setValue(channel);
    }

    @Override
    public boolean isEmpty(@Nullable NewsChannel channel) {
        // A null channel and a channel with no items both count as empty.
        return channel == null || channel.items.isEmpty();
    }
}
