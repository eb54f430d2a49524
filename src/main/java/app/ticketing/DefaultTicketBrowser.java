/*
 * Fallback browser that hands URLs to the app's external opener and needs no setup, so prepare and
 * release do nothing.
 */
package app.ticketing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;

public class DefaultTicketBrowser implements TicketBrowser {

    @Override
    public void openUrl(@NonNull Context context, @Nullable String url) {
        // A null URL is silently ignored.
        if (url != null) {
            AppUtils.openExternal(context, url, 0);
        }
    }

    @Override
    public void prepare(@NonNull Context context) {

    }

    @Override
    public void release(@NonNull Context context) {

    }

}
