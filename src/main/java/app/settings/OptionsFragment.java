/*
 * Base screen for editing request options of type RP; it is opened from a target fragment and
 * returns to it. A subclass supplies the option group and the controller. onAttach creates the
 * controller once, onCreateView lets it build the option views, and its requestState holds the
 * values while they are edited. The shared LiveState store gets those values only through
 * saveOptions, which the save button and the accept path call before swapping back to target.
 * Reset, refresh and screen tracking all work from the same controller and option group.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.connection.display.ViewUtils;
import app.hci.ServiceUrl;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.ui.BaseFragment;
import app.ui.BaseFragment2;
import app.ui.option.OptionViewBuilder;
import app.util.HafasUtils;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.tracking.Webbug;

public abstract class OptionsFragment<RP extends ConnectionListItem> extends BaseFragment {

    /**
     * Fragment that returnToTarget swaps back in place of this one.
     */
    public BaseFragment target;

    @NonNull
    public abstract OptionUiGroup createOptionGroup(@NonNull Context c);

    public abstract OptionViewBuilder<RP> createController(@NonNull Context c);

    public OptionViewBuilder<RP> optionsController;

    /**
     * Committed options shared beyond this screen; only saveOptions writes it, and hasChanges
     * compares the edited values against it.
     */
    public LiveState<RP> store;

    public OptionsFragment(BaseFragment target, LiveState<RP> store) {
        this.target = target;
        this.store = store;
    }

    public final void returnToTarget() {
        getNavigator().swapPages(target, this, 9);
    }

    /**
     * Edits count as changes when the hash codes of the edited and stored values differ, so RP's
     * hashCode has to reflect its option fields.
     */
    public boolean hasChanges() {
        return currentOptions().hashCode() != store.transformValue().hashCode();
    }

    /**
     * Takes the controller's current request value, rebuilds the option views under the root group
     * from it, and writes it back to requestState; the store stays untouched until a save.
     */
    public void resetOptions() {
        OptionViewBuilder<RP> controller = optionsController;
        RP defaults = controller.requestState.transformValue();
        controller.resetGroup(controller.rootGroup, defaults);
        controller.requestState.update(defaults);
    }

    public void saveOptions() {
        store.update(currentOptions());
    }

    public void setupRefresh(SwipeRefreshLayout refreshView) {
        if (refreshView != null) {
            ViewUtils.applyAccentColor(refreshView);

            // Pull-to-refresh is enabled only when the subclass supports refresh and the app
            // config allows it; the listener is attached in every case.
            refreshView.setEnabled(supportsRefresh() && AppConfig.sharedInstance.hasPullToRefresh());

            refreshView.setOnRefreshListener(this::onRefresh);
        }
    }

    /**
     * Subclasses override this together with onRefresh to turn on both pull-to-refresh and the
     * refresh menu action.
     */
    public boolean supportsRefresh() {
        return false;
    }

    public void onRefresh() {
        // Default: keine Funktion
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        Context ctx = requireContext();
        // A new option group is built only to read its tracking key; screens whose group has no
        // key are not tracked.
        String trackingKey = createOptionGroup(ctx).getTrackingKey();
        if (trackingKey != null)
            Webbug.trackScreen(requireActivity(), trackingKey);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title is the group's name resource, looked up by name, with haf_options as the
        // fallback.
        setTitle2(HafasUtils.getStringByName(
                context,
                createOptionGroup(context).getNameId(),
                R.string.haf_options
        ));
        // The controller is created only on the first attach, so edits held in requestState
        // survive detaching and reattaching.
        if (optionsController == null) {
            optionsController = createController(context);
            optionsController.infoClickListener = new MessageSender();
        }
        // The pending navigation hook goes through onAcceptPressed, so leaving the screen follows
        // the same save or confirm rules.
        pendingNavigation = this::onAcceptPressed;

        if (AppConfig.sharedInstance.isRequestOptionsResetEnabled()) {
            addMenuItem(R.string.haf_reset, 0, this::resetOptions);
        }
        if (supportsRefresh() && AppConfig.sharedInstance.hasButtonRefresh()) {
            addMenuAction(new RefreshMenuAction(5, this::onRefresh));
        }
    }

    public final void onAcceptPressed() {
        // When DISABLE_ACCEPT_IN_OPTIONS is set (the default), leaving saves. Otherwise only the
        // save button saves: unsaved changes bring up a dialog where yes returns without saving
        // and no stays on the screen.
        if (AppConfig.instance.settings.getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
            saveOptions();
            returnToTarget();
        } else if (hasChanges()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.haf_options_confirm_cancel)
                    .setPositiveButton(de.talnolor.android.R.string.haf_yes, (dialog, which) -> {
                        dialog.dismiss();
                        returnToTarget();
                    })
                    .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                    .show();
        } else {
            returnToTarget();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_options,
                container,
                false);

        ViewGroup optionsContainer = layout.findViewById(R.id.layout_options_container);
        if (optionsContainer != null) {
            // The controller's root group fills the container; this needs onAttach to have run so
            // that optionsController is set.
            optionsController.addGroupChildren(optionsContainer, optionsController.rootGroup);
        }

        Button saveOptionsButton = layout.findViewById(R.id.button_save);
        if (saveOptionsButton != null) {
            // The button is hidden in this mode because accepting already saves; the click handler
            // is attached either way.
            if (AppConfig.instance.settings.getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                saveOptionsButton.setVisibility(View.GONE);
            }
            saveOptionsButton.setOnClickListener(v -> {
                saveOptions();
                returnToTarget();
            });
        }

        setupRefresh(layout.findViewById(R.id.swipe_refresh));

        return layout;
    }

    @NonNull
    public RP currentOptions() {
        // Reads the live edit state from the controller, which has to exist already from onAttach.
        return optionsController.requestState.transformValue();
    }

    public class MessageSender implements OptionViewBuilder.InfoClickListener {
        @Override
        public void onInfoClick(String url, String title) {
            // Puts the configured base URL in place of the <BASE_URL> placeholder and passes the
            // result through ServiceUrl.resolveUrl, then opens it in a web page fragment built on
            // the previous page.
            url = url.replace("<BASE_URL>", AppConfig.instance.settings.getString("CONN_OPTIONS_IV_HEADER_BASE_URL", ""));
            url = ServiceUrl.resolveUrl(getContext(), url);

            ConnectionStackNavigator navigator = getNavigator();
            navigator.swapPages(
                    new BaseFragment2(navigator.getPreviousPage(true), url, title, false),
                    navigator.getPreviousPage(true),
                    7
            );
        }
    }
}
