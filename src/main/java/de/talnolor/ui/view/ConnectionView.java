package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.base.resources.styles.IconStyles;
import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.data.model.Stop2;
import app.ui.helpers.TravelInfoListProvider;
import app.ui.option.LoadedValue;
import connection.alert.PushStorage;

import de.talnolor.android.R;

/**
 * The head of a connection: from where to where, its travel infos (duration, changes or distance,
 * price), the walk info line and, when a message style is given, the connection's messages in
 * that style under the travel infos.
 */
public class ConnectionView extends LinearLayout {
    @Nullable
    public ConnectionRequest request;
    @Nullable
    public Connection connection;

    public TextView routeText;
    public ConnectionTravelInfoView travelInfo;
    public View walkInfo;
    public CustomListView messageList;

    public ConnectionView(Context context) {
        this(context, null);
    }

    public ConnectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_connection, this, true);
        routeText = findViewById(R.id.text_connection_route);
        travelInfo = findViewById(R.id.connection_travel_infos);
        walkInfo = findViewById(R.id.text_connection_walk_info);
        // The messages are listed under the travel infos.
        messageList = new TravelInfoListProvider(travelInfo).invoke();
    }

    public void setConnection(@Nullable ConnectionRequest request, @Nullable Connection connection) {
        setConnection(request, connection, -1, -1, false, false, null, null, null);
    }

    /**
     * Shows the connection; with a message style name, its messages are listed in that style.
     */
    public void setConnection(@Nullable ConnectionRequest request, @Nullable Connection connection,
                              int firstSection, int lastSection, boolean compact, boolean showMessages,
                              @Nullable Object listener, @Nullable String messageStyle, @Nullable Object tag) {
        this.request = request;
        this.connection = connection;
        if (connection == null) {
            routeText.setText(null);
            messageList.setAdapter(null);
            return;
        }
        routeText.setText(getContext().getString(R.string.haf_connection_route,
                stopTime(connection.getDepartureStop(), true) + stopName(connection.getDepartureStop()),
                stopTime(connection.getArrivalStop(), false) + stopName(connection.getArrivalStop())));
        travelInfo.setConnection(connection);
        if (showMessages && messageStyle != null) {
            messageList.setAdapter(new LoadedValue<>(getContext(),
                    IconStyles.getInstance(getContext()).styles.get(messageStyle), connection));
        } else {
            messageList.setAdapter(null);
        }
    }

    /**
     * Marks the card as activated while an alert is stored for its connection.
     */
    public void updateSubscriptionState() {
        setActivated(connection != null && PushStorage.getStoredChannel(getContext(), connection) != null);
    }

    public void setWalkInfoVisible(boolean visible) {
        walkInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The planned time at the stop with a space after it, "" without a stop.
     */
    private String stopTime(@Nullable Stop2 stop, boolean departure) {
        return stop == null ? "" : app.util.HafasUtils.formatStopTime(getContext(),
                departure ? stop.getDepartureTime() : stop.getArrivalTime(), true) + " ";
    }

    private static String stopName(@Nullable Stop2 stop) {
        return stop != null && stop.getLocation() != null ? stop.getLocation().getName() : "";
    }
}
