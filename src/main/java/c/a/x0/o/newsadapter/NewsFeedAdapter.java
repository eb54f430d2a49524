/*
 * Builds one NewsFeedView per news channel in the list. Each view gets a new NewsChannelModel
 * bound to the lifecycle owner given at construction. Views are made on demand and kept by the
 * caching parent adapter.
 */
package c.a.x0.o.newsadapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.core.data.news.NewsChannel;
import app.news.rss.NewsChannelModel;

import de.talnolor.ui.news.view.NewsFeedView;

import java.util.List;

public class NewsFeedAdapter extends CachedViewAdapter<List<NewsChannel>> {

    public final Context context;
    public final LifecycleOwner lifecycleOwner;


    public NewsFeedAdapter(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }


    @Override
    public int getCount() {
        // Null data counts as empty, so setData then creates a zero-length cache and no row is
        // built.
        return data == null ? 0 : data.size();
    }


    @Override
    @NonNull
    public View createView(int position) {
        NewsChannel channel = data.get(position);

        NewsFeedView channelView = new NewsFeedView(context);
        channelView.setViewModel(lifecycleOwner, new NewsChannelModel(context, channel));
        return channelView;
    }
}
