/*
 * Broadcasts network availability to Kotlin-style listeners: each Function1 in the static
 * callbacks list is called with true when networkCallback reports a network available, and with
 * false when it reports one lost. The list and the ConnectivityManager field are static, so all
 * users share one set of listeners. networkCallback notifies only after it has been registered
 * with a ConnectivityManager.
 */
package app.connection.display;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitor {
public static final NetworkMonitor INSTANCE = new NetworkMonitor();
public static final ArrayList<Function1<Boolean, Unit>> callbacks = new ArrayList();
public static ConnectivityManager connectivityManager;
// notifies all registered callbacks whether a network is available
public static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
    @Override
    public void onAvailable(Network network) {
        // A null network throws a NullPointerException naming the parameter, before any listener
        // runs.
        if (network != null) {
            super.onAvailable(network);
            NetworkMonitor instance = NetworkMonitor.INSTANCE;
            Iterator iterator = NetworkMonitor.callbacks.iterator();

            while(iterator.hasNext()) {
                Function1 callback = (Function1)iterator.next();
                // Listeners are called in the order they were added to the list.
                callback.invoke(true);
            }
        } else {
            Intrinsics.throwJavaNpe("network");

            throw null;
        }
    }

    @Override
    public void onLost(Network network) {
        if (network != null) {
            super.onLost(network);
            NetworkMonitor instance = NetworkMonitor.INSTANCE;
            Iterator iterator = NetworkMonitor.callbacks.iterator();

            while(iterator.hasNext()) {
                Function1 callback = (Function1)iterator.next();
                callback.invoke(false);
            }
        } else {
            Intrinsics.throwJavaNpe("network");

            throw null;
        }
    }
};
}
