package de.talnolor.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.DateTime;
import app.main.ScreenHost;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * The summary over the trip overview: start and destination of the search, and its day and time
 * (now for a request without a time).
 */
public class ConnectionOverviewHeaderView extends LinearLayout {
    public final TextView routeText;
    public final TextView timeText;
    @Nullable
    public ConnectionRequest request;

    public ConnectionOverviewHeaderView(Context context) {
        this(context, null);
    }

    public ConnectionOverviewHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        routeText = new TextView(context);
        timeText = new TextView(context);
        addView(routeText);
        addView(timeText);
    }

    public void setData(ScreenHost host, ConnectionRequest request) {
        this.request = request;
        routeText.setText(getContext().getString(R.string.haf_connection_route, name(request.location), name(request.to)));
        DateTime time = request.time != null ? request.time : new DateTime();
        timeText.setText(DateFormat.getMediumDateFormat(getContext()).format(time.toDate()) + " " + time.getFormattedTime());
    }

    private static String name(@Nullable Location location) {
        return location != null && location.getName() != null ? location.getName() : "";
    }
}
