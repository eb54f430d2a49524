package de.talnolor.app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

/**
 * The app's file provider: hands out content URIs for the files other apps are sent, e.g. the
 * HTTP logs (res/xml/haf_file_provider_paths.xml names the shared folders).
 */
public class TalnolorFileProvider extends FileProvider {

    /**
     * The authority this provider is registered under in the manifest.
     */
    @NonNull
    public static String getAuthority(@NonNull Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
