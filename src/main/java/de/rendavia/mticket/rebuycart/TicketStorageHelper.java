/*
 * Saves downloaded tickets, given as a map from purchase id to ticket, into the ticket table, and
 * saves their parsed meta into the meta table. Each entry gets its map key as purchase id and a
 * backend key that is read once per call, and is then inserted. A ticket whose template parses
 * also produces a download confirmation log entry. A runtime exception on any entry is logged with
 * its stack trace and rethrown, so later entries are skipped while earlier inserts stay in place.
 */
package de.rendavia.mticket.rebuycart;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ErrorDialog;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.KeyValue;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketTemplate;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public final class TicketStorageHelper {

    public static void storeTickets(Context context, Map<String, Ticket2> tickets) {

        // A null map does nothing. An empty map builds both tables and reads the key but inserts
        // nothing.
        if (tickets != null) {

            final DatabaseTable<Ticket2> tTicketPeer = new TicketTable(DatabaseProvider.getInstance(context));
            final DatabaseTable<BaseTicketMeta> tTicketMetaPeer = new TicketMetaTable(DatabaseProvider.getInstance(context));
            final String backendKey = BackendKeyProviderFactory.create().getKey();

            for (Map.Entry<String, Ticket2> entry : tickets.entrySet()) {
                try {
                    Ticket2 ticket2 = entry.getValue();
                    ticket2.setPurchaseId(entry.getKey());
                    ticket2.setBackendKey(backendKey);
                    tTicketPeer.insert(ticket2);

                    BaseTicketMeta meta = ticket2.getParsedMeta();
                    TicketTemplate tTicketTemplate = ticket2.getParsedTemplate();
                    boolean hasTemplate = tTicketTemplate != null;

                    if (meta != null) {
                        meta.setBackendKey(backendKey);
                        // The meta row records whether a template was parsed for this ticket. A
                        // meta is still inserted when there is no template.
                        meta.setTemplate(hasTemplate);
                        tTicketMetaPeer.insert(meta);
                    }

                    if (hasTemplate) {
                        LogEntry logEntry = new LogEntry();
                        logEntry.setMessageCode("ticket_download_confirm");
                        logEntry.setMessage("Ticket " + tTicketTemplate.getPurchaseId() + " wurde erfolgreich heruntergeladen.");
                        logEntry.addParam(new KeyValue("ticket_id", tTicketTemplate.getPurchaseId()));
                        logEntry.addDeviceInfo();
                        ErrorDialog.log(context, logEntry);
                    }
                } catch (RuntimeException e) {
                    StringWriter errors = new StringWriter();
                    PrintWriter pw = new PrintWriter(errors);
                    e.printStackTrace(pw);
                    pw.flush();
                    ErrorDialog.log(context, ErrorDialog.createLogEntry(entry.getKey(), e.getClass().getSimpleName() + " in TicketStorageHelper.storeTickets(). Message: " + e.getMessage() + " StackTrace: " + errors.toString()));
                    // Rethrowing ends the loop at the failing entry. The caller gets the original
                    // exception after it has been logged under that entry's purchase id.
                    throw e;
                }
            }
        }

    }

}
