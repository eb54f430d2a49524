/*
 * Receives SearchRunnable's outcome on the UI thread: an input problem becomes a toast, and a
 * result opens a TariffListScreen through the screen host's page host. Screen and fragment are
 * held weakly, so a search that ends late does not keep them alive. Both methods return without
 * action when the screen host has been collected.
 */
package app.evvobex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.SearchProblem;
import app.core.data.request.tariff.TariffRequestParams;
import app.main.ScreenHost;
import app.tariff.FinishActivityRunnable;
import app.tariff.TariffListScreen;
import app.util.HafasUtils;
import app.ui.BaseFragment;
import app.connection.display.ViewUtils;

import de.talnolor.data.Location;

import java.lang.ref.WeakReference;

public class SearchResultHandler implements SearchRunnable.SearchCallback {
    public WeakReference<ScreenHost> screenRef;
    public boolean isNowMode;
    public WeakReference<BaseFragment> fragmentRef;

    public SearchResultHandler(@NonNull final ScreenHost screen, final boolean isNowMode, final BaseFragment fragment) {
        super();
        this.screenRef = new WeakReference<ScreenHost>(screen);
        this.isNowMode = isNowMode;
        this.fragmentRef = new WeakReference<BaseFragment>(fragment);
    }

    @Override public void onInputError(
        EvvoBexRequest request,
        @NonNull SearchProblem problem,
        @Nullable Location location
    ) {
        final ScreenHost strongRef = this.screenRef.get();
        if (strongRef == null) {
            return;
        }

        // The toast is skipped when the fragment was collected or is no longer visible, for
        // example after the user moved to another page.
        if (this.fragmentRef.get() == null || !this.fragmentRef.get().isVisible()) {
            return;
        }

        ViewUtils.showToast(strongRef.getContext(), HafasUtils.getValidatorErrorMessage(strongRef.getContext(), problem, null), true);
    }

    @Override public void onResult(@NonNull TariffRequestParams result) {
        final ScreenHost strongRef = this.screenRef.get();
        if (strongRef == null) {
            return;
        }

        final TariffListScreen page = new TariffListScreen(strongRef, this.fragmentRef.get(), result);
        // In now mode the result page gets a FinishActivityRunnable as its pending navigation, and
        // the swap uses code 12 instead of 7.
        if (this.isNowMode) {
            page.pendingNavigation = new FinishActivityRunnable(page);
        }

        strongRef.getPageHost().swapPages(page, this.fragmentRef.get(), this.isNowMode ? 12 : 7);
    }
}
