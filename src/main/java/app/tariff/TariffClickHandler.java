/*
 * Forwards tariff clicks from a TariffEntryView to AppUtils.handleTariffAction, passing the held
 * TalnolorApp along with the clicked action.
 */
package app.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.TariffAction;
import app.hci.task.AppUtils;

import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.TariffEntryView;

public class TariffClickHandler implements TariffEntryView.OnTariffClickListener {
    public final TalnolorApp app;

    public TariffClickHandler(TalnolorApp app) {
        this.app = app;
    }

    @Override
    public void onTariffClick(@NonNull TariffAction stationID, @Nullable String pop) {
        // The same app object fills three argument slots; pop is passed through unchanged and may
        // be null.
        AppUtils.handleTariffAction(app, stationID, app, app, pop);
    }
}
