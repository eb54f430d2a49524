/*
 * Shows the edit form for a RalneVik item together with a small map preview of its location. The
 * constructor builds a BasicMapScreen, the ItemEditViewModel and the RalneVikEditor presenter.
 * onCreateView binds the form views to view model LiveData, hands clicks to the presenter and
 * places the map screen into the fragment_map container. updateMapData replaces the item's overlay
 * on the map and zooms to it; it runs on resume and whenever the location or icon drawable
 * changes. With the contact import setting on, a menu action starts the system contact picker, and
 * its result goes to a listener registered on the presenter's page.
 */
package ralnevik.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.MutableLiveData;

import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.map.hint.AbstractHintLayer;
import app.map.hint.RalneVikOverlay;
import app.ralnevik.editor.ItemEditViewModel;
import app.ralnevik.editor.RalneVikEditor;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;

/**
 * Fragment for creating/editing a RalneVik position for a location
 */
public class ItemEditFragment extends LiveDataFragment {

    /**
     * Embedded as a child fragment in onCreateView; its map listener is cleared in the
     * constructor.
     */
    @NonNull
    public final BasicMapScreen mapScreen;

    @NonNull
    public final ItemEditViewModel viewModel;

    @NonNull
    public final RalneVikEditor presenter;

    /**
     * Overlay currently on the map, kept so the next update can remove it before adding a new one;
     * null until an update finds a location.
     */
    public AbstractHintLayer mapData;
    public View rootView;

    public ItemEditFragment(ScreenHost appContext, BaseFragment parent, @NonNull RalneVikItem item) {
        super(appContext);
        this.mapScreen = new BasicMapScreen("preview", this.appContext, this);
        this.mapScreen.setMapListener(null);
        this.viewModel = new ItemEditViewModel(appContext.getContext(), item);
        this.presenter = new RalneVikEditor(appContext, viewModel, this, parent);

        setTitle2(appContext.getContext().getString(R.string.haf_ralnevik_edit_title));

        // The screen is made non-cancelable only while the global AppUtils.nonCancelable flag is
        // set.
        if (AppUtils.nonCancelable) {
            setCancelable(false);
        }

        pendingNavigation = presenter::closeOrConfirm;

        markMenuDirty();

        // The setting defaults to false, so the contact menu item appears only when enabled.
        if (AppConfig.instance.settings.getBoolean("RALNEVIK_IMPORT_CONTACT_ENABLED", false)) {
            addMenuItemWithIcon(R.string.haf_ralnevik_tab_choose_contact, de.talnolor.android.R.drawable.haf_action_contact, 0, this::pickContact);
        }
    }

    /**
     * Ignored for an item that is not yet stored; otherwise deletion runs only after confirmation.
     */
    public void onDeleteClicked(View v) {
        if (presenter.itemHolder.storedItem != null) {
            presenter.confirmDelete(presenter::deleteRalneVik);
        }
    }

    /**
     * Requires READ_CONTACTS to be granted already; without it only a snackbar is shown, and the
     * picker is not started.
     */
    public void pickContact() {
        Webbug.trackEvent("ralnevik-contact-pressed");
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Inner class of the presenter, so it is bound to this presenter instance.
            RalneVikEditor.ContactPickResultListener mContactPickResultListener = presenter.new ContactPickResultListener();

            // only start the picker if an activity can handle it
            if (!presenter.fragment.getContext().getPackageManager().queryIntentActivities(contactPickerIntent, 0).isEmpty()) {
                // keep track of the activity result callback; the result arrives later
                presenter.page.activityResultListeners.add(mContactPickResultListener);
                // The result carries request code 555, which the registered listener receives
                // along with the data.
                presenter.page.startActivityForResult(contactPickerIntent, 555);
            }
        } else {
            presenter.showPermissionSnackbar(R.string.haf_permission_contacts_snackbar, R.string.haf_permission_contacts_snackbar_action);
        }
    }

    /**
     * With no location the method returns before touching the map, so an existing overlay stays.
     * Otherwise the old overlay is removed, and a new one is built from the current item, added,
     * remembered and zoomed to. Example: changing the icon rebuilds the overlay with that icon
     * while the location stays the same.
     */
    public final void updateMapData() {
        RalneVikItem item = viewModel.item;
        if (item.getLocation() == null) {
            return;
        }

        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }
        RalneVikOverlay ralneVikOverlay = new RalneVikOverlay(mapScreen.getContext(), item, mapScreen.new OverlayCallback(null));
        ralneVikOverlay.setup();

        mapScreen.addMapData(ralneVikOverlay);

        mapData = ralneVikOverlay;

        mapScreen.zoomToMapData(ralneVikOverlay, true, null);
    }

    @Override
    public void markNotResumed() {
        resumed = false;
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public void applyResumedState() {
        // The preview is rebuilt on every resume, so it matches the item after returning from
        // another screen.
        super.applyResumedState();

        updateMapData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit, container, false);

        ImageView customIcon = rootView.findViewById(R.id.imageview_ralnevik_customicon);
        MutableLiveData<Drawable> iconDrawable = viewModel.iconDrawable;
        if (customIcon != null) {
            HafasUtils.bindImageDrawable(customIcon, this, iconDrawable);
        }

        Button customIconPickerButton = rootView.findViewById(R.id.button_ralnevik_pick_customicon);
        if (customIconPickerButton != null) {
            HafasUtils.bindText(customIconPickerButton, this, viewModel.iconButtonText);
            customIconPickerButton.setOnClickListener(presenter::showIconMenu);
        }

        EditText cityNameInput = rootView.findViewById(R.id.input_ralnevik_name);
        MutableLiveData<String> nameView = viewModel.name;
        if (cityNameInput != null) {
            HafasUtils.bindEditText(cityNameInput, this, nameView);
        }

        TextView positionButton = rootView.findViewById(R.id.button_ralnevik_location);
        if (positionButton != null) {
            HafasUtils.bindText(positionButton, this, viewModel.locationText);
            positionButton.setOnClickListener((View v) -> presenter.openLocationChooser());
        }

        View currentPositionClick = rootView.findViewById(R.id.button_current_position);
        if (currentPositionClick != null) {
            currentPositionClick.setOnClickListener((View v) -> presenter.requestLocation());
        }

        Button deleteButton = rootView.findViewById(R.id.button_delete);
        if (deleteButton != null) {
            HafasUtils.bindVisibleOrGone(deleteButton, this, viewModel.deleteVisible);
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }

        Button saveButton = rootView.findViewById(R.id.button_save);
        if (saveButton != null) {
            HafasUtils.bindEnabled(saveButton, this, viewModel.saveEnabled);
            saveButton.setOnClickListener((View v) -> presenter.saveSafely());
        }

        // The map container and its children are hidden from accessibility services; the form's
        // location button carries that information instead.
        ViewCompat.setImportantForAccessibility(rootView.findViewById(R.id.fragment_map), ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // No back stack entry is added, and commitAllowingStateLoss keeps the commit from throwing
        // if the state was already saved.
        getChildFragmentManager().beginTransaction().disallowAddToBackStack().replace(R.id.fragment_map, mapScreen).commitAllowingStateLoss();

        // Observers follow the view lifecycle, so they stop with the view; LiveData also delivers
        // an existing value once the view is active, which draws the first preview.
        viewModel.location.observe(getViewLifecycleOwner(), c -> updateMapData());
        viewModel.iconDrawable.observe(getViewLifecycleOwner(), c -> updateMapData());

        return rootView;
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }
}
