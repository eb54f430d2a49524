package app.map.overlay;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.map.hint.HintConsumer;
import app.map.hint.HintRequest;
import app.map.hint.RunnableMapHint;
import app.map.hintview.HintStore;
import app.map.hintview.HintView;

import de.talnolor.data.TalnolorDataTypes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues hint requests per hint type and background tasks. Each type has its own
 * LinkedBlockingQueue.
 */
public class MapHintManager {

    /**
     * store hints which are currently handled
     */
    public List<HintConsumer> hints;

    /**
     * use queues for hints of different {@link TalnolorDataTypes.MapHintType}
     */
    public Map<TalnolorDataTypes.MapHintType, BlockingQueue<HintRequest>>hintQueues;

    /**
     * queues for running services
     */
    public Map<TalnolorDataTypes.MapHintType, BlockingQueue<RunnableMapHint>> taskQueues;

    /**
     * Android Context
     */
    public Context context;

    /**
     * View which shows the current hint
     */
    public HintView mapHintView;

    /**
     * Constructor
     */
    public MapHintManager(Context context) {
        this.context = context;
        hints = new LinkedList<>();

        hintQueues = new HashMap<>();
        // Only these two types have hint queues. addHint with any other type finds no queue, and
        // the resulting exception is caught and logged, so that hint is dropped.
        hintQueues.put(TalnolorDataTypes.MapHintType.LOADING_INDICATOR, new LinkedBlockingQueue<>());
        hintQueues.put(TalnolorDataTypes.MapHintType.NOTIFICATION, new LinkedBlockingQueue<>());

        taskQueues = new HashMap<>();
        // Background tasks use a queue of their own, separate from the hint queues.
        taskQueues.put(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, new LinkedBlockingQueue<>());
    }

    /**
     * Adds a background task. Background tasks give us visual feedback to the currently
     * running task.
     *
     * @param hintTextId the text to display
     * @param task       the runnable to run.
     */
    public void addBackgroundTask(
            int hintTextId,
            @NonNull final Runnable task) {
        // An unknown resource id throws here, outside the try, so the exception reaches the
        // caller.
        String hintText = context.getString(hintTextId);
        try
        {
            // give it to the queue
            taskQueues.get(TalnolorDataTypes.MapHintType.BACKGROUND_TASK).put(new RunnableMapHint(
                    TalnolorDataTypes.MapHintType.BACKGROUND_TASK,
                    hintText, task));
        }
        catch (Exception pException)
        {
            Log.i("MapHintManager", pException.getMessage(), pException);
        }
    }

    /**
     * Add Hint (show)
     */
    public void addHint(TalnolorDataTypes.MapHintType hintType, int hintTextId) {
        String hintText = context.getString(hintTextId);
        try
        {
            HintRequest hintRequest = new HintRequest(hintType, hintText);
            // Duplicates are detected through HintRequest equality. An equal request already
            // waiting is not queued a second time.
            if (!hintQueues.get(hintType).contains(hintRequest)) {
                hintQueues.get(hintType).put(hintRequest);
            }
        }
        catch (Exception pException)
        {
            Log.i("MapHintManager", pException.getMessage(), pException);
        }
    }
    /**
     * Returns the HintView for the given MapHintType.
     *
     * @param hintType       The type of HintView that is asked for.
     * @param mapHintsLayout The layout that holds the HintsView.
     * @return The HintView for the given {@link TalnolorDataTypes.MapHintType}.
     */
    @NonNull
    public final HintStore getHintView(final TalnolorDataTypes.MapHintType hintType, final ViewGroup mapHintsLayout) {
        // Background-task and loading-indicator hints share mapHintView once it is set. All other
        // types, and these two while it is null, get a new HintStore on every call.
        if (hintType == TalnolorDataTypes.MapHintType.BACKGROUND_TASK
                || hintType == TalnolorDataTypes.MapHintType.LOADING_INDICATOR) {
            if (mapHintView != null) {
                return mapHintView;
            }
        }
        return new HintStore(context, mapHintsLayout, hintType);
    }
}
