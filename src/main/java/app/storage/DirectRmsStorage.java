package app.storage;

import android.content.Context;

/**
 * A record-store backed store opened directly, without the migration to SharedPreferences.
 */
public class DirectRmsStorage extends RmsStorage {

    public DirectRmsStorage(Context context, String name) {

        super(context, name);
    }
}
