/*
 * Opens links outside the ticket WebView; screens call prepare when attached and release when
 * detached.
 */
package app.ticketing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TicketBrowser {

    void prepare(@NonNull Context context);

    void openUrl(@NonNull Context context, @Nullable String url);

    void release(@NonNull Context context);

}
