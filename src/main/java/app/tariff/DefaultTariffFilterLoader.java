package app.tariff;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.model.LabeledValue;
import app.data.model.Tariff2;
import app.main.ConnectionStackNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter loader over a tariff that is already at hand: the list is built from it once, and its
 * labelled values are the filter rows. A null tariff gives an empty list and no rows.
 */
public class DefaultTariffFilterLoader extends TariffFilterLoader {
    @NonNull
    public final ConnectionStackNavigator navigator;
    @Nullable
    public final Tariff2 tariff;
    public final MutableLiveData<TariffBuilder.TariffResult> resultData;
    public final MutableLiveData<List<LabeledValue>> rowData;

    public DefaultTariffFilterLoader(@NonNull Context context, @NonNull ConnectionStackNavigator navigator, @Nullable Tariff2 tariff) {
        super(context);
        this.navigator = navigator;
        this.tariff = tariff;
        this.resultData = new MutableLiveData<>(new TariffBuilder().buildResult(context, navigator, tariff, false, null));
        this.rowData = new MutableLiveData<>(tariff != null ? tariff.getLabeledValues() : new ArrayList<>());
    }

    @Override
    public LiveData<TariffBuilder.TariffResult> getTariffList() {
        return resultData;
    }

    @Override
    public LiveData<List<LabeledValue>> getFilterRows() {
        return rowData;
    }
}
