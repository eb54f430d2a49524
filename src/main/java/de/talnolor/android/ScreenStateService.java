/*
 * Keeps a TalnolorWidgetProvider instance registered for screen-on and screen-off broadcasts for
 * as long as this service runs, so that provider's onReceive can record the screen state.
 * TalnolorWidgetProvider.updateScreenStateService starts and stops it, and binding is not
 * supported.
 */
package de.talnolor.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenStateService extends Service {

    public BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // Register screen receiver (all apis)
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new TalnolorWidgetProvider();
        registerReceiver(screenReceiver, intentFilter);

        Log.i("WIDGET LOG", "screen service started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the same instance created in onCreate, so onCreate must have run for this
        // call to find a registered receiver.
        unregisterReceiver(screenReceiver);

        Log.i("WIDGET LOG", "screen service stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
