/*
 * Clears the local session in two stages. Before the background work, on the thread that starts
 * the task, it clears app storage and all WebView web storage. In the background it then stops the
 * ticket sync and download services, deletes database content, cancels notifications when the
 * backend asks for it, and resets the session through MobileShopSession.logout.
 */
package de.rendavia.mticket.session;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebStorage;

import androidx.core.app.NotificationManagerCompat;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.storage.StorageCleaner;
import de.rendavia.mticket.storage.StorageProvider;
import de.rendavia.mticket.rebuycart.TicketTable;
import de.rendavia.mticket.dao.topseller.RebuyCartDao;
import de.rendavia.mticket.db.store.BackendDataStore;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.backend.BackendManager;

import java.lang.ref.WeakReference;

/**
 * Stops the ticket services and removes the locally stored session data after a logout.
 */
public final class LogoutAsyncTask extends AsyncTask {

    public WeakReference<Context> applicationContext;

    public LogoutAsyncTask(Context context) {
        // Only the application context is kept, so the task never refers to an activity.
        applicationContext = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public final Object doInBackground(Object objArr[]) {

        // STOP
        TicketSyncService.stop(applicationContext.get());
        TicketDownloadService.stop(applicationContext.get());

        // DB
        DatabaseProvider dbInstance = DatabaseProvider.getInstance(this.applicationContext.get());
        // Only orphan ticket rows are removed here. The rebuy cart and the backend data store, by
        // contrast, are emptied completely.
        new TicketTable(dbInstance).deleteOrphans();
        new RebuyCartDao(dbInstance).deleteAll();
        new BackendDataStore(this.applicationContext.get(), dbInstance, BackendManager.getInstance()
                .getBackendKey()).deleteAll(null, true);

        // CANCEL NOTIFICATIONS
        if (BackendManager.getInstance().cancelNotificationsOnLogout()) {
            NotificationManagerCompat.from(this.applicationContext.get()).cancelAll();
        }
        // Runs last, so any listener callbacks it triggers are called on this background thread,
        // after the data is already gone.
        MobileShopSession.logout(this.applicationContext.get());

        // RESULT
        return null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        StorageCleaner.of(StorageProvider.getInstance()).clear();
        WebStorage.getInstance()
                .deleteAllData();
    }
}
