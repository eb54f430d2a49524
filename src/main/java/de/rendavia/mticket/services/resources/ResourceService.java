/*
 * Keeps one backend's resource files current on a single background thread. start checks the
 * running flag and the stored bundle hash, then hands update to the executor. update fetches each
 * missing file through download, records each resource in the ResourceDao and broadcasts it. It
 * stores the bundle's hash only when every file worked, so the next start retries a partial run.
 */
package de.rendavia.mticket.services.resources;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.model.resource.ResourceBundle;
import de.rendavia.mticket.resourcecache.ResourceDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Brings the backend's resource files (images and texts of the shop) up to date: files not cached
 * yet (kept by their hash) are downloaded, the resource list is stored, and each file and the end
 * are broadcast locally ({@link #ACTION_FILE_LOADED}, {@link #ACTION_FINISHED}). One update runs at
 * a time.
 */
public final class ResourceService {

    public static final String ACTION_FINISHED = "de.rendavia.mticket.resources.FINISHED";
    public static final String ACTION_FILE_LOADED = "de.rendavia.mticket.resources.FILE_LOADED";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_PATH = "path";
    public static final String RESULT_RESOURCE = "resource";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * start sets this under the class lock, and update clears it when it ends, whatever the
     * outcome. It is volatile so isWorking sees the worker's reset from other threads.
     */
    private static volatile boolean working;

    private ResourceService() {
    }

    public static boolean isWorking() {
        return working;
    }

    /**
     * Starts updating to the bundle of the backend; false when an update is running or the
     * bundle's hash is the one already stored.
     */
    public static synchronized boolean start(Context context, String backend, ResourceBundle bundle) {
        // A null bundle has nothing to update, so nothing starts and no broadcast follows.
        if (working || bundle == null) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        final ResourceDao dao = new ResourceDao(appContext, DatabaseProvider.getInstance(appContext), backend);
        // An equal hash means the stored resources already match this bundle. A bundle without a
        // hash is always processed.
        if (bundle.getHash() != null && bundle.getHash().equals(dao.getBackendHash())) {
            return false;
        }
        // The flag is set before the task is submitted, so a second start is refused even before
        // the worker begins.
        working = true;
        EXECUTOR.execute(() -> update(appContext, dao, bundle));
        return true;
    }

    private static void update(Context context, ResourceDao dao, ResourceBundle bundle) {
        boolean success = true;
        try {
            final File folder = new File(ResourceDao.getTickPath(context));
            // The folder is created on first use, and if that fails the whole update ends
            // unsuccessful.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            if (bundle.getResources() != null) {
                for (Resource resource : bundle.getResources()) {
                    final File file = new File(FileUtils.getPathForSha1(folder.getPath(), resource.getHash()));
                    try {
                        // Files are named by content hash, so an existing file already has the
                        // right content and is not fetched again. Two resources with the same hash
                        // share one file.
                        if (!file.exists()) {
                            download(resource.getUrl(), file);
                        }
                        // Cached and new files alike are saved and broadcast. A failing resource
                        // is logged and skipped, so the rest still load.
                        dao.save(resource);
                        final Intent loaded = new Intent(ACTION_FILE_LOADED);
                        loaded.putExtra(RESULT_PATH, file.getPath());
                        loaded.putExtra(RESULT_RESOURCE, resource);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(loaded);
                    } catch (IOException e) {
                        LogCat.w("ResourceService", "resource " + resource.getIdentifier() + " not loaded: " + e.getMessage());
                        success = false;
                    }
                }
            }
            // The hash is stored only after full success, so the next start with the same bundle
            // tries again instead of stopping at the hash check.
            if (success && bundle.getHash() != null) {
                dao.setBackendHash(bundle.getHash());
            }
        } catch (IOException | RuntimeException e) {
            LogCat.stackTrace("ResourceService", e);
            success = false;
        } finally {
            // The flag is cleared before the finished broadcast, so a receiver that calls start on
            // ACTION_FINISHED is not refused.
            working = false;
        }
        final Intent finished = new Intent(ACTION_FINISHED);
        finished.putExtra(RESULT_SUCCESS, success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(finished);
    }

    private static void download(String url, File target) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        // Data goes to a .part file and is renamed only after the stream is read to its end. A
        // broken download therefore never leaves a file under the hash name, which later runs
        // would take as complete.
        final File partial = new File(target.getPath() + ".part");
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(partial)) {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
    }
}
