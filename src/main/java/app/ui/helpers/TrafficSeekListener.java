/*
 * Seek bar listener for TrafficSettingsControl. Each progress change refreshes the control's views
 * through updateViews, while the start and stop of tracking do nothing beyond the argument check.
 * Every callback rejects a null seek bar with a NullPointerException that names the parameter.
 */
package app.ui.helpers;

import android.widget.SeekBar;

import de.talnolor.ui.view.TrafficSettingsControl;

import kotlin.jvm.internal.Intrinsics;

public final class TrafficSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TrafficSettingsControl control;

    public TrafficSeekListener(TrafficSettingsControl control) {
        this.control = control;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == null) {
            Intrinsics.throwJavaNpe("seekBar");
            throw null;
        }
        // fromUser is ignored, so progress set from code also refreshes the views.
        TrafficSettingsControl.updateViews(control);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == null) {
            Intrinsics.throwJavaNpe("seekBar");
            throw null;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == null) {
            Intrinsics.throwJavaNpe("seekBar");
            throw null;
        }
    }
}
