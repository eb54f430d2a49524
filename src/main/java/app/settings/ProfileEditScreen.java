/*
 * Turns a set of request options into a new stored profile. The typed name flows into the title
 * live value, the options' description into the subtitle, and observers bound to the view's
 * lifecycle put both on screen along with the duplicate warning and sync error toasts. On save,
 * the options are compared with every stored profile through optionsOf, and only when none matches
 * is a new profile stored and the screen left.
 */
package app.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.core.data.request.connection.ConnectionRequest;
import app.core.display.OptionDescriptionProvider;
import app.hci.task.AppUtils;
import app.profile.Profile;
import app.profile.ProfileStorage;
import app.ui.BaseFragment;
import app.ui.live.SingleLiveEvent;

import de.talnolor.common.R;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Saves request options as a new profile: its name is typed (and shown as the title), the options
 * are described in the subtitle. Options equal to those of a stored profile are not saved again:
 * the duplicate warning shows instead.
 */
public class ProfileEditScreen extends ProfileScreen {

    public final BaseFragment target;
    public final ConnectionRequest options;
    /**
     * Live values the observers added in onCreateView show for as long as the view exists.
     */
    public final MutableLiveData<CharSequence> title = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> subtitle = new MutableLiveData<>();
    public final MutableLiveData<Boolean> duplicate = new MutableLiveData<>();
    public EditText nameInput;

    public ProfileEditScreen(BaseFragment target, ConnectionRequest options) {
        this.target = target;
        this.options = options;
        scheduleNavigateTo(target);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle2(requireContext().getString(R.string.haf_profiles_new));
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_edit, container, false);
        titleView = layout.findViewById(R.id.text_profile_title);
        subtitleView = layout.findViewById(R.id.text_profile_subtitle);
        nameInput = layout.findViewById(R.id.input_profile_name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke sets the title, so the title follows the typed name.
                title.setValue(s.toString());
            }
        });
        layout.findViewById(R.id.button_save).setOnClickListener(v -> save());

        // Bound to the view lifecycle owner, so observers stop with the view and are added again
        // for a new one.
        title.observe(getViewLifecycleOwner(), new TitleObserver(this));
        subtitle.observe(getViewLifecycleOwner(), new SubtitleObserver(this));
        duplicate.observe(getViewLifecycleOwner(), new DuplicateWarningObserver(this));
        ((SingleLiveEvent) AppUtils.getProfileStorage().syncErrors()).observe(getViewLifecycleOwner(), new ErrorToastObserver(this));
        subtitle.setValue(new OptionDescriptionProvider(requireContext(), options).getOptionsDescription());
        return layout;
    }

    /**
     * Stores the options under the typed name (an empty name saves nothing) and returns, unless a
     * stored profile has the same options.
     */
    public void save() {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        ProfileStorage storage = AppUtils.getProfileStorage();
        List<Profile> profiles = storage.profilesLive().getValue();
        // The live profile list may hold no value yet; it then counts as empty, so nothing is a
        // duplicate.
        for (Profile stored : profiles != null ? profiles : Collections.<Profile>emptyList()) {
            // Only options are compared, not names: a profile under another name with the same
            // options still blocks the save.
            if (optionsOf(stored.request).equals(optionsOf(options))) {
                duplicate.setValue(true);
                return;
            }
        }
        // The new profile gets a random UUID as id and the current time; handleBackPress then
        // leaves the screen.
        storage.saveProfile(new Profile(UUID.randomUUID().toString(), name, new ConnectionRequest(options), System.currentTimeMillis()), true);
        handleBackPress();
    }

    /** The options of a request that a profile keeps: products, the other options, the line filter. */
    static String optionsOf(ConnectionRequest request) {
        // The TreeMap sorts option keys, so equal options inserted in another order give the same
        // text. Example: products 3, options {via=X, change=2} and inclusive filter [S1, S2] give
        // "3|{change=2, via=X}|only S1,S2"; with no filter the last part is empty.
        return request.products + "|" + new TreeMap<>(request.options) + "|"
                + (request.lineFilter == null ? "" : (request.lineFilterInclusive ? "only " : "not ") + String.join(",", request.lineFilter));
    }
}
