package app.core.framework.availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state handed to a {@link ProductAvailabilityChecker}: whether the network the app's
 * requests need is connected now.
 */
public class SimpleProductAvailabilityChecker {

    public final Context context;

    public SimpleProductAvailabilityChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
