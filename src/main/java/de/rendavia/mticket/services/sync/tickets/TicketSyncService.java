/*
 * Runs the ticket sync on one background thread. start submits sync to a one-thread executor and
 * keeps its Future in the static running field, which start and stop touch only under the class
 * lock. The LAST_TICKET_SYNC preference decides whether an unforced start comes too soon. sync
 * builds TicketListRequest bodies, sends them through the nested JsonRequest (Gson out, Gson into
 * the requested class), and compares the answer with TicketMetaTable to decide what to fetch and
 * what to delete. It then writes the answer's credits, stores the downloaded colour resource
 * encrypted, and reports each step to the ResultReceiver.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.SyncStatus;
import de.rendavia.mticket.crypto.CipherUtils;
import de.rendavia.mticket.dao.credit.CreditDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.io.StreamUtils;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.model.ticketlist.TicketListData;
import de.rendavia.mticket.model.ticketlist.TicketListRequest;
import de.rendavia.mticket.rebuycart.RebuyCartUpdater;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.rebuycart.TicketStorageHelper;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Brings the stored tickets in line with the shop. It asks the shop which tickets the customer
 * owns (POST tickets: the anonymous tickets of this device; answer: purchase ids, credits and the
 * ticket template colours), fetches the tickets not stored yet in full (POST tickets/details),
 * drops stored tickets the shop no longer lists, and keeps the template colour file.
 * <p>
 * Results go to the receiver: 2 (bundle "TicketSyncServicemeta_count") when tickets are fetched,
 * 3 or 4 (bundle "TicketSyncServicemeta_ticket_list", 4 with the status) when they arrived or
 * failed, 5 when fetching stopped, 1 (bundle "changed") when the sync finished, -1 with the status
 * when it failed. Runs one sync at a time; unforced syncs within a minute of the last are skipped.
 */
public final class TicketSyncService {

    /**
     * Codes for ResultReceiver.send. Codes 2 to 5 are sent only when there are tickets to fetch,
     * in the order 2, then 3 or 4, then 5.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_FINISHED = 1;
    public static final int RESULT_META_STARTED = 2;
    public static final int RESULT_META_FINISHED = 3;
    public static final int RESULT_META_DOWNLOAD_FAILED = 4;
    public static final int RESULT_META_STOPPED = 5;

    /**
     * Bundle keys; the missing purchase ids go under EXTRA_TICKET_LIST as an ArrayList of String.
     */
    public static final String EXTRA_META_COUNT = "TicketSyncServicemeta_count";
    public static final String EXTRA_TICKET_LIST = "TicketSyncServicemeta_ticket_list";
    public static final String EXTRA_CHANGED = "changed";

    /**
     * One minute in milliseconds, compared with now minus LAST_TICKET_SYNC. Example: last sync at
     * 100000 and now 130000 gives 30000 < 60000, so an unforced start is refused.
     */
    public static final long MIN_SYNC_INTERVAL = 60_000L;

    /**
     * With a single thread, a sync submitted right after stop waits in the queue behind a
     * cancelled one that is still winding down, rather than running beside it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Future of the last submitted sync. It is null before the first start and after stop.
     */
    private static Future<?> running;

    private TicketSyncService() {
    }

    /**
     * The file the ticket template colours are kept in.
     */
    public static File getTicketTemplateColorFile(Context context) {
        return new File(context.getFilesDir(), "ticket_template_colors");
    }

    /**
     * Starts a sync; false when one is running or an unforced sync comes too soon.
     */
    public static synchronized boolean start(Context context, ResultReceiver receiver, boolean forced) {
        // isDone is also true once the Future was cancelled, so only a queued or running sync
        // blocks a new one.
        if (running != null && !running.isDone()) {
            return false;
        }
        // The application context is kept so the queued task does not hold the caller's context,
        // such as an Activity.
        final Context appContext = context.getApplicationContext();
        // The default of 0 lets the first unforced start pass the interval check.
        final long last = MobileShopPrefStore.getLong(appContext, MobileShopPrefKey.LAST_TICKET_SYNC, 0);
        if (!forced && System.currentTimeMillis() - last < MIN_SYNC_INTERVAL) {
            return false;
        }
        // LAST_TICKET_SYNC is written only at the end of a successful sync, so a failed sync does
        // not delay the next start.
        running = EXECUTOR.submit(() -> sync(appContext, receiver));
        return true;
    }

    public static synchronized void stop(Context context) {
        if (running != null) {
            // cancel(true) interrupts the worker thread; sync checks for no interrupt itself, so
            // how early it stops depends on the call it is in. Clearing running lets start accept
            // a new sync at once.
            running.cancel(true);
            running = null;
        }
    }

    /**
     * Sends one list request, then a detail request only if tickets are missing, then updates
     * local data. An exception outside the detail step ends the sync with RESULT_ERROR; work
     * already done, such as deleted tickets, stays done.
     */
    private static void sync(Context context, ResultReceiver receiver) {
        try {
            final TicketMetaTable metaTable = new TicketMetaTable(DatabaseProvider.getInstance(context));
            final TicketListRequest listRequest = new TicketListRequest();
            for (BaseTicketMeta meta : metaTable.getAnonymous()) {
                listRequest.addTicket(meta.getTicketIdentifier());
            }
            // The same request type is sent twice: here with false, and for the missing tickets
            // below with true.
            listRequest.setDetails(false);
            final JsonRequest request = new JsonRequest(context,
                    BackendManager.getInstance().getTicketListUrl(), listRequest, TicketListData.class);
            final TicketListData listData = (TicketListData) request.execute();
            // No parsed answer: the request's status goes to the receiver and no stored data is
            // touched.
            if (listData == null) {
                final Bundle error = new Bundle();
                error.putSerializable(BaseResultReceiver.KEY_STATUS, request.getResponse().getStatus());
                receiver.send(RESULT_ERROR, error);
                return;
            }
            final List<String> known = metaTable.getPurchaseIds();
            // A missing list counts as empty, which puts every stored non-anonymous ticket into
            // gone below.
            final List<String> listed = listData.getTickets() != null ? listData.getTickets() : new ArrayList<String>();
            final ArrayList<String> missing = new ArrayList<>();
            // Example: stored purchase ids [A, B] and listed [B, C] make missing [C]; a stored
            // non-anonymous ticket A goes into gone.
            for (String id : listed) {
                if (!known.contains(id)) {
                    missing.add(id);
                }
            }
            final List<String> gone = new ArrayList<>();
            for (BaseTicketMeta meta : metaTable.getAll()) {
                // Anonymous tickets are never deleted here, whatever the answer lists.
                if (!meta.isAnonymous() && !listed.contains(meta.getPurchaseId())) {
                    gone.add(meta.getPurchaseId());
                }
            }
            boolean changed = !gone.isEmpty();
            if (changed) {
                metaTable.deleteByPurchaseIds(gone);
            }
            if (!missing.isEmpty()) {
                final Bundle started = new Bundle();
                started.putInt(EXTRA_META_COUNT, missing.size());
                receiver.send(RESULT_META_STARTED, started);
                // One bundle carries the id list for either RESULT_META_FINISHED or
                // RESULT_META_DOWNLOAD_FAILED; only the failure adds a status.
                final Bundle result = new Bundle();
                result.putStringArrayList(EXTRA_TICKET_LIST, missing);
                // A failing detail step is reported with code 4 and does not end the sync;
                // credits, colours and RESULT_FINISHED still follow.
                try {
                    final TicketListRequest detailRequest = new TicketListRequest();
                    detailRequest.addTickets(missing);
                    detailRequest.setDetails(true);
                    final JsonRequest detail = new JsonRequest(context,
                            BackendManager.getInstance().getTicketUrl(), detailRequest, TicketResponse.class);
                    final TicketResponse tickets = (TicketResponse) detail.execute();
                    if (tickets != null) {
                        TicketStorageHelper.storeTickets(context, tickets.getTickets());
                        // changed becomes true here only when details arrived and were stored.
                        changed = true;
                        receiver.send(RESULT_META_FINISHED, result);
                    } else {
                        result.putSerializable(BaseResultReceiver.KEY_STATUS, detail.getResponse().getStatus());
                        receiver.send(RESULT_META_DOWNLOAD_FAILED, result);
                    }
                } catch (Exception e) {
                    result.putSerializable(BaseResultReceiver.KEY_STATUS, new HttpResponseStatus(e));
                    receiver.send(RESULT_META_DOWNLOAD_FAILED, result);
                }
                // Sent after success or failure alike, so the receiver can end its progress
                // display.
                receiver.send(RESULT_META_STOPPED, new Bundle());
            }
            final CreditDao creditDao = new CreditDao(context, DatabaseProvider.getInstance(context),
                    BackendManager.getInstance().getBackendKey());
            // Credits are written in two steps here, deleteAll and then insertAll with the
            // answer's credits.
            creditDao.deleteAll(null, true);
            creditDao.insertAll(listData.getCredits());
            if (listData.getTicketTemplateColors() != null) {
                // A failed colour download is only logged and the sync still finishes. A failure
                // before the target file is opened leaves any earlier file as it was.
                try {
                    downloadResource(listData.getTicketTemplateColors(), getTicketTemplateColorFile(context));
                } catch (Exception e) {
                    LogCat.w("TicketSyncService", "template colour download failed: " + e);
                }
            }
            // The rebuy cart is refreshed only when tickets were deleted or stored.
            if (changed) {
                RebuyCartUpdater.refresh(context);
            }
            // Saved only after all steps above, so start spaces unforced syncs from the last
            // successful one.
            MobileShopPrefStore.saveLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, System.currentTimeMillis());
            SyncStatus.setTicketSyncFinished(context);
            final Bundle finished = new Bundle();
            finished.putBoolean(EXTRA_CHANGED, changed);
            receiver.send(RESULT_FINISHED, finished);
        } catch (Exception e) {
            LogCat.w("TicketSyncService", "sync failed: " + e);
            final Bundle error = new Bundle();
            error.putSerializable(BaseResultReceiver.KEY_STATUS, new HttpResponseStatus(e));
            receiver.send(RESULT_ERROR, error);
        }
    }

    /**
     * A resource without a URL is skipped. The body is read fully into memory, encrypted, and
     * written over the target in one go; the connection is disconnected whatever happens.
     */
    private static void downloadResource(Resource resource, File target) throws IOException {
        if (resource.getUrl() == null) {
            return;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(resource.getUrl()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Kept encrypted with the installation's file key; the ticket screen decrypts it.
            final byte[] data = StreamUtils.readBytes(in);
            // A null read is turned into an IOException, so the caller's catch logs it.
            if (data == null) {
                throw new IOException("download failed: " + resource.getUrl());
            }
            final byte[] encrypted = CipherUtils.encrypt(data, CipherUtils.getKey());
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(encrypted);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts a ticket list request and reads the answer as the given type.
     */
    static final class JsonRequest extends BaseRequest {

        /**
         * The class Gson parses the answer into; callers cast the result of execute back to it.
         */
        private final Class<?> responseType;

        JsonRequest(Context context, String url, TicketListRequest body, Class<?> responseType) {
            // The body is serialized once, when the request is built.
            super(context, url, GsonHolder.getGson().toJson(body));
            this.responseType = responseType;
        }

        @Override
        public Object parseResponse(HttpResponse2 response) {
            // Gson returns null for an empty body, which callers treat as a failed request.
            return GsonHolder.getGson().fromJson(response.getBody(), responseType);
        }
    }
}
