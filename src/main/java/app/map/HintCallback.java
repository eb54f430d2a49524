package app.map;

import app.map.hint.AbstractHintLayer;

/**
 * Told when a hint layer's markers or shapes changed, so the map redraws it, and when it was
 * removed.
 */
public interface HintCallback {
    void onLayerUpdated(AbstractHintLayer layer);

    void onOverlayRemoved(AbstractHintLayer layer);
}
