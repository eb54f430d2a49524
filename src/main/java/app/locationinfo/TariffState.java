/*
 * Holds the LiveData for the tariff section that the location screen binds to. All three
 * visibility flags start false, and tariffInfo and tariffProduct stay empty until a value is set.
 */
package app.locationinfo;

import androidx.lifecycle.MutableLiveData;

import app.data.model.TariffAction;
import app.tariff.TariffListFragment;

/**
 * Live state of the tariff section of the location info screen.
 */
public class TariffState {

    /**
     * Read by the external-content button for its text and for the action it runs.
     */
    public final MutableLiveData<TariffAction> tariffInfo;

    public final MutableLiveData<Boolean> showTariffList;
    public final MutableLiveData<TariffListFragment> tariffProduct;

    public final MutableLiveData<Boolean> showTariffSection;
    public final MutableLiveData<Boolean> externalContentVisible;

    public TariffState() {
        showTariffList = new MutableLiveData<Boolean>(false);
        showTariffSection = new MutableLiveData<>(false);
        externalContentVisible = new MutableLiveData<>(false);

        tariffProduct = new MutableLiveData<>();
        tariffInfo = new MutableLiveData<>();

    }

}
