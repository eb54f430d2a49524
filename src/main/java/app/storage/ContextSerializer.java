package app.storage;

import android.content.Context;

/**
 * The serializer bound to the application context.
 */
public class ContextSerializer implements StorageSerializer {

    public final Context context;

    public ContextSerializer(Context context) {

        this.context = context;
    }
}
