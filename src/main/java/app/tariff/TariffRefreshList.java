/*
 * Filter loader for one connection that, depending on the configured refresh mode, first runs a
 * TariffUpdateTask for the connection before loading filters. The tariff list comes from the
 * connection's tariff and reconstruction key when the loader is constructed.
 */
package app.tariff;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.model.Connection;
import app.main.ConnectionStackNavigator;

import de.talnolor.app.MainConfig;
import de.talnolor.tariff.TariffUpdateTask;

public final class TariffRefreshList extends DefaultTariffFilterLoader {
    public final LifecycleOwner owner;
    public final LiveData<TariffBuilder.TariffResult> tariffList;
    public final Connection connection;

    @Override
    public LiveData<TariffBuilder.TariffResult> getTariffList() {
        return this.tariffList;
    }

    public TariffRefreshList(LifecycleOwner owner, Context context, ConnectionStackNavigator con, Connection connection) {
        super(context, con, connection.getTariff());
        this.owner = owner;
        this.connection = connection;
        // The list is built once, from the tariff held at construction; loadFilters here does not
        // rebuild it after an update.
        this.tariffList = new MutableLiveData<>(new TariffBuilder().buildResult(context, con, this.connection.getTariff(), false, this.connection.getReconstructionKey()));
    }

    @Override
    public void loadFilters() {

        MainConfig mainConfig = MainConfig.getInstance();
        if (mainConfig.getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {

            // Loading is flagged before the update starts, and the base loadFilters later posts
            // false.
            loadingLiveData.postValue(true);
            TariffUpdateTask task = new TariffUpdateTask(owner, context, (TariffUpdateTask.Callback) success -> {
                // The base loader runs whether or not the update succeeded, since the success flag
                // is ignored.
                TariffRefreshList.super.loadFilters();
            });

            task.execute(connection);
        } else {

            super.loadFilters();
        }
    }
}
