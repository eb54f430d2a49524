/*
 * Hint layer backed by a fixed list. Each createLists call, from setup and every refresh, empties
 * items and copies initialHints into hints, so changes made to hints are discarded on the next
 * refresh.
 */
package app.map.hint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.map.HintCallback;
import app.map.HintItem;

import java.util.Vector;

public class ListHintLayer extends AbstractHintLayer {

    public Vector<HintItem> initialHints;

    public ListHintLayer(Context context, @NonNull Vector<HintItem> hints, HintCallback callback) {
        super(context, callback);
        this.initialHints = hints;
    }

    @Override
    public void createLists() {
        items = new Vector<>();
        if (initialHints != null) {
            hints = new Vector<>(initialHints);
        } else {
            hints = new Vector<>();
        }
    }

}
