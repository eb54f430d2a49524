package app.core.storage;

import android.content.Context;

import java.io.File;

/**
 * Removes the legacy record stores (files/rms), which the key/value stores migrate from on their
 * first open, so a reset does not bring old data back.
 */
public class StorageCleaner {

    public static void clearAll(Context context) {
        File dir = new File(context.getFilesDir(), "rms");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
