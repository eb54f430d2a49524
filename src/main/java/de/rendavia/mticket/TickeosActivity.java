package de.rendavia.mticket;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.tickeos.mobile.android.R;

/**
 * Hosts the library's screens. The data under {@link TickeosLibrary#EXTRA_DATA} names the
 * screen to show and the one entered first; the activity finishes when its last screen is
 * closed.
 */
public class TickeosActivity extends AppCompatActivity {

    private EosFragmentManager eosFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickeos_activity);
        TickeosLibraryInternal.initialize(this);
        eosFragmentManager = new EosFragmentManager(getSupportFragmentManager(), R.id.tickeos_fragment_container);

        if (savedInstanceState == null) {
            final Bundle data = getIntent().getBundleExtra(TickeosLibrary.EXTRA_DATA);
            if (data != null) {
                TickeosLibraryInternal.routeActivityAction(this, data, true);
            }
        }
    }

    public EosFragmentManager getEosFragmentManager() {
        return eosFragmentManager;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}
