package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import de.talnolor.android.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Android helpers for the HCI client block, JSON templates, installed apps and URLs.
 */
public class AndroidUtils {

    /**
     * Whether usage may be tracked; set when the client config is built.
     */
    public static volatile boolean analyticsEnabled;

    /**
     * The client name sent when HCI_CLIENT_NAME is not set: the build's label.
     */
    @NonNull
    public static String getDefaultClientName() {
        return BuildConfig.BUILD_VERSION_LABEL;
    }

    @NonNull
    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    /**
     * Reads the raw resource of this name, a JSON object, into its members, each as JSON text.
     * Example: {"CONNECTION": {"serviceDays": {}}} gives CONNECTION → {"serviceDays":{}}. A missing
     * or unreadable resource gives an empty table.
     */
    @NonNull
    public static Hashtable<String, String> loadJsonResources(@NonNull Context context, @NonNull String name) {
        Hashtable<String, String> result = new Hashtable<>();
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return result;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, json.get(key).toString());
            }
        } catch (IOException | JSONException e) {
            result.clear();
        }
        return result;
    }

    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the URL in the app that handles it, with the given intent flags. False when no app
     * handles it.
     */
    public static boolean launchUrl(@NonNull Context context, @NonNull String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
