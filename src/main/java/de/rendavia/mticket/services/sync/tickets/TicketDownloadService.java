/*
 * Downloads tickets with one request per purchase id on a single background thread. start submits
 * a batch unless one is pending. download picks the ids, sends each through
 * TicketSyncService.JsonRequest with details on, and hands delivered tickets to
 * TicketStorageHelper. stop cancels the batch by interrupting it.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.model.ticketlist.TicketListRequest;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.rebuycart.TicketStorageHelper;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the full tickets (templates) of stored tickets that have none yet, or of the given
 * purchase ids, one by one from the shop (POST tickets/details). Reports per ticket to the
 * receiver (bundle "ticket_id"): 0 started, 1 finished, -1 failed (with the status), and 2 when all
 * are done. Runs one download batch at a time.
 */
public final class TicketDownloadService {

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_STARTED = 0;
    public static final int RESULT_FINISHED = 1;
    public static final int RESULT_ALL_FINISHED = 2;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * start and stop guard this with the class lock. After stop it is null, so a new batch may be
     * submitted while the cancelled one still winds down; the single-thread executor runs the new
     * batch only afterwards.
     */
    private static Future<?> running;

    private TicketDownloadService() {
    }

    /**
     * Downloads the stored tickets that lack their template.
     */
    public static boolean start(Context context, ResultReceiver receiver) {
        return start(context, receiver, null);
    }

    public static synchronized boolean start(Context context, ResultReceiver receiver, ArrayList<String> purchaseIds) {
        if (running != null && !running.isDone()) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        running = EXECUTOR.submit(() -> download(appContext, receiver, purchaseIds));
        return true;
    }

    public static synchronized void stop(Context context) {
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }

    private static void download(Context context, ResultReceiver receiver, List<String> purchaseIds) {
        List<String> ids = purchaseIds;
        // With no ids given, every stored ticket without a template is picked. An empty list,
        // given or found, sends only RESULT_ALL_FINISHED, and an id listed twice is downloaded
        // twice.
        if (ids == null) {
            ids = new ArrayList<>();
            for (BaseTicketMeta meta : new TicketMetaTable(DatabaseProvider.getInstance(context)).getAll()) {
                if (!meta.hasTemplate()) {
                    ids.add(meta.getPurchaseId());
                }
            }
        }
        for (String id : ids) {
            // The interrupt from stop is checked only between tickets. A cancelled batch ends
            // without RESULT_ALL_FINISHED.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Each ticket gets one bundle that is sent with each of its codes, so receivers match
            // started, finished and failed by ticket_id.
            final Bundle data = new Bundle();
            data.putString("ticket_id", id);
            receiver.send(RESULT_STARTED, data);
            try {
                final TicketListRequest request = new TicketListRequest();
                request.addTicket(id);
                request.setDetails(true);
                final TicketResponse response = (TicketResponse) new TicketSyncService.JsonRequest(context,
                        BackendManager.getInstance().getTicketUrl(), request, TicketResponse.class).execute();
                // A reply without tickets is turned into an exception, so it is reported like a
                // network error: as a failure with code -1.
                if (response == null || !response.hasTickets()) {
                    throw new IOException("Ticket " + id + " not delivered");
                }
                TicketStorageHelper.storeTickets(context, response.getTickets());
                receiver.send(RESULT_FINISHED, data);
            } catch (Exception e) {
                data.putSerializable(BaseResultReceiver.KEY_STATUS, new HttpResponseStatus(e));
                receiver.send(RESULT_FAILED, data);
            }
        }
        receiver.send(RESULT_ALL_FINISHED, new Bundle());
    }
}
