/*
 * Builds one NewsItemSummaryView per item of a single NewsChannel and binds each to a new
 * NewsItemModel through NewsItemModel.bind. Views are kept by the caching parent adapter.
 */
package c.a.x0.o.newsadapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.data.news.NewsChannel;
import app.core.data.news.NewsItem;
import app.news.rss.NewsItemModel;

import de.talnolor.ui.news.view.NewsItemSummaryView;

public class NewsItemAdapter extends CachedViewAdapter<NewsChannel> {

    public final Context context;


    public NewsItemAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }


    @Override
    @NonNull
    public View createView(int position) {
        // Positions run from 0 to getCount()-1, taken from data.size(), while the item itself is
        // read from data.items.
        NewsItem item = data.items.elementAt(position);

        NewsItemSummaryView itemView = new NewsItemSummaryView(context);
        NewsItemModel model = new NewsItemModel(context, item);
        NewsItemModel.bind(itemView, model);
        return itemView;
    }
}
