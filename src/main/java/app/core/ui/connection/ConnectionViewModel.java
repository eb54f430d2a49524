package app.core.ui.connection;

import androidx.annotation.NonNull;

import app.connection.text.ConnectionTextProvider;
import app.data.model.Connection;
import app.data.model.Stop2;

import de.talnolor.data.TalnolorDataTypes;

/**
 * One connection of a list as its row shows it: its departure and arrival stop and the provider
 * of the row's texts.
 */
public class ConnectionViewModel {

    @NonNull
    public final ConnectionTextProvider textProvider;
    @NonNull
    public final Connection connection;
    /** the connection's departure stop */
    public final Stop2 departure;
    /** the connection's arrival stop */
    public final Stop2 arrival;

    public ConnectionViewModel(@NonNull ConnectionTextProvider textProvider, @NonNull Connection connection) {
        this.textProvider = textProvider;
        this.connection = connection;
        this.departure = connection.getDepartureStop();
        this.arrival = connection.getArrivalStop();
    }

    /**
     * @return <code>true</code> if the connection is cancelled.
     */
    public boolean isCancelled() {
        return connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    /**
     * @return <code>true</code> if the stop has a real-time departure (or arrival) time.
     */
    public boolean hasRealtime(@NonNull Stop2 stop, boolean isDeparture) {
        return (isDeparture ? stop.getDepartureRealtime() : stop.getArrivalRealtime()) >= 0;
    }
}
