/*
 * A zero-argument function that looks up the traffic settings seek bar in the given
 * TrafficSettingsControl on each invoke. findViewById yields null if the id is not found.
 */
package app.ui.helpers;

import android.widget.SeekBar;

import de.talnolor.common.R;
import de.talnolor.ui.view.TrafficSettingsControl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrafficSeekBarProvider extends Lambda<SeekBar> implements Function0<SeekBar> {
    public final TrafficSettingsControl control;

    public TrafficSeekBarProvider(TrafficSettingsControl control) {
        // Arity 0 because invoke takes no arguments.
        super(0);
        this.control = control;
    }

    @Override
    public SeekBar invoke() {
        return this.control.findViewById(R.id.seek_mobilitymap_traffic_settings);
    }
}
