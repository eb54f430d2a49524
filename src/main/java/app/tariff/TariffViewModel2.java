/*
 * Loads a tariff through a HafasTask and publishes the outcome as LiveData. loadFilters sets the
 * loading flag and enqueues one request with the stored params, and does nothing while loading is
 * already true. On success, the listener turns the Tariff2 into a TariffResult through
 * TariffBuilder.buildResult and publishes its labeled values as filter rows. It then calls the
 * parent's loadFilters and clears the error.
 */
package app.tariff;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.model.LabeledValue;
import app.data.model.Tariff2;
import app.request.task.TaskResult;
import app.core.data.request.tariff.TariffRequestParams;
import app.core.data.request.hafas.HafasTask;
import app.core.data.request.hafas.HafasTaskListener;
import app.main.ConnectionStackNavigator;
import app.util.HafasUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TariffViewModel2 extends TariffFilterLoader {
    public final HafasTaskListener listener;
    public final MutableLiveData<TariffBuilder.TariffResult> resultData = new MutableLiveData<>();
    public final MutableLiveData<List<LabeledValue>> tariffListData = new MutableLiveData<>();
    public final TariffRequestParams params;

    public TariffViewModel2(Context context,
      ConnectionStackNavigator connectionStackNavigator, TariffRequestParams talnolorParams) {
        super(context);

        params = talnolorParams;
        listener = new HafasTaskListener() {
            @Override
            public void onError(TaskResult result) {
                // With no result yet, the parent's loadFilters runs; once a result exists, only
                // the loading flag is cleared and the previous result stays.
                if (resultData.getValue() == null)
                    TariffViewModel2.super.loadFilters();
                else
                    loadingLiveData.setValue(Boolean.FALSE);
                if (result != null)
                    errorLiveData.setValue(HafasUtils.getErrorText(context, result).toString());
            }

            @Override
            public void onSuccess(Tariff2 result) {
                // unsupportedNoEos is false, so unavailable tariffs stay listed, and no web URL is
                // passed.
                resultData.setValue(new TariffBuilder().buildResult(context, connectionStackNavigator, result, false, null));
                tariffListData.setValue(result.getLabeledValues());
                TariffViewModel2.super.loadFilters();
                errorLiveData.setValue(null);
            }

            @Override
            public void onDataReceived(byte[] data) {}

            @Override
            public void onStarted() {}

            @Override
            public void onCancel() {
                loadingLiveData.setValue(Boolean.FALSE);
            }
        };
    }

    @Override
    public LiveData<TariffBuilder.TariffResult> getTariffList() {
        return resultData;
    }

    @Override
    public LiveData<List<LabeledValue>> getFilterRows() {
        return tariffListData;
    }

    @Override
    public void loadFilters() {
        // Prevents a second request while one is loading. onCancel clears the flag, and onError
        // clears it once a result exists.
        if (Intrinsics.areEqual(loadingLiveData.getValue(), Boolean.TRUE))
            return;
        loadingLiveData.setValue(Boolean.TRUE);
        HafasTask talnolorTask = new HafasTask(context);
        talnolorTask.setListener(listener);
        talnolorTask.taskQueue.enqueue(talnolorTask.new RequestJob(params));
    }
}
