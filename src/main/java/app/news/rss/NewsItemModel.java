package app.news.rss;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import app.core.data.news.NewsItem;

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
}
