package app.navigation.map;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Connection;
import app.map.HintCallback;
import app.map.hint.RouteOverlay;

/**
 * Route layer whose connection can be swapped; with auto fit on, its screen shows the whole
 * connection each time the layer is redrawn.
 */
public class ConnectionMapLayer extends RouteOverlay {

    public boolean autoFit;

    public ConnectionMapLayer(Context context, @NonNull Connection connection, HintCallback callback) {
        super(context, connection, callback);
    }

    /**
     * Draws the given connection in place of the old one.
     */
    public void setConnection(@NonNull Connection connection) {
        route = connection;
        refresh();
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }
}
