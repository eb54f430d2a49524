package de.rendavia.mticket.barcodescanner;

import de.rendavia.mticket.TickeosFragment;
import helpers.text.support.outline.TextHelper;

/**
 * Fragment for barcode scanning that does not require authentication.
 */
public class BarcodeScannerFragment extends TickeosFragment {

    /** The tag for logging. */
    public static final String TAG = BarcodeScannerFragment.class.getSimpleName();

    /** Key under which the result of the barcode scan is passed. */
    public static final String SCAN_RESULT = TextHelper.getName(BarcodeScannerFragment.class,
            new StringBuilder(), ".SCAN_RESULT");

    /**
     * Always false, so this fragment can be opened without the user being authenticated.
     */
    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
