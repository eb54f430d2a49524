/*
 * Shows saved locations, take-me-there items and the current position as a two-column grid fed by
 * the view model's LiveData, with an optional bar of take-me-there entries. Any item picked from
 * the grid or the bar is passed to the forwarder as a location. While resumed it listens for
 * permission results, and it refreshes the current position on resume and when location permission
 * is answered.
 */
package app.ralnevik.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.hci.task.AppUtils;
import app.connection.display.BackgroundExecutor;
import app.connection.display.GridSpacingDecoration;
import app.connection.display.LocationTask;
import app.main.permission.LocationProvider;
import app.main.permission.PermissionResultListener;
import app.ralnevik.adapter.RalneVikAdapter;
import app.ralnevik.editor.ItemSelectListener;
import app.ralnevik.viewmodel.RalneVikViewModel;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * This Fragment is responsible for displaying take-me-there items as a RecyclerView and showing the initial location for taking places.
 */
public class RalneVikFragment extends BaseFragment {

    /**
     * May be null when the layout has no such view, which is why every use checks it first.
     */
    public RalneVikView ralneVikView;

    public RalneVikViewModel viewModel;
    public RalneVikAdapter adapter;
    public View rootView;
    public LocationProvider locationProvider;
    public PermissionResultListener permissionListener;

    /**
     * Receives every location picked from the grid or the bar and must be set before any pick.
     */
    public LocationForwarder forwarder;

    @Override
    public void applyResumedState() {
        super.applyResumedState();

        // Registered on each resume and removed again in markNotResumed, so permission results
        // only arrive while resumed.
        permissionListeners.add(permissionListener);
        // A disabled bar is hidden here; nothing in this class makes it visible again.
        if (ralneVikView != null && !viewModel.barEnabled) {
            ralneVikView.setVisibility(View.GONE);
        }
        updateCurrentLocation();
    }

    @Override
    public void markNotResumed() {
        resumed = false;
        permissionListeners.remove(permissionListener);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        permissionListener = new LocationPermissionListener();
        // Built here because getContext returns the host context once super.onAttach has run.
        locationProvider = new LocationProvider(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_view_drag_and_drop_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_drag_and_drop);
        // Two columns, the same count given to the spacing decoration below; dragging is turned
        // off so the grid cannot be reordered.
        DragAndDropLayoutManager layoutManager = new DragAndDropLayoutManager(getContext(), recyclerView, 2);
        layoutManager.draggingEnabled = false;
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RalneVikAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        int gridSpacing = (int) getResources().getDimension(de.talnolor.style.R.dimen.haf_tiny);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, gridSpacing, gridSpacing, true));
        ralneVikView = rootView.findViewById(R.id.list_take_me_there);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // viewModel must already be set here; the bar gets its click handling only when it is
        // enabled.
        if (ralneVikView != null && viewModel.barEnabled) {
            ralneVikView.setListener(
                    (v, location) -> {
                        forwarder.requestLocation(location.getLocation());
                    },
                    new ItemSelectListener(appContext),
                    "tripplanner"
            );
        }

        adapter.callback = new RalneVikListener();

        // Observers are bound to the view lifecycle, so they stop with the view and are added
        // again each time a view is created.
        viewModel.savedLocations.observe(getViewLifecycleOwner(), (favorites) -> adapter.setFavorites(favorites));
        viewModel.ralneVikItems.observe(getViewLifecycleOwner(), (ralneVikItems) -> adapter.setRalneVikItems(ralneVikItems));
        viewModel.locationLiveData.observe(getViewLifecycleOwner(), (location) -> adapter.setCurrentLocation(location));
    }

    /**
     * Does nothing unless the view model wants the current position. With permission, a silent
     * LocationTask runs on the background executor with the view model passed in; without it, the
     * generic current-position placeholder is posted instead.
     */
    public final void updateCurrentLocation() {
        if (viewModel.showCurrentPosition) {
            if (locationProvider.hasLocationPermission()) {
                LocationTask locationTask = new LocationTask(getActivity(), this, null, viewModel, 0);
                locationTask.showErrors = false;
                locationTask.showProgress = false;
                BackgroundExecutor.executor.execute(locationTask);
            } else {
                // Without location access, fall back to the generic current position entry
                Context context = requireContext();
                if (viewModel.showCurrentPosition) {
                    viewModel.locationLiveData.postValue(HafasUtils.createCurrentPositionLocation(context));
                }
            }
        }
    }

    public class RalneVikListener implements RalneVikAdapter.RalneVikCallback {
        @Override
        public void onItemSelected(@NonNull RalneVikItem item) {
            forwarder.requestLocation(item.getLocation());
        }
    }

    public class LocationPermissionListener implements PermissionResultListener {

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Any result listing ACCESS_FINE_LOCATION triggers a refresh, granted or not, and the
            // request code is ignored; updateCurrentLocation then checks the permission again to
            // choose the real fix or the placeholder.
            for (String perm : permissions) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
                    updateCurrentLocation();
                    return;
                }
            }
        }
    }

    public void openAppSettings(@SuppressWarnings("unused") View v) {
        AppUtils.openAppSettings(requireContext());
    }
}
