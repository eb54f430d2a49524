package de.talnolor.android;

import android.content.Intent;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.evvobex.SearchResultHandler;
import app.evvobex.SearchRunnable;
import app.evvobex.TariffFilter2;
import app.evvobex.EvvoBexFragment;
import app.evvobex.EvvoBexRequest;

import de.talnolor.main.TalnolorApp;

/**
 * Activity that starts a tariff search from an intent
 */
public class EvvoBexActivity extends TalnolorApp {

    @Override
    public boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null &&
                "de.talnolor.android.ACTION_EVVOBEX".equals(intent.getAction())) {
            final TariffFilter2 filter = new TariffFilter2(intent.getStringExtra("de.talnolor.android.EXTRA_TARIFF_FILTER"));

            showStartScreen = false;
            showMenuButtons = false;

            initScreen("evvobex", false);

            AppUtils.post(() -> startEvvoBex(filter));

            return true;
        }
        return false;
    }

    /**
     * There are three outcomes. With startOnly set on an invalid filter, an error is shown and the
     * activity finishes. With startOnly set on a valid filter, the search runs without a screen.
     * Otherwise the search form opens and finishes the activity on back.
     */
    public void startEvvoBex(TariffFilter2 filter) {
        if (filter.startOnly && !filter.valid) {
            ViewUtils.showToast(this, getString(R.string.haf_error_caption), true);
            finish();
        } else if (filter.startOnly) {
            SearchRunnable runnable = new SearchRunnable(
                    new EvvoBexRequest(filter.tariffContext),
                    filter,
                    new SearchResultHandler(this, true, null)
            );
            // The search runs on a plain new thread, and its result goes to the
            // SearchResultHandler.
            Thread searchThread = new Thread(runnable);
            searchThread.start();
        } else {
            EvvoBexFragment fragment = new EvvoBexFragment();
            fragment.request.label = filter.tariffContext;
            fragment.filter = filter;
            fragment.finishOnBack = true;
            replacePage(fragment, null, "evvobex", 12);
        }
    }

}
