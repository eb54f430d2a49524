/*
 * Installs a network map's zip on a background thread, copying a bundled asset under "tiles" when
 * one exists and otherwise downloading from the map's uri. Bytes go to a ".part" file beside the
 * target, which replaces the target only after the copy has finished, so a broken copy never sits
 * at the target path. Progress is reported in whole percents, only when the value changes. The
 * callback hears onComplete after installation, or onError with a cancelled, connection or storage
 * status.
 */
package app.map.download;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.map.hint.MapNetwork;
import app.request.task.TaskResult;

/**
 * Installs the zip of a network map as "tiles/<name>.zip" in the app's external files: from the
 * app's assets when the plan ships with the app, else downloaded from the map's uri. The zip is
 * written to a temporary file first and renamed when complete. Runs on its own thread; cancelled
 * by setting cancelled, interrupting and closing stream.
 */
public class MapDownloadTask extends Thread {
    public final Context context;
    public final MapNetwork.DownloadCallback callback;
    @Nullable
    public final MapNetwork.ProgressListener progressListener;
    /** The stream being read, null before it is open. */
    @Nullable
    public volatile InputStream stream;
    public volatile boolean cancelled;

    public MapDownloadTask(Context context, MapNetwork.DownloadCallback callback, @Nullable MapNetwork.ProgressListener progressListener) {
        super("MapDownloadTask");
        this.context = context;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        MapNetwork map = callback.getMap();
        File target = new File(map.getFilePath());
        // The temporary file lives in the target's directory, so the final step is a rename within
        // one directory.
        File temp = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        // True while an IOException would come from the local file (creating it, each write,
        // closing it) and false around each network read; the catch block uses it to tell a
        // connection error from a storage error.
        boolean storage = false;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total;
            try {
                // Opening the asset throws when the map is not bundled; only then is the uri used.
                // A bundled map takes its total size from the map itself.
                stream = context.getAssets().open("tiles" + File.separator + map.getName() + ".zip");
                total = map.getSize();
            } catch (IOException notBundled) {
                String uri = map.getUri();
                if (uri == null) {
                    throw new IOException("no uri for " + map.getName());
                }
                connection = (HttpURLConnection) new URL(uri).openConnection();
                // A content length of 0 or -1 (unknown) falls back to the map's stated size.
                total = connection.getContentLength() > 0 ? connection.getContentLength() : map.getSize();
                stream = connection.getInputStream();
            }
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            storage = true;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
                storage = false;
                int n;
                // Cancelled is checked before each read, and a read of -1 at the end of the stream
                // stops the loop.
                while (!cancelled && (n = stream.read(buffer)) > 0) {
                    storage = true;
                    out.write(buffer, 0, n);
                    storage = false;
                    read += n;
                    // Example: total 1000 and 250 bytes read gives 25; a final count above the
                    // total is capped at 100; an unknown total of 0 reports 0 throughout.
                    int percent = total > 0 ? (int) Math.min(100, read * 100 / total) : 0;
                    if (percent != lastPercent && progressListener != null) {
                        progressListener.onProgress(percent);
                    }
                    lastPercent = percent;
                }
                // Set before the stream is closed, because closing flushes the buffer to disk and
                // a failure there is a storage failure.
                storage = true;
            }
            if (cancelled) {
                temp.delete();
                callback.onError(new TaskResult(TaskResult.Status.CANCELLED, null));
                return;
            }
            // The old zip is removed first; if the rename then fails, no map is installed and the
            // error is reported.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot install " + target);
            }
            if (progressListener != null) {
                progressListener.onProgress(100);
            }
            callback.onComplete();
        } catch (IOException e) {
            temp.delete();
            if (cancelled) {
                callback.onError(new TaskResult(TaskResult.Status.CANCELLED, null));
            } else {
                Log.w("MapDownloadTask", "network map " + map.getName() + " not installed", e);
                // A connection exists only on the download path, so asset copies and directory
                // creation failures always count as storage errors.
                callback.onError(new TaskResult(connection != null && !storage ? TaskResult.Status.SERVER_CONNECTION_ERROR : TaskResult.Status.INTERNAL_STORAGE_ERROR, e.getMessage()));
            }
        } finally {
            // The volatile field is read once, so the null check and the close act on the same
            // stream.
            InputStream in = stream;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
