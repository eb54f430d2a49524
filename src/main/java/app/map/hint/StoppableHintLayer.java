package app.map.hint;

import android.content.Context;

import app.map.HintCallback;

/**
 * A hint layer that keeps working in the background (loading, animating) until it is stopped.
 */
public abstract class StoppableHintLayer extends AbstractHintLayer {

    public StoppableHintLayer(Context context, HintCallback callback) {
        super(context, callback);
    }

    public abstract void stop();
}
