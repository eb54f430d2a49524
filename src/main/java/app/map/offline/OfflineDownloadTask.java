package app.map.offline;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the offline tile package of an item, a zip file, and unpacks it into the app's
 * external "tiles" directory under the package name. Runs on its own thread; an item that is not
 * missing or has no URL is left as it is.
 */
public class OfflineDownloadTask extends Thread {

    /**
     * An offline package to fetch.
     */
    public interface DownloadItem {
        /**
         * Whether the package is not on the device yet.
         */
        boolean isMissing();

        @NonNull
        String getPackageName();

        @Nullable
        String getUrl();

        /**
         * Percent done, -1 when unknown.
         */
        int getProgress();

        @Nullable
        String getError();
    }

    /**
     * Told when the download ended.
     */
    public interface Listener {
        void onFinished(DownloadItem item, boolean success);
    }

    public final Context context;
    @Nullable
    public final Listener listener;
    public final DownloadItem item;

    public OfflineDownloadTask(Context context, @Nullable Listener listener, DownloadItem item) {
        super("OfflineDownloadTask");
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        boolean success = false;
        if (item.isMissing() && item.getUrl() != null) {
            File target = new File(context.getExternalFilesDir("tiles"), item.getPackageName());
            try {
                download(new URL(item.getUrl()), target);
                success = true;
            } catch (IOException e) {
                Log.w("OfflineDownloadTask", "offline package " + item.getPackageName() + " not loaded", e);
            }
        }
        if (listener != null) {
            listener.onFinished(item, success);
        }
    }

    public static void download(URL url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = new BufferedInputStream(connection.getInputStream());
             ZipInputStream zip = new ZipInputStream(in)) {
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
