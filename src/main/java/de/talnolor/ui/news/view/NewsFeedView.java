/*
 * Builds a padded row with a bold title that fills the width and an unread count on the right.
 * setViewModel binds both texts to the channel model's observable values for the owner's
 * lifecycle. A tap runs openChannel, which reads the shared NewsActions.host, so taps do nothing
 * until that host is set.
 */
package de.talnolor.ui.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.main.ScreenHost;
import app.news.rss.NewsActions;
import app.news.rss.NewsChannelModel;
import app.ui.BaseFragment;

import c.a.x0.o.newsscreen.NewsFeedFragment;

/**
 * A news channel: its title and the number of unread entries. In the channel list a tap opens
 * the channel's own screen.
 */
public class NewsFeedView extends LinearLayout {

    public final TextView titleView;
    public final TextView unreadView;
    @Nullable
    public NewsChannelModel model;

    public NewsFeedView(Context context) {
        this(context, null);
    }

    public NewsFeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 gives the title all the space the count does not use.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        unreadView = new TextView(context);
        addView(unreadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Taps before setViewModel are ignored, because openChannel needs a model.
        setOnClickListener(v -> openChannel());
    }

    public void setViewModel(@NonNull LifecycleOwner owner, @NonNull NewsChannelModel model) {
        this.model = model;
        // Both observers are tied to the owner's lifecycle and update the texts whenever the
        // model's values change.
        model.title.observe(owner, titleView::setText);
        // A null or zero count shows empty text rather than "0"; e.g. 3 shows "3".
        model.unreadCount.observe(owner, count -> unreadView.setText(count == null || count == 0 ? "" : String.valueOf(count)));
    }

    /**
     * Opens the channel's screen, unless this view already heads it.
     */
    public void openChannel() {
        ScreenHost host = NewsActions.host;
        // A missing model, a model marked updated, or no host on NewsActions each turn the tap
        // into a no-op.
        if (model == null || model.updated || host == null) {
            return;
        }
        // The page from getPreviousPage(true) becomes the new screen's parent and is also the page
        // passed to swapPages.
        BaseFragment current = host.getPageHost().getPreviousPage(true);
        host.getPageHost().swapPages(new NewsFeedFragment(host, current, model.channel), current, 7);
    }
}
