/*
 * Handles a choice from a dialog list of train-position modes. The chosen index selects from the
 * filter settings' available modes; the mode is stored and saved, and the owner's button summary
 * is updated when the button exists.
 */
package app.map.ui;

import android.content.DialogInterface;

import de.talnolor.data.TalnolorDataTypes.ZugPosMode;

public class ZugPosModeClickListener implements DialogInterface.OnClickListener {

    public final LiveMapSettingsFragment owner;

    public ZugPosModeClickListener(LiveMapSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ZugPosMode[] modes = owner.filterSettings.getAvailableModes();
        // When no modes are available or the index is past the last mode, nothing changes.
        if (modes == null || which >= modes.length) {
            return;
        }

        owner.filterSettings.selectedMode = modes[which];
        owner.filterSettings.save();
        if (owner.trainPosModeButton != null) {
            owner.trainPosModeButton.setSummaryText(owner.productModeText(modes[which]));
        }
    }
}
