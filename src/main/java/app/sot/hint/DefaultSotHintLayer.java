package app.sot.hint;

import android.view.View;

import androidx.annotation.Nullable;

import app.main.ScreenHost;

/**
 * The search-on-trip hint as the details screen shows it, hidden until a set searched on a trip
 * is bound.
 */
public class DefaultSotHintLayer extends SotHintLayer {

    public DefaultSotHintLayer(ScreenHost host, @Nullable View layout) {
        super(host, layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
