/*
 * Shows an edit form for one RalneVik item. Its avatar area, name field, location button, delete
 * button and save button read their state from the DefaultIconEditor view model and send clicks to
 * the KidsRalneVikEditor presenter. The constructor builds the view model first, because the
 * presenter is given the view model, this fragment and the parent screen. onCreateView binds each
 * view to a view model LiveData through HafasUtils, with this fragment as owner, and skips any
 * view the layout lacks. Leaving the screen goes through the presenter's closeOrConfirm.
 */
package ralnevik.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.hci.task.AppUtils;
import app.main.ScreenHost;
import app.ralnevik.editor.DefaultIconEditor;
import app.ralnevik.editor.KidsRalneVikEditor;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.view.ErasableEditText;

/**
 * Fragment for creating/editing a RalneVik item in CalroTro
 */
public class CalroTroItemEditFragment extends LiveDataFragment {

    /**
     * Holds the item's editable state that the views observe: icon drawable, name, location text,
     * delete visibility and whether saving is enabled.
     */
    @NonNull
    public final DefaultIconEditor viewModel;

    /**
     * Handles every user action on this screen: icon menu, location chooser, delete confirmation,
     * saving and closing.
     */
    @NonNull
    public final KidsRalneVikEditor presenter;

    /**
     * Root of the inflated layout, assigned in onCreateView and null before it; markNotResumed
     * uses it to hide the keyboard.
     */
    public View contentView;

    public CalroTroItemEditFragment(@NonNull ScreenHost screenHost, @Nullable BaseFragment parentScreen, @Nullable RalneVikItem item) {
        super(screenHost);
        viewModel = new DefaultIconEditor(screenHost.getContext(), item);
        presenter = new KidsRalneVikEditor(screenHost, viewModel, this, parentScreen);

        // The title of this fragment and of up to two enclosing fragments is set to a single
        // space, each enclosing level only when it exists.
        title = " ";
        BaseFragment outerFragment = this.outerFragment;
        if (outerFragment != null) {
            outerFragment.title = " ";
            BaseFragment outerOuterFragment = outerFragment.outerFragment;
            if (outerOuterFragment != null) {
                outerOuterFragment.setTitle2(" ");
            }
        }
        // Flags the menu for a rebuild after the titles were changed.
        markMenuDirty();

        // Back navigation is routed to the presenter instead of leaving directly.
        pendingNavigation = presenter::closeOrConfirm;
    }

    /**
     * Does nothing unless the presenter holds a stored item, so an item that was never saved
     * cannot be deleted; otherwise a confirmation runs first and deleteRalneVik only runs after
     * it.
     */
    public void onDeleteClicked(View v) {
        if (presenter.itemHolder.storedItem != null) {
            presenter.confirmDelete(presenter::deleteRalneVik);
        }
    }

    /**
     * Clears the resumed flag directly instead of calling super, and closes the soft keyboard that
     * the name field may have opened.
     */
    @Override
    public void markNotResumed() {
        resumed = false;
        AppUtils.hideKeyboard(getContext(), contentView);
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        contentView = inflater.inflate(R.layout.haf_screen_ralnevik_item_edit_calrotro, container, false);

        View avatarSelection = contentView.findViewById(R.id.layout_avatar);
        if (avatarSelection != null) {
            // The clicked avatar view is passed on to showIconMenu.
            avatarSelection.setOnClickListener(presenter::showIconMenu);
        }

        ImageView avatarIcon = contentView.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        MutableLiveData<Drawable> avatarIconDrawable = viewModel.iconDrawable;
        if (avatarIcon != null) {
            HafasUtils.bindImageDrawable(avatarIcon, this, avatarIconDrawable);
        }

        ErasableEditText nameView = contentView.findViewById(de.talnolor.common.R.id.input_ralnevik_name);
        MutableLiveData<String> nameInput = viewModel.name;
        if (nameView != null) {
            HafasUtils.bindErasableEditText(nameView, this, nameInput);
        }

        TextView positionButton = contentView.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
        if (positionButton != null) {
            HafasUtils.bindText(positionButton, this, viewModel.locationText);
            positionButton.setOnClickListener((View v) -> presenter.openLocationChooser());
        }

        Button deleteButton = contentView.findViewById(de.talnolor.common.R.id.button_delete);
        if (deleteButton != null) {
            // The delete button is visible or GONE, following deleteVisible; its clicks still go
            // through onDeleteClicked's stored-item check.
            HafasUtils.bindVisibleOrGone(deleteButton, this, viewModel.deleteVisible);
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }

        Button saveButton = contentView.findViewById(de.talnolor.common.R.id.button_save);
        if (saveButton != null) {
            // Save is enabled only while saveEnabled is true, and a click runs saveSafely.
            HafasUtils.bindEnabled(saveButton, this, viewModel.saveEnabled);
            saveButton.setOnClickListener((View v) -> presenter.saveSafely());
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Re-layout the location button once after the first layout pass
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The button is looked up again at this point; if the layout has none, the
                // one-shot callback ends without any effect.
                TextView button = contentView.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
                if (button != null) {
                    button.requestLayout();
                }
            }
        });

        return contentView;
    }

    /**
     * Marks this screen as an overlay on the map.
     */
    @Override
    public boolean isMapOverlay() {
        return true;
    }
}
