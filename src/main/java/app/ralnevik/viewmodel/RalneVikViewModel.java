/*
 * Decides once, at construction, from settings and app config whether the take-me-there bar or
 * list is on and whether the current position is shown, then exposes the matching LiveData;
 * onLocationResult feeds locationLiveData from any thread.
 */
package app.ralnevik.viewmodel;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import c.a.r.cache.CacheEntry;
import c.a.r.cache.HistoryCaches;
import location.listener.LocationListener2;
import app.main.AppConfig;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.List;

/**
 * Holds the current position, the saved locations and the take-me-there items as LiveData with public access.
 */

public class RalneVikViewModel extends ViewModel implements LocationListener2 {

    @NonNull
    public final MutableLiveData<Location> locationLiveData = new MutableLiveData<>();
    @NonNull
    public final LiveData<List<RalneVikItem>> ralneVikItems;
    public final boolean showCurrentPosition;
    public final boolean barEnabled;

    @NonNull
    public final LiveData<List<CacheEntry<Location>>> savedLocations;

    public RalneVikViewModel(Context context) {
        final boolean listEnabled;
        // Unknown style values fall back to BAR: "LIST" gives LIST, "GONE" gives GONE, anything
        // else such as "GRID" stays BAR.
        String value = MainConfig.instance2.settings.getString("DRAG_AND_DROP_TMT_STYLE", "BAR");
        MainConfig.ListDisplayMode mode = MainConfig.ListDisplayMode.BAR;
        switch (value) {
            case "LIST":
                mode = MainConfig.ListDisplayMode.LIST;
                break;
            case "GONE":
                mode = MainConfig.ListDisplayMode.GONE;
                break;
            default:
                break;
        }
        // Both flags also need the feature enabled, and at most one is true; GONE or a disabled
        // feature leaves both false.
        barEnabled = (mode == MainConfig.ListDisplayMode.BAR && AppConfig.instance2.isRalneVikEnabled());
        listEnabled = (mode == MainConfig.ListDisplayMode.LIST && AppConfig.instance2.isRalneVikEnabled());

        savedLocations = HistoryCaches.getFavoriteLocationStore().liveEntries();
        // Without the list, a fresh MutableLiveData that this class never fills is exposed, so its
        // observers are not called.
        ralneVikItems = listEnabled ? RalneVikStore.getInstance().getAllLive() : new MutableLiveData<>();

        showCurrentPosition = (AppConfig.instance2.settings.getBoolean("DRAG_AND_DROP_SHOW_CURRENT_POS", true));
        if (showCurrentPosition) {
            locationLiveData.postValue(HafasUtils.createCurrentPositionLocation(context));
        }
    }

    @AnyThread
    @Override
    public void onLocationResult(Location location, int requestCode) {
        // The request code is ignored; postValue lets background threads call this, and of several
        // posts before dispatch only the latest reaches observers.
        locationLiveData.postValue(location);
    }
}
