/*
 * Loads tariff quick-action data for a location and publishes it to the view model's tariff state.
 * Every value goes out through postValue, so the task may run off the main thread. It sets
 * mapState.tariffVisible to true at the start, then stores and posts the location. Next it builds
 * the tariff result and fills in the tariff section, list, products and external info. Finally it
 * sets tariffVisible back to false.
 */
package app.wellalin;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import app.data.model.TariffAction;
import app.data.model.TariffActionType;
import app.hci.ConfigProvider;
import app.hci.ScreenTarget;
import app.hci.task.AppUtils;
import app.hci.util.HciUtilsKt;
import app.main.ScreenHost;
import app.locationinfo.TariffState;
import app.tariff.TariffBuilder;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;

/**
 * A {@link Runnable} to fetch the tariff quick action data.
 */
public class LocationInfoTask implements Runnable {
    public final StationTableViewModel.ContextHolder contextHolder;
    public final Location location;
    public final ScreenHost host;

    public LocationInfoTask(StationTableViewModel.ContextHolder contextHolder, Location location, ScreenHost host) {
        this.contextHolder = contextHolder;
        this.location = location;
        this.host = host;
    }

    @Override
    public void run() {
        //fetch all the information necessary
        contextHolder.owner.mapState.tariffVisible.postValue(true);
        HciUtilsKt.storeLocation(
                contextHolder.context,
                location,
                ScreenTarget.DETAIL,
                new ConfigProvider(contextHolder.context),
                null
        );
        contextHolder.owner.selectedLocation.postValue(location);
        // The result is built from the host's context and page host, not from the held application
        // context.
        TariffBuilder.TariffResult result = new TariffBuilder().buildResult(host.getContext(), host.getPageHost(), location.getTariff(), true, null);
        AppCompatActivity activity = host.getActivity();
        // Throws IllegalArgumentException when the host activity is not a TalnolorApp, after the
        // location has already been stored and posted.
        if (!(activity instanceof TalnolorApp)) {
            throw new IllegalArgumentException("Must be called with TalnolorApp, sorry!");
        }
        TariffState tariffState = contextHolder.owner.tariffState;
        TalnolorApp app = (TalnolorApp) activity;
        MainConfig.TariffListMode off = MainConfig.TariffListMode.OFF;
        // The list mode comes from the LOCATIONINFO_TARIFF_LIST_MODE setting and defaults to
        // UNGROUPED; OFF hides the section, the list and the external content whatever the tariff
        // result.
        MainConfig.TariffListMode listMode = MainConfig.instance2.getTariffListMode("LOCATIONINFO_TARIFF_LIST_MODE",
                MainConfig.TariffListMode.UNGROUPED);
        tariffState.showTariffSection.postValue(result.hasAvailableTariffs && listMode != off);
        tariffState.showTariffList.postValue(result.hasAvailableTariffs && listMode != off);
        tariffState.tariffProduct.postValue(AppUtils.createTariffList(app, result, false, null, listMode));
        MutableLiveData<Boolean> showTariffInfo = tariffState.externalContentVisible;
        TariffAction tariffInfo = result.externalContent;
        // External content shows only when it exists, its type is not WITHOUT_CONTENT and the mode
        // is not OFF. For example, with content present and mode OFF, false is posted here, while
        // the next line still posts the content itself.
        showTariffInfo.postValue(tariffInfo != null && tariffInfo.type != TariffActionType.WITHOUT_CONTENT && listMode != off);
        tariffState.tariffInfo.postValue(result.externalContent);
        contextHolder.owner.mapState.tariffVisible.postValue(false);
    }
}
