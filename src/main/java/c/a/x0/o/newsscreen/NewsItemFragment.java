/*
 * Shows one news item in full and stores its read state. The constructor copies savedFlag into
 * readFlag and saves the item before any view exists. createItemView builds the detail layout:
 * title, date, HTML description in a WebView and a link row. onCreateView uses it, and so does
 * showNewsDialog, which puts the same view in a dialog whose OK button stores the read state
 * again.
 */
package c.a.x0.o.newsscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.main.ScreenHost;
import app.core.data.news.NewsItem;
import app.core.data.news.NewsStorage;
import app.connection.display.ViewUtils;
import app.ui.BaseFragment;
import app.news.rss.NewsItemModel;

import de.talnolor.android.R;

public class NewsItemFragment extends BaseFragment {

    public View view;
    public final NewsItemModel item;


    public NewsItemFragment(@NonNull ScreenHost screenNavigation, @Nullable BaseFragment returningFragment, @NonNull NewsItemModel item) {
        super(screenNavigation);

        this.item = item;

        Context context = getContext();
        NewsItem newsItem = item.newsItem;
        // Read state is written when the fragment is constructed, not when its view appears.
        newsItem.readFlag = newsItem.savedFlag;
        NewsStorage storage = new NewsStorage(context);
        storage.save(newsItem);

        setTitle2(item.newsItem.channel.title);
        markMenuDirty();
        // returningFragment may be null and is passed to navigateTo unchanged.
        pendingNavigation = () -> navigateTo(returningFragment);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is built once per fragment instance and returned again on later onCreateView
        // calls, so the WebView is not loaded twice.
        if (view != null) {
            return view;
        }
        view = createItemView(requireContext(), inflater, container, item);

        return view;
    }


    @NonNull
    public static View createItemView(@NonNull Context context, LayoutInflater inflater,
                                      @Nullable ViewGroup container, @NonNull NewsItemModel item) {
        View detailView = inflater.inflate(R.layout.haf_screen_news_item, container, false);

        TextView title = detailView.findViewById(de.talnolor.common.R.id.news_item_title);
        ViewUtils.setTextSafely(title, item.newsItem.title);

        TextView published = detailView.findViewById(de.talnolor.common.R.id.news_item_published);
        CharSequence itemDate = item.getDateText();
        // The date TextView may be missing from the layout, so the date is set only when the view
        // is found.
        if (published != null) {
            published.setText(itemDate);
        }

        WebView description = detailView.findViewById(de.talnolor.common.R.id.news_item_description);
        NewsItem newsItem = item.newsItem;
        // '#' is percent-encoded because loadData treats the content as a data URL, where a raw
        // '#' would end the content and start a fragment.
        String rawDescription = newsItem.description.replace("#", "%23");
        // Content not starting with "<html>" is wrapped with the haf_rss_html_tag format string.
        // The check is case-sensitive, so "<HTML>..." is wrapped as well.
        if (!rawDescription.startsWith("<html>")) {
            rawDescription = context.getString(de.talnolor.common.R.string.haf_rss_html_tag, rawDescription);
        }
        description.loadData(rawDescription, "text/html; charset=UTF-8", null);

        ViewGroup linkContainer = detailView.findViewById(de.talnolor.common.R.id.news_item_link_container);
        // hasLink is false only for an empty link string and controls the container's visibility,
        // but the link TextView is filled either way.
        boolean hasLink = newsItem.link.length() > 0;
        ViewUtils.setVisibilityOrDefault(linkContainer, hasLink, View.GONE);
        TextView link = detailView.findViewById(de.talnolor.common.R.id.news_item_link);
        Resources resources = context.getResources();
        String linkText = resources.getString(de.talnolor.common.R.string.haf_news_link, newsItem.link);
        ViewUtils.setHtmlText(link, linkText);
        return detailView;
    }


    public static void showNewsDialog(Context context, NewsItem item, @Nullable DialogInterface.OnDismissListener dismissListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        NewsItemModel model = new NewsItemModel(context, item);
        View itemView = NewsItemFragment.createItemView(context, inflater, null, model);
        // With cancel turned off, back presses and outside taps do not close the dialog, so it
        // closes through OK, which stores the read state. dismissListener, which may be null, runs
        // when it closes.
        new AlertDialog.Builder(context)
                .setView(itemView)
                .setPositiveButton(R.string.haf_ok, (dialog, which) -> markAsRead(context, item, dialog, which))
                .setOnDismissListener(dismissListener)
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Makes the same write as the constructor. The dialog and which parameters match the button
     * click callback signature.
     */
    public static void markAsRead(Context context, NewsItem newsItem, DialogInterface dialog, int which) {
        newsItem.readFlag = newsItem.savedFlag;
        NewsStorage storage = new NewsStorage(context);
        storage.save(newsItem);
    }
}
