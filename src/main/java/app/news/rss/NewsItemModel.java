package app.news.rss;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import app.core.data.news.NewsItem;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import c.a.x0.o.newsscreen.NewsItemFragment;

import de.talnolor.ui.news.view.NewsItemSummaryView;

import java.util.Date;

/**
 * A news entry as shown; building it marks the entry as seen, so closing the view stores it as
 * read.
 */
public class NewsItemModel {

    @NonNull
    public final Context context;
    @NonNull
    public final NewsItem newsItem;

    public NewsItemModel(@NonNull Context context, @NonNull NewsItem newsItem) {
        this.context = context;
        this.newsItem = newsItem;
        newsItem.savedFlag = true;
    }

    /**
     * The publication date and time in the device's formats; empty when unknown.
     */
    @NonNull
    public CharSequence getDateText() {
        if (newsItem.published <= 0) {
            return "";
        }
        Date date = new Date(newsItem.published);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Fills the summary view; a tap opens the entry's screen.
     */
    public static void bind(@NonNull NewsItemSummaryView view, @NonNull NewsItemModel model) {
        view.titleView.setText(model.newsItem.title);
        view.titleView.setTypeface(model.newsItem.readFlag ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        view.dateView.setText(model.getDateText());
        view.setOnClickListener(v -> {
            ScreenHost host = NewsActions.host;
            if (host != null) {
                BaseFragment current = host.getPageHost().getPreviousPage(true);
                host.getPageHost().swapPages(new NewsItemFragment(host, current, model), current, 7);
            }
        });
    }
}
