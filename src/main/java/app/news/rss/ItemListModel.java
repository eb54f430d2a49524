/*
 * Marks loading, has the repository load the feeds starting from the current list, and posts the
 * stored channels on both update and finish. LoadableModel's overridden setValue then recomputes
 * refreshEnabled.
 */
package app.news.rss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.news.NewsChannel;
import app.core.data.news.NewsFeedRepository;
import app.core.data.request.HintLifecycle;
import app.request.task.TaskResult;

import java.util.List;

/**
 * The list of news channels. refresh loads the feeds again and then shows what is stored.
 */
public class ItemListModel extends LoadableModel<List<NewsChannel>> {

    @NonNull
    public final NewsFeedRepository repository;

    public ItemListModel(@NonNull NewsFeedRepository repository) {
        super(repository);
        this.repository = repository;
    }

    public void refresh() {
        setLoading(true);
        // The repository serves as both the load source and the store read afterwards.
        dataSource.load(data.getValue(), new NewsLoadCallback(this, new HintLifecycle() {
            @Override
            public void onFinished(TaskResult result) {
                // postValue allows the callback to run on any thread.
                data.postValue(repository.store.getChannels());
            }

            @Override
            public void onUpdated() {
                data.postValue(repository.store.getChannels());
            }
        }));
    }

    @Override
    public boolean isEmpty(@Nullable List<NewsChannel> channels) {
        // An empty list also counts as empty, so refreshEnabled can turn true for it.
        return channels == null || channels.isEmpty();
    }
}
