package app.options;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.main.ConnectionStackNavigator;
import app.request.options.ViaOptionUiAdapter;
import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.hci.task.AppUtils;
import app.profile.Profile;
import app.settings.LineFilterScreen;
import app.settings.LocationChooser;
import app.settings.OptionsFragment;
import app.settings.ProfileEditScreen;
import app.settings.ProfileListFragment;
import app.ui.BaseFragment;
import app.ui.option.OptionViewBuilder;
import c.a.r.stationtable.StationTableRequest;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import location.listener.LocationListener2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The options of a request. A station board request gets one entry for each option such a request
 * can have (a check box for a yes/no option, a seek bar for a number, a selection otherwise),
 * titled by the string haf_option_&lt;key&gt;. A connection request gets its products and its vias,
 * each via picked in the location chooser. The edits go into the store when the screen is left.
 */
public class RequestOptionsScreen<RP extends ConnectionListItem> extends OptionsFragment<RP> {

    public RequestOptionsScreen(BaseFragment target, LiveState<RP> store) {
        super(target, store);
    }

    @NonNull
    @Override
    public OptionUiGroup createOptionGroup(@NonNull Context c) {
        OptionUiGroup root = new OptionUiGroup();
        root.groupType = OptionUiGroup.GroupType.CHILDREN;
        if (store.transformValue() instanceof ConnectionRequest) {
            root.children.add(new OptionUiDefinition(OptionUiDefinition.Type.PRODUCTS));
            root.children.add(new OptionUiDefinition(OptionUiDefinition.Type.VIA));
            root.children.add(new OptionUiDefinition(OptionUiDefinition.Type.LINE_FILTER));
            return root;
        }
        for (Map.Entry<String, RequestOption> entry : store.transformValue().getOptions().entrySet()) {
            OptionUiElement element = new OptionUiElement();
            element.optionKey = entry.getKey();
            element.nameId = "haf_option_" + entry.getKey().toLowerCase(Locale.ROOT);
            if (entry.getValue() instanceof BoolRequestOption) {
                element.uiElement = OptionUiElement.UiElement.CHECKBOX;
            } else if (entry.getValue() instanceof IntRequestOption) {
                element.uiElement = OptionUiElement.UiElement.SEEKBAR;
            } else {
                element.uiElement = OptionUiElement.UiElement.SELECTION;
            }
            root.children.add(element);
        }
        return root;
    }

    /**
     * Edits a copy of the stored request, so nothing reaches the store before it is saved.
     */
    @Override
    @SuppressWarnings("unchecked")
    public OptionViewBuilder<RP> createController(@NonNull Context c) {
        if (store.transformValue() instanceof ConnectionRequest) {
            LiveState<ConnectionRequest> editState = new LiveState<>(new ConnectionRequest((ConnectionRequest) store.transformValue()), value -> value);
            ViaOptionUiAdapter controller = new ViaOptionUiAdapter(c, editState, this, createOptionGroup(c));
            controller.viaClickListener = index -> chooseVia(editState, index);
            controller.lineFilterClickListener = v -> getNavigator().swapPages(new LineFilterScreen(this, editState.transformValue(), editState), this, 7);
            // Profiles: the options as a new profile, or a stored profile's options taken.
            addMenuItem(R.string.haf_profiles_new, 1, () -> getNavigator().swapPages(new ProfileEditScreen(this, editState.transformValue()), this, 7));
            addMenuItem(R.string.haf_option_profile_select, 2, () -> getNavigator().swapPages(
                    new ProfileListFragment(appContext, this, profile -> applyProfile(editState, profile)), this, 7));
            return controller;
        }
        LiveState<StationTableRequest> editState = new LiveState<>(new StationTableRequest((StationTableRequest) store.transformValue()), value -> value);
        return (OptionViewBuilder<RP>) (OptionViewBuilder<?>) new OptionViewBuilder<StationTableRequest>(c, this, createOptionGroup(c), editState) {
        };
    }

    /**
     * Takes the profile's options (products, the other options, the line filter) into the edited
     * request; the profile is the selected one.
     */
    public void applyProfile(LiveState<ConnectionRequest> editState, Profile profile) {
        ConnectionRequest request = editState.transformValue();
        request.products = profile.request.products;
        request.options = new HashMap<>(profile.request.options);
        request.lineFilter = profile.request.lineFilter;
        request.lineFilterInclusive = profile.request.lineFilterInclusive;
        editState.update(request);
        AppUtils.getProfileStorage().setSelectedProfile(profile);
    }

    /**
     * Opens the location chooser for the via at the index; the picked place becomes that via of
     * the edited request.
     */
    public void chooseVia(LiveState<ConnectionRequest> editState, int index) {
        // The navigator is kept: this screen is not attached while the chooser shows.
        ConnectionStackNavigator navigator = getNavigator();
        LocationChooser chooser = new LocationChooser.Builder(requireContext(), this, new LocationListener2() {
            @Override
            public void onLocationResult(@Nullable Location location, int requestCode) {
                navigator.swapPages(RequestOptionsScreen.this, null, 9);
                if (location != null) {
                    ConnectionRequest request = editState.transformValue();
                    request.via[index] = location;
                    editState.update(request);
                }
            }
        }).build();
        navigator.swapPages(chooser, this, 7);
    }
}
