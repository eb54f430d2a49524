/*
 * Builds the shop's start screen as a vertical column of buttons inside a scroll view, one button
 * per reachable screen. The entries are chosen again on each resume from the active backend's
 * feature flags and the session's login state. Each button starts the activity that its intent
 * builder describes.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.session.MobileShopSession;
import de.tickeos.mobile.android.R;

/**
 * The shop's start screen: entries to the ticket list, the products and the customer's account,
 * as far as the backend offers them. Each entry opens its screen over this one.
 */
public class DashboardFragment extends TickeosFragment {

    public LinearLayout entries;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        entries = new LinearLayout(inflater.getContext());
        entries.setOrientation(LinearLayout.VERTICAL);
        // 16 density-independent pixels in device pixels, e.g. 32 at a density of 2.0; the cast
        // drops any fraction.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        entries.setPadding(padding, padding, padding, padding);
        scrollView.addView(entries);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.tickeos_title_dashboard));
        showEntries();
    }

    /** Rebuilt on every return, since the login state may have changed meanwhile. */
    private void showEntries() {
        // Returns early when no view holds the list, as after onDestroyView has cleared it.
        if (entries == null) {
            return;
        }
        entries.removeAllViews();
        final Context context = requireContext();
        final Backend backend = BackendManager.getActiveBackend();
        // Order on screen: ticket list, products if the backend offers them, then account entries
        // or login, and info last.
        addEntry(R.string.haf_ticket_list_title, new TickeosIntentBuilder().showTicketsTab(null));
        if (backend.hasProductListFeature()) {
            addEntry(R.string.tab_name_products, new TickeosIntentBuilder().showProductList());
        }
        // Account entries need both a login and a credential-based session; in every other case,
        // including a login without credentials, the login entry is offered instead.
        if (MobileShopSession.isLoggedIn(context) && MobileShopSession.usesCredentials(context)) {
            if (backend.hasFeatureCustomerData()) {
                addEntry(R.string.tickeos_title_customer_data, new TickeosIntentBuilder().showPersonalData());
            }
            if (backend.hasFeatureChangeCredentials()) {
                addEntry(R.string.tickeos_title_change_credentials, new TickeosIntentBuilder().showChangeLoginCredentials());
            }
        } else {
            addEntry(R.string.tickeos_title_login, new TickeosIntentBuilder().showLogin());
        }
        addEntry(R.string.tickeos_title_info, new TickeosIntentBuilder().showInfo());
    }

    private void addEntry(int titleId, final TickeosIntentBuilder builder) {
        final Button button = new Button(entries.getContext());
        button.setText(titleId);
        // The intent is created only on tap, from the tapped button's context.
        button.setOnClickListener(v -> startActivity(builder.create(v.getContext())));
        entries.addView(button);
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference, so the fragment keeps no destroyed layout and a later
        // showEntries returns early until a new view exists.
        entries = null;
        super.onDestroyView();
    }
}
