/*
 * A zero-argument function that looks up the traffic settings check box in the given
 * TrafficSettingsControl each time it is invoked. findViewById yields null if the id is not found.
 */
package app.ui.helpers;

import android.widget.CheckBox;

import de.talnolor.common.R;
import de.talnolor.ui.view.TrafficSettingsControl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrafficCheckBoxProvider extends Lambda<CheckBox> implements Function0<CheckBox> {
    public final TrafficSettingsControl control;

    public TrafficCheckBoxProvider(TrafficSettingsControl control) {
        // Arity 0 because invoke takes no arguments.
        super(0);
        this.control = control;
    }

    @Override
    public CheckBox invoke() {
        return this.control.findViewById(R.id.check_mobilitymap_traffic_settings);
    }
}
