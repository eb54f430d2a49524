/*
 * Runs the catalogue sync on one background thread and reports through a ResultReceiver. start
 * refuses while a sync is pending and throttles unforced runs by a per-backend timestamp in the
 * SyncStatus preferences. sync posts the language and the stored resource hash, passes the
 * products to OptionLabelResolver, saves the categories tree, records the time and hands the
 * resource bundle to ResourceService. Each failure goes through fail, which sends the error code
 * and then the messages-failed code.
 */
package de.rendavia.mticket.services.sync.manifest;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.SyncStatus;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourcecache.ResourceDao;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.storage.product.OptionLabelResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Syncs the shop's catalogue (manifest) of the active backend in the given language: stores its
 * products and categories tree and starts the update of its resource files.
 * <p>
 * Results go to the receiver: 1 when the products are stored, then 22 (catalogue texts done); on
 * failure -1 with the status under {@link BaseResultReceiver#KEY_STATUS}, then 21. One sync runs at
 * a time; an unforced sync within the backend's product lifetime of the last one is skipped.
 */
public final class ManifestSyncService {

    public static final int RESULT_ERROR = -1;
    public static final int RESULT_FINISHED = 1;
    public static final int RESULT_MESSAGES_FAILED = 21;
    public static final int RESULT_MESSAGES_FINISHED = 22;

    private static final String PREF_LAST_SYNC = "last_manifest_sync_";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * This is the last submitted sync. It is read and replaced only inside the synchronized start,
     * so isDone tells whether a sync is still queued or running.
     */
    private static Future<?> running;

    private ManifestSyncService() {
    }

    /**
     * Starts a sync; false when one is running or an unforced sync comes within the product
     * lifetime.
     */
    public static synchronized boolean start(Context context, ResultReceiver receiver, boolean forced, String lang) {
        if (running != null && !running.isDone()) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        final Backend backend = BackendManager.getActiveBackend();
        // A backend that was never synced reads 0, so its first sync is never throttled.
        final long last = appContext.getSharedPreferences(SyncStatus.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(PREF_LAST_SYNC + backend.getKey(), 0L);
        // For example, with a lifetime of 3,600,000 ms and a last sync 1,200,000 ms ago, the
        // difference is below the lifetime, so an unforced start returns false. A lifetime of 0 or
        // less turns the throttle off.
        if (!forced && backend.getProductLifetime() > 0
                && System.currentTimeMillis() - last < backend.getProductLifetime()) {
            return false;
        }
        running = EXECUTOR.submit(() -> sync(appContext, backend, receiver, lang));
        return true;
    }

    private static void sync(Context context, Backend backend, ResultReceiver receiver, String lang) {
        final JsonObject body = new JsonObject();
        body.addProperty("lang", lang);
        // This is the same stored hash that ResourceService compares against before updating.
        body.addProperty("resource_hash", new ResourceDao(context, DatabaseProvider.getInstance(context), backend.getKey()).getBackendHash());
        final ManifestRequest request = new ManifestRequest(context, body.toString());
        try {
            final Manifest manifest = (Manifest) request.execute();
            // A null manifest counts as a failure. Its status comes from the response when one
            // arrived, otherwise it gets code -1.
            if (manifest == null) {
                fail(receiver, request.getResponse() != null ? request.getResponse().getStatus() : new HttpResponseStatus(-1, null));
                return;
            }
            if (manifest.products != null) {
                new OptionLabelResolver(DatabaseProvider.getInstance(context)).replaceAll(manifest.products);
            }
            if (manifest.categories_tree != null) {
                MobileShopPrefStore.saveString(context, MobileShopPrefKey.CATEGORIES_TREE,
                        GsonHolder.getGson().toJson(manifest.categories_tree));
            }
            // The timestamp is written only after a manifest was parsed, so failed syncs never
            // open the throttle window.
            context.getSharedPreferences(SyncStatus.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(PREF_LAST_SYNC + backend.getKey(), System.currentTimeMillis()).apply();
            SyncStatus.setProductSyncFinished(context);
            // RESULT_FINISHED is sent before the resource update starts. ResourceService.start
            // returns at once and its files arrive later by local broadcast, so code 22 does not
            // mean the files are loaded.
            receiver.send(RESULT_FINISHED, new Bundle());
            ResourceService.start(context, backend.getKey(), manifest.resources);
            receiver.send(RESULT_MESSAGES_FINISHED, new Bundle());
        } catch (Exception e) {
            LogCat.w("ManifestSyncService", "sync failed: " + e);
            fail(receiver, new HttpResponseStatus(e));
        }
    }

    private static void fail(ResultReceiver receiver, HttpResponseStatus status) {
        final Bundle error = new Bundle();
        error.putSerializable(BaseResultReceiver.KEY_STATUS, status);
        receiver.send(RESULT_ERROR, error);
        receiver.send(RESULT_MESSAGES_FAILED, new Bundle());
    }

    /**
     * Gson maps the body onto Manifest, so the JSON names must match its fields, such as
     * categories_tree.
     */
    static final class ManifestRequest extends BaseRequest {

        ManifestRequest(Context context, String body) {
            super(context, BackendManager.getInstance().getManifestUrl(), body);
        }

        @Override
        public Object parseResponse(HttpResponse2 response) {
            return GsonHolder.getGson().fromJson(response.getBody(), Manifest.class);
        }
    }
}
