/*
 * Answers a ticket library request at once by handing a service level back to the calling activity
 * and closing it, with no user interaction. The level is the second parameter when that is a
 * String, otherwise the fixed default. It reports itself unavailable and accepts no tariff
 * context, and its other callbacks do nothing.
 */
package app.ixmevex;

import android.app.Activity;
import android.content.Intent;

import app.util.TicketLibrary;

public class IxmeVexService extends TicketLibrary {

    public IxmeVexService() {
        super(null);
    }

    @Override
    public void start(Object... params) {
        // params must hold at least one element; when the first is not an Activity, no result is
        // set and nothing is finished.
        if (params[0] instanceof Activity) {
            Activity activity = (Activity) params[0];

            String serviceLevel = "ixmeVex";
            if (params.length >= 2 && params[1] instanceof String) {
                serviceLevel = params[1].toString();
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("serviceLevel", serviceLevel);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    @Override
    public void onResult(Object... values) {

    }

    @Override
    public void onAction(int action) {

    }

    @Override
    public TicketLibraryType getType() {
        return TicketLibraryType.BYTEMARK;
    }

    @Override
    public boolean accepts(String tariffContext, String reconstructionKey) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void openSettings() {

    }

}
