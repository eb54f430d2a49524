/*
 * Puts each value it observes onto a RecyclerView as the adapter, by casting that value to
 * TariffListFragment.
 */
package app.locationinfo;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.tariff.TariffListFragment;

public class AdapterObserver implements Observer {
    public final RecyclerView recyclerView;
    public final LocationInfoFragment fragment;

    public AdapterObserver(LocationInfoFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        // Because the cast lets null through, a null value reaches setAdapter and clears the
        // RecyclerView's adapter.
        TariffListFragment adapter = (TariffListFragment) obj;
        recyclerView.setAdapter(adapter);
    }
}
