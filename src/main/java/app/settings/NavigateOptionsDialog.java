/*
 * Builds, but does not show, an alert dialog with push and reminder checkboxes whose initial
 * states come from the "ConnectionDetails" preference store. OK is handled by
 * NavigateOptionsClickListener, which reads the boxes, the store and the callback through this
 * object's public fields. Cancel has no handler. The caller shows the dialog field.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.StringRes;

import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.android.R;

public class NavigateOptionsDialog {
    public final NavigateOptionsCallback callback;
    public final Activity activity;
    public final Context context;

    public AlertDialog dialog;

    public CheckBox pushCheckBox;
    public CheckBox reminderCheckBox;

    public PreferenceStore preferences;

    public NavigateOptionsDialog(final Activity activity, final Context context, @StringRes final int titleRes, final boolean showPush, final boolean showReminder, final NavigateOptionsCallback callback) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
        // The click listener writes to this same store, so the choices made here become the next
        // preselection.
        this.preferences = StorageFactory.getStorage("ConnectionDetails");
        final AlertDialog.Builder setTitle = new AlertDialog.Builder(this.context).setTitle(titleRes);
        final ViewGroup viewGroup = (ViewGroup)this.activity.getLayoutInflater().inflate(R.layout.haf_dialog_navigate_options, null);
        this.pushCheckBox = viewGroup.findViewById(de.talnolor.common.R.id.check_push);
        this.reminderCheckBox = viewGroup.findViewById(de.talnolor.common.R.id.check_reminder);
        final CheckBox pushCheckBox = this.pushCheckBox;
        // Either checkbox may be absent from the layout. A hidden box still gets its stored state,
        // but the listener ignores it because the show flag doubles as its enabled flag.
        if (pushCheckBox != null) {
            if (!showPush) {
                pushCheckBox.setVisibility(View.GONE);
            }
            this.pushCheckBox.setChecked(this.isOptionEnabled("NavigateOptionPush"));
        }
        final CheckBox reminderCheckBox = this.reminderCheckBox;
        if (reminderCheckBox != null) {
            if (!showReminder) {
                reminderCheckBox.setVisibility(View.GONE);
            }
            this.reminderCheckBox.setChecked(this.isOptionEnabled("NavigateOptionReminder"));
        }
        this.dialog = setTitle.setView(viewGroup).setPositiveButton(R.string.haf_ok, new NavigateOptionsClickListener(this, showPush, showReminder)).setNegativeButton(de.talnolor.common.R.string.haf_cancel, null).create();
    }

    /**
     * Options that were never stored count as enabled.
     */
    public final boolean isOptionEnabled(final String key) {
        // Example: a key never stored gives true, a stored "false" gives false, and any stored
        // string other than "true", ignoring case, gives false.
        return !this.preferences.contains(key) || Boolean.parseBoolean(this.preferences.getString(key));
    }

    /**
     * Has no methods. The click listener casts the callback to ReminderScheduler to act on it.
     */
    public interface NavigateOptionsCallback {
    }
}
