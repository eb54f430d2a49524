package app.navigation.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.main.ScreenHost;
import app.map.hint.AbstractHintLayer;
import app.navigation.session.NavigationListener;
import app.navigation.session.NavigationSession;
import app.navigation.session.OptionHandlerMapType;
import app.ui.BaseFragment;

import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Map of one connection. Without a connection given, it shows the connection of the running
 * navigation and follows it.
 */
public class ConnectionMapScreen extends BasicMapScreen {

    /** The connection's layer, a {@link ConnectionMapLayer}. */
    public final AbstractHintLayer connectionLayer;
    /** True when the screen follows the navigation session. */
    public final boolean navigation;
    /** Shows the session's new connection when the navigation is started with another one. */
    public final NavigationListener sessionListener = new NavigationListener() {
        @Override
        public void onSetChanged(int added, int removed) {
            Connection connection = NavigationSession.getInstance(mapContext).connection;
            if (connection != null) {
                ((ConnectionMapLayer) connectionLayer).setConnection(connection);
                ((ConnectionMapLayer) connectionLayer).setAutoFit(true);
            }
        }

        @Override
        public boolean onChange(OptionHandlerMapType type) {
            return false;
        }
    };

    /**
     * The map of the running navigation.
     */
    public ConnectionMapScreen(ScreenHost host, @Nullable BaseFragment parent) {
        this(host, parent, NavigationSession.getInstance(host.getContext()).connection, true);
    }

    public ConnectionMapScreen(ScreenHost host, @Nullable BaseFragment parent, @NonNull Connection connection, boolean navigation) {
        super(null, host, parent);
        this.navigation = navigation;
        connectionLayer = new ConnectionMapLayer(mapContext, connection, new OverlayCallback(this::onLayerChanged)).setup();
        addMapData(connectionLayer, true, null);
        if (navigation) {
            NavigationSession.getInstance(mapContext).addListener(sessionListener);
        }
    }

    @Override
    public void onDestroy() {
        NavigationSession.getInstance(mapContext).removeListener(sessionListener);
        super.onDestroy();
    }

    /**
     * Shows the whole connection again after its layer was redrawn, when the layer asks for it.
     */
    public void onLayerChanged() {
        if (((ConnectionMapLayer) connectionLayer).autoFit) {
            zoomToMapData(connectionLayer, true, null);
        }
    }
}
