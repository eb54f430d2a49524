/*
 * A TariffInfoBoxViewModel over the given filter loader whose constructor passes HafasUtils.lazy a
 * supplier that returns tariffOverview's current value and throws NullPointerException while that
 * value is unset.
 */
package app.tariff;

import app.util.HafasUtils;

public final class TariffListHolder extends TariffInfoBoxViewModel {

    public TariffListHolder(TariffFilterLoader tariffListAdapter) {
        super(tariffListAdapter);

        HafasUtils.lazy(() -> {
            TariffBuilder.TariffResult tariffResult = tariffOverview.getValue();
            if (tariffResult == null) {
                throw new NullPointerException();
            }
            return tariffResult;
        });
    }
}
