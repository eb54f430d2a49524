/*
 * Closes the activity hosting the given TariffListScreen when run; requireActivity throws if the
 * fragment is detached at that moment.
 */
package app.tariff;

// Lambda für die TariffListScreen-Activity-Close-Funktion
public final class FinishActivityRunnable implements Runnable {
    public final TariffListScreen fragment;

    public FinishActivityRunnable(TariffListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.requireActivity().finish();
    }
}
