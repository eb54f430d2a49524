/*
 * Turns the view model's selected location into visibility LiveData for the location info screen.
 * Each mapped value is recomputed from the current location whenever that location changes and the
 * result is observed; a null location gives false. Departures need a type 1 location and neither
 * station table nor trip search calls prevented; products need a type 1 location and a setting
 * that defaults to true. tariffVisible is a plain MutableLiveData starting false.
 */
package app.locationinfo;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.main.AppConfig;
import app.wellalin.StationTableViewModel;

import de.talnolor.data.Location;

/**
 * Derives the visibility states of the location info screen from the view model's selected location.
 */
public class LocationInfoState {

    public final StationTableViewModel viewModel;

    public final LiveData<Boolean> canShowDepartures;
    public final MutableLiveData<Boolean> tariffVisible;
    public final LiveData<Boolean> showProducts;

    public LocationInfoState(StationTableViewModel vm) {
        viewModel = vm;

        LiveData<Boolean> isStation = Transformations.map(vm.selectedLocation, new Function<Location, Boolean>() {
            @Override
            public Boolean apply(Location input) {
                return input != null && input.getType() == 1;
            }
        });

        canShowDepartures = Transformations.map(vm.selectedLocation, new Function<Location, Boolean>() {
            @Override
            public Boolean apply(Location input) {
                // The AppConfig flags are read at each location change, not once at construction.
                return (input != null && input.getType() == 1) &&
                        !AppConfig.sharedInstance.isStationTableCallPrevented() &&
                        !AppConfig.sharedInstance.isTripSearchCallPrevented();
            }
        });

        tariffVisible = new MutableLiveData<>(false);

        showProducts = Transformations.map(vm.selectedLocation, new Function<Location, Boolean>() {
            @Override
            public Boolean apply(Location input) {
                return (input != null && input.getType() == 1) &&
                        AppConfig.instance.settings.getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true);
            }
        });
    }
}
