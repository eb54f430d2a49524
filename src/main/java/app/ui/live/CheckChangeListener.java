package app.ui.live;

import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listens to change events of a checkbox and updates the attached event source (e.g. live data).
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MutableLiveData liveData;

    /**
     * Constructs a check change listener.
     *
     * @param liveData the mutable live data allowing modifications
     */
    public CheckChangeListener(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Invoked when the checked state of a compound button changes.
     *
     * @param compoundButton the compound button whose state has changed
     * @param isChecked the bool indicating whether it has changed to checked
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A null stored value is always replaced. Otherwise setValue is skipped when Intrinsics.areEqual holds
        // for the stored value and isChecked. setValue must run on the main thread.
        if (liveData.getValue() == null || !Intrinsics.areEqual((Boolean) liveData.getValue(), isChecked)) {
            liveData.setValue(isChecked);
        }
    }
}
