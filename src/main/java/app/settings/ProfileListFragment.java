/*
 * Lists the saved profiles, lets the user pick one, and deletes profiles by swipe (with undo) or
 * by long press (after confirmation). The list comes from the profile storage's live data,
 * observed while the view exists, and each update replaces the adapter's list with a sorted copy.
 * ProfileItemListener reads the Profile from each row's tag and reports a pick to the
 * ProfileSelectListener before going back. Sync errors from the same storage appear as short
 * toasts.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;
import app.main.ScreenHost;
import app.profile.Profile;
import app.request.task.TaskResult;
import app.ui.BaseFragment;
import app.ui.live.SingleLiveEvent;
import app.core.screen.option.ProfileAdapter;
import app.util.HafasUtils;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileListFragment extends BaseFragment {
    public ProfileSelectListener listener;

    /**
     * Context of the hosting screen, taken in the constructor and used for dialogs, toasts and
     * strings.
     */
    public Context context;

    public ProfileAdapter adapter;

    public ProfileListFragment(@NonNull ScreenHost parent, @Nullable BaseFragment target, @NonNull ProfileSelectListener listener) {
        super(parent);

        context = parent.getContext();
        ProfileItemListener itemListener = new ProfileItemListener();
        // One listener object handles the adapter's click, long-click and swipe callbacks.
        adapter = new ProfileAdapter(context, itemListener, itemListener, itemListener);
        this.listener = listener;
        setTitle2(context.getString(R.string.haf_option_profile_select));
        markMenuDirty();

        // Leaving this screen navigates to target, which may be null.
        pendingNavigation = () -> navigateTo(target);
    }

    @Override
    public void applyResumedState() {
        // On resume the rows are redrawn from the adapter's current list before the base class
        // applies its state.
        adapter.notifyDataSetChanged();
        super.applyResumedState();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer follows the fragment's view lifecycle. A null list shows as empty. Sorting a copy
        // leaves the storage list untouched, and needs Profile to be Comparable.
        AppUtils.getProfileStorage().profilesLive().observe(getViewLifecycleOwner(), profiles -> {
            List list = (List) profiles;
            if (list == null) {
                list = Collections.emptyList();
            }
            Collections.sort(adapter.profiles = new ArrayList(list));
            adapter.notifyDataSetChanged();
        });
        // Each non-null error event becomes a short toast showing the error text for its
        // TaskResult.
        Observer errorObserver = event -> {
            if (event != null) {
                Toast.makeText(context, HafasUtils.getErrorText(context, (TaskResult) event), Toast.LENGTH_SHORT).show();
            }
        };
        ((SingleLiveEvent) AppUtils.getProfileStorage().syncErrors()).observe(getViewLifecycleOwner(), errorObserver);

        ViewGroup layout = (ViewGroup) inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_profile_list,
                container,
                false);
        ListView listView = layout.findViewById(R.id.list_profiles);
        // The empty view shows whenever the adapter has no rows, for example before the first
        // update or after the last profile is deleted.
        listView.setEmptyView(layout.findViewById(R.id.profile_list_empty));
        listView.setAdapter(adapter);
        // Dividers are removed when the resource flag turns them off.
        if (!getContext().getResources().getBoolean(R.bool.haf_dividers_enabled)) {
            listView.setDivider(null);
        }
        return layout;
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    public class ProfileItemListener implements View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.OnSwipeListener {

        @Override
        public void onSwipe(View view) {
            Profile profile = (Profile) view.getTag(R.id.tag_profile);
            // The profile is deleted at once; the undo action only asks the storage to restore its
            // pending removal.
            AppUtils.getProfileStorage().removeProfile(profile);
            adapter.notifyDataSetChanged();

            View v = getView();
            // Once the view is gone, the deletion stands with no undo offer.
            if (v == null) {
                return;
            }

            Snackbar undo = ViewUtils.makeSnackbarWithText(
                    v,
                    context.getResources().getText(R.string.haf_undo_delete_option),
                    Snackbar.LENGTH_LONG
            );
            // If no snackbar can be built, the deletion likewise stands without undo.
            if (undo != null) {
                undo.setAction(R.string.haf_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.getProfileStorage().restorePending();
                        adapter.notifyDataSetChanged();
                    }
                });
                undo.show();
            }
        }

        @Override
        public void onClick(View view) {
            // The tagged profile goes to the listener first, and then the screen closes through
            // back handling.
            listener.onProfileSelected((Profile) view.getTag(R.id.tag_profile));
            handleBackPress();
        }

        @Override
        public boolean onLongClick(View view) {
            final Profile profile = (Profile) view.getTag(R.id.tag_profile);
            // A row without a profile returns false, so the long press is not consumed.
            if (profile == null) {
                return false;
            }
            // A long-press deletion happens only after yes and offers no undo, unlike a swipe; no
            // just closes the dialog.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.haf_profiles_delete)
                    .setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.getProfileStorage().removeProfile(profile);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                    .show();
            return true;
        }
    }

    public interface ProfileSelectListener {
        void onProfileSelected(Profile profile);
    }
}
