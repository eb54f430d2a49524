/*
 * Fills a header over the trip overview with the search's route and date/time. It also handles a
 * favourite button whose menu toggles the route, start and destination favourites. setData stores
 * the request and refreshes the button through FavoriteIconUpdater. The is-favourite checks and
 * the drawable read that stored request, so setData must run before they are used. FavoriteHandler
 * builds the menu from HistoryCaches state each time it opens, passes the choice to
 * FavoriteMenuListener, and afterwards shows a toast and posts another icon refresh.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.DateTime;
import app.main.ScreenHost;
import app.ui.helpers.FavoriteIconUpdater;
import app.ui.helpers.FavoriteMenuListener;

import c.a.r.cache.HistoryCaches;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * The summary over the trip overview: start and destination of the search, and its day and time
 * (now for a request without a time), with the favourite button that saves or removes the route,
 * its start or its destination as favourites.
 */
public class ConnectionOverviewHeaderView extends LinearLayout {
    public final TextView routeText;
    public final TextView timeText;
    public final ImageButton favoriteButton;
    /**
     * Set by setData; the favourite checks and the menu all read it.
     */
    @Nullable
    public ConnectionRequest requestParams;

    public ConnectionOverviewHeaderView(Context context) {
        this(context, null);
    }

    public ConnectionOverviewHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        routeText = new TextView(context);
        timeText = new TextView(context);
        texts.addView(routeText);
        texts.addView(timeText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        favoriteButton = new ImageButton(context);
        // Hidden until an icon refresh decides to show it.
        favoriteButton.setVisibility(GONE);
        favoriteButton.setOnClickListener(new FavoriteHandler());
        addView(favoriteButton);
    }

    public void setData(ScreenHost host, ConnectionRequest request) {
        this.requestParams = request;
        // Missing start or destination names appear as empty strings in the route text.
        routeText.setText(getContext().getString(R.string.haf_connection_route, name(request.location), name(request.to)));
        // A request without a time shows the current time, read when setData runs.
        DateTime time = request.time != null ? request.time : new DateTime();
        timeText.setText(DateFormat.getMediumDateFormat(getContext()).format(time.toDate()) + " " + time.getFormattedTime());
        // Run directly, not posted, so the button reflects the new request right away.
        new FavoriteIconUpdater(this).run();
    }

    /**
     * The button shows once the request has a start and a destination.
     */
    public boolean isFavoriteVisible() {
        return requestParams != null && requestParams.location != null && requestParams.to != null;
    }

    /**
     * The route is a favourite.
     */
    public boolean isFavorite() {
        // Answers for the stored request as a whole route; start and destination are checked
        // separately in the menu.
        return HistoryCaches.isRouteFavorite(requestParams);
    }

    public Drawable getFavoriteDrawable() {
        return ContextCompat.getDrawable(getContext(), isFavorite()
                ? de.talnolor.android.R.drawable.haf_ic_favorite_on : de.talnolor.android.R.drawable.haf_ic_favorite_off);
    }

    private static String name(@Nullable Location location) {
        // Null location or null name both give "", so the route string never shows "null".
        return location != null && location.getName() != null ? location.getName() : "";
    }

    /**
     * Opens the favourite menu: save or remove the route, the start and the destination, each as
     * it is a favourite or not.
     */
    public class FavoriteHandler implements View.OnClickListener {
        /**
         * Exposes the header to code that gets only this handler.
         */
        public final ConnectionOverviewHeaderView owner = ConnectionOverviewHeaderView.this;

        @Override
        public void onClick(View v) {
            // Anchored to the tapped button.
            PopupMenu popup = new PopupMenu(getContext(), v);
            Menu menu = popup.getMenu();
            // Each entry is either save or remove, depending on the current cache state when the
            // menu opens.
            if (isFavorite()) {
                // Orders 0, 1 and 2 keep route, start and destination in that order.
                menu.add(Menu.NONE, R.id.menu_favorite_remove_connection_request, 0, R.string.haf_favorite_remove_connection_request);
            } else {
                menu.add(Menu.NONE, R.id.menu_favorite_save_connection_request, 0, R.string.haf_favorite_save_connection_request);
            }
            // requestParams is read without a null check, so setData must have run before the
            // button is tapped.
            if (HistoryCaches.isFavorite(requestParams.location)) {
                menu.add(Menu.NONE, R.id.menu_favorite_remove_start, 1, R.string.haf_favorite_remove_start);
            } else {
                menu.add(Menu.NONE, R.id.menu_favorite_save_start, 1, R.string.haf_favorite_save_start);
            }
            if (HistoryCaches.isFavorite(requestParams.to)) {
                menu.add(Menu.NONE, R.id.menu_favorite_remove_destination, 2, R.string.haf_favorite_remove_destination);
            } else {
                menu.add(Menu.NONE, R.id.menu_favorite_save_destination, 2, R.string.haf_favorite_save_destination);
            }
            popup.setOnMenuItemClickListener(new FavoriteMenuListener(this));
            popup.show();
        }

        /**
         * Tells what was done and redraws the button once the cache holds the change.
         */
        public void updateFavorite(boolean added) {
            // added picks between the added and removed messages.
            Toast.makeText(getContext(), added ? R.string.haf_favorite_added : R.string.haf_favorite_removed, Toast.LENGTH_SHORT).show();
            // Posted, unlike the direct call in setData.
            post(new FavoriteIconUpdater(ConnectionOverviewHeaderView.this));
        }
    }
}
