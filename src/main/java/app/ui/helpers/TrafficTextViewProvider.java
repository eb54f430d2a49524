/*
 * A zero-argument function that looks up the traffic settings text view in the given
 * TrafficSettingsControl on each invoke. findViewById yields null if the id is not found.
 */
package app.ui.helpers;

import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.view.TrafficSettingsControl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrafficTextViewProvider extends Lambda<TextView> implements Function0<TextView> {
    public final TrafficSettingsControl control;

    public TrafficTextViewProvider(TrafficSettingsControl control) {
        // Arity 0 because invoke takes no arguments.
        super(0);
        this.control = control;
    }

    @Override
    public TextView invoke() {
        return this.control.findViewById(R.id.text_mobilitymap_traffic_settings);
    }
}
