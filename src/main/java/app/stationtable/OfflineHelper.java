package app.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The texts of a station board result list, read from the application context so the view model
 * holding it does not keep a screen alive.
 */
public class OfflineHelper extends StringProvider {

    public OfflineHelper(@NonNull Context context) {
        super(context.getApplicationContext());
    }
}
