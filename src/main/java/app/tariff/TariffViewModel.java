/*
 * Holds the connection and request shown by the tariff overview, plus a loading flag, as LiveData
 * kept in a ViewModel. setConnection publishes at once through publishResult, which clears
 * updateTask and sets loading to false before the pair is emitted, so observers see loading end
 * first.
 */
package app.tariff;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.model.Connection;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.tariff.TariffUpdateTask;

public class TariffViewModel extends ViewModel {

    public final MutableLiveData<Pair<Connection, ConnectionRequest>> connectionLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    public TariffUpdateTask updateTask;

    public void setConnection(Connection connection, ConnectionRequest connectionInfo, boolean updateIfApplicable) {
        publishResult(connection, connectionInfo);
    }

    public final void publishResult(Connection connection, ConnectionRequest connectionInfo) {
        updateTask = null;
        // setValue must run on the main thread, so publishResult and setConnection must be called
        // from it.
        loadingLiveData.setValue(Boolean.FALSE);
        connectionLiveData.setValue(new Pair<>(connection, connectionInfo));
    }

    @Override
    public void onCleared() {
        // Cancels an update task that is still set when the view model is discarded.
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }
}
