/*
 * Checks the request against the filter on a background thread, builds TariffRequestParams when
 * the input is complete, and reports through SearchCallback. Each run schedules exactly one
 * UI-thread call: either an InputIncompleteNotifier for missing input or onResult with the params.
 * ActionClickListener starts it on a new Thread with a SearchResultHandler.
 */
package app.evvobex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.SearchProblem;
import app.core.data.request.tariff.TariffRequestParams;
import app.hci.task.AppUtils;

import de.talnolor.data.Location;

public final class SearchRunnable implements Runnable {

    @NonNull
    public final EvvoBexRequest request;

    @NonNull
    public final TariffFilter2 filter;

    @Nullable
    public final SearchCallback callback;


    /**
     * Implemented by SearchResultHandler; both methods are invoked from runnables handed to
     * AppUtils.runOnUiThread.
     */
    public interface SearchCallback {
        void onInputError(
                @NonNull EvvoBexRequest request,
                @NonNull SearchProblem problem,
                @Nullable Location location
        );
        void onResult(@NonNull TariffRequestParams res);
    }

    public SearchRunnable(
        @NonNull EvvoBexRequest request,
        @NonNull TariffFilter2 filter,
        @Nullable SearchCallback callback
    ) {
        super();
        this.request = request;
        this.filter = filter;
        this.callback = callback;
    }

    @Override public void run() {
        // A side counts as missing only when its location is null, its input is not hidden
        // and startOnly is off. For example, a null start with sHide=1 is
        // never reported.
        final boolean startMissing = (request.startLocation.getValue() == null) && !filter.hideStation && !filter.startOnly;
        // Example: with the start set, the target null, zHide=0 and start=0, startMissing is false
        // and targetMissing is true, so notifier id 2 reports INPUT_INCOMPLETE_TARGET.
        final boolean targetMissing = (request.targetLocation.getValue() == null) && !filter.hideZone && !filter.startOnly;

        // callbacks are delivered on the UI thread
        if (startMissing && targetMissing) {
            AppUtils.runOnUiThread(new InputIncompleteNotifier(0, this));
        } else if (startMissing) {
            AppUtils.runOnUiThread(new InputIncompleteNotifier(1, this));
        } else if (targetMissing) {
            AppUtils.runOnUiThread(new InputIncompleteNotifier(2, this));
        } else {
            // The date may be null in now mode, and either location may be null when its input is
            // hidden or startOnly is set.
            final TariffRequestParams result = new TariffRequestParams(request.startLocation.getValue(), request.targetLocation.getValue(), request.date.getValue(), request.label);
            AppUtils.runOnUiThread(new Runnable() {
                @Override public final void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
