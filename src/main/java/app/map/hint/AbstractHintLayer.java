/*
 * Base class for map hint layers. setup runs beforeSetup, then the abstract createLists, then
 * afterSetup, and returns the layer. refresh rebuilds the lists, gives every overlay item the
 * shared scale, and then notifies the callback. A completed task triggers refresh, while errors
 * are ignored. The diameter starts at the default marker diameter from resources.
 */
package app.map.hint;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import app.data.model.hint.HintLifecycle;
import app.map.HintCallback;
import app.map.HintItem;
import app.map.HintOverlay;
import app.request.task.TaskResult;

import de.talnolor.mapcore.R;

import java.util.Vector;

public abstract class AbstractHintLayer implements HintLifecycle {

    public Context context;
    public float scale;
    public int diameter;
    public Vector<HintItem> hints;
    public Vector<? extends HintOverlay> items;
    public HintCallback callback;

    public AbstractHintLayer(Context context, HintCallback callback) {
        this.context = context;
        this.callback = callback;


        Resources res = context.getResources();
        int diameterDefault = res.getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
        diameter = diameterDefault;
    }

    @NonNull
    public Vector<HintItem> copyHints() {
        // Returns a separate Vector, so edits to the result do not change hints; hints must
        // already be set by createLists, because the Vector constructor throws
        // NullPointerException on null.
        return new Vector<HintItem>(hints);
    }

    public final AbstractHintLayer setup() {
        beforeSetup();
        createLists();
        afterSetup();
        return this;
    }

    public void afterSetup() {

    }
    public void beforeSetup() {}

    public abstract void createLists();

    public void refresh() {
        // createLists must leave items non-null, or the loop below throws.
        createLists();
        for (HintOverlay item : items) {
            item.setScale(scale);
        }
        callback.onLayerUpdated(this);
    }

    @Override
    public void onComplete() {
        refresh();
    }

    @Override
    public void onError(TaskResult result) { }

}
