/*
 * Takes hint requests from a shared queue and, for each one, opens the store with the request's
 * text as id, waits five seconds, then closes it.
 */
package app.map.hint;

import android.util.Log;

import androidx.annotation.NonNull;

import app.map.hintview.HintStore;

import de.talnolor.data.TalnolorDataTypes;

import java.util.concurrent.BlockingQueue;

public class MapHintConsumer extends HintConsumer<HintRequest> {

    public MapHintConsumer(TalnolorDataTypes.MapHintType type, BlockingQueue<HintRequest> queue, @NonNull HintStore store) {
        // Hands the base consumer a template request with the given type and empty text.
        super(queue, new HintRequest(type, ""), store);
    }

    @Override
    public void process(HintRequest requestItem) {
        String requestId = requestItem.text;

        store.begin(requestId);

        try {
            // An interruption is only logged and store.end still runs, so begin and end stay
            // paired.
            Thread.sleep(5000);
        } catch (Exception ex) {
            Log.i("SimpleMapHintConsumer", ex.getMessage(), ex);
        }

        store.end();
    }
}
