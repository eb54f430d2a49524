/*
 * When run, asks the repository of the given TariffListScreen's info box to reload its filters, so
 * infoBox must already be set.
 */
package app.tariff;

// Lambda für die TariffListScreen-Tarif-Aktualisierungsfunktion
public final class RefreshTariffRunnable implements Runnable {
    public final TariffListScreen fragment;

    public RefreshTariffRunnable(TariffListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.infoBox.repository.loadFilters();
    }
}
