/*
 * A zero-argument function that looks up the traffic settings image view in the given
 * TrafficSettingsControl on each invoke. findViewById yields null if the id is not found.
 */
package app.ui.helpers;

import android.widget.ImageView;

import de.talnolor.common.R;
import de.talnolor.ui.view.TrafficSettingsControl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrafficImageViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
    public final TrafficSettingsControl control;

    public TrafficImageViewProvider(TrafficSettingsControl control) {
        // Arity 0 because invoke takes no arguments.
        super(0);
        this.control = control;
    }

    @Override
    public ImageView invoke() {
        return this.control.findViewById(R.id.image_mobilitymap_traffic_settings);
    }
}
