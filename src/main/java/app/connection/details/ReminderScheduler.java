/*
 * Carries out the save action of the connection details screen. It saves the connection and then,
 * depending on two flags, sends a server push subscription and schedules a connection reminder
 * alert through ReminderManager. The details fragment is reached through the save listener's owner
 * field, which supplies the connection, its source and the context. Both branches are skipped once
 * the connection's reminder has expired, but the save still happens. Push results come back
 * through ReminderCallback.
 */
package app.connection.details;

import android.widget.Toast;

import app.data.PushSubscription;
import app.data.model.TypedSection;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import app.alert.model.ConnectionAlert;
import app.alert.reminder.ReminderManager;
import app.push.task.PushSendTask;
import app.settings.NavigateOptionsDialog.NavigateOptionsCallback;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.util.HafasUtils;
import app.util.PushUtils;

import connection.alert.PushStorage;

import de.talnolor.data.TalnolorDataTypes;

import java.util.ArrayList;

public class ReminderScheduler implements NavigateOptionsCallback {

    public final ConnectionDetailsFragment.SaveClickListener holder;

    public ReminderScheduler(ConnectionDetailsFragment.SaveClickListener saveClickListener) {
        this.holder = saveClickListener;
    }

    public final void updateReminders(boolean reminder, boolean push) {
        ConnectionAlert.AlertType type = ConnectionAlert.AlertType.CONNECTION_REMINDER;
        // Expiry is checked once, before the save, and that single value guards both branches
        // below.
        boolean expired = holder.owner.isReminderExpired(holder.owner.mConnection);

        // The connection is saved regardless of the flags and of expiry.
        holder.saveConnection();

        if (reminder) {
            if (!expired) {
                PushUtils.trackAlarmEvent(1, 2);

                // set once any section is not a typed section
                boolean hasOtherSections = false;

                // The loop covers indices up to the transfer count. For example, sections [typed,
                // other, typed] set the flag at index 1, and it stays true from then on.
                for (int i = 0; i < holder.owner.mConnection.getTransferCount(); i++) {
                    if (hasOtherSections || !(holder.owner.mConnection.getSection(i) instanceof TypedSection)) {
                        hasOtherSections = true;
                    }
                }

                // A subscription needs push flag 1, a known source and at least one non-typed
                // section. If a source exists but the flag is missing or every section is typed,
                // nothing is sent and no message is shown.
                if (AppConfig.sharedInstance.hasPushFlag(1) && holder.owner.connectionSource != null && hasOtherSections)  {
                    String checksum = HciUtilsKt.computeChecksum(holder.owner.mConnection, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
                    // Subscriptions are looked up by the ANYDAY checksum, so a connection that
                    // already has one is not sent again.
                    if (!PushStorage.hasSubscription(holder.owner.getContext(), checksum)) {
                        PushSubscription item = AppUtils.createConnectionSubscription(holder.owner.getContext(), holder.owner.mConnection, holder.owner.connectionSource, true);
                        // A null subscription means it could not be built from the connection, and
                        // the user sees the missing-data error instead.
                        if (item == null) {
                            HafasUtils.showPushMissingDataError(holder.owner.getContext(), false);
                        } else {
                            PushSendTask pushTask = new PushSendTask(holder.owner.getContext(), new ConfigProvider(holder.owner.getContext()));
                            pushTask.send(item, new ReminderCallback(holder.owner));
                        }
                    }
                } else if (holder.owner.connectionSource == null) {
                    // Without a connection source, only a short toast appears and no subscription
                    // is attempted.
                    Toast.makeText(holder.owner.getContext(), "push not possible", Toast.LENGTH_SHORT).show();
                }

            }
        }

        if (push) {
            if (!expired) {
                HafasUtils.trackReminderEvent(1, type);

                final ReminderManager alertManager = ReminderManager.getInstance(holder.owner.getContext());
                // The alert uses the same connection and source as the push branch; this branch
                // does not check the source for null.
                final ConnectionAlert alert = ConnectionAlert.create(holder.owner.getContext(), holder.owner.mConnection, holder.owner.connectionSource, type);

                holder.owner.getContext();
                new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();

                boolean globalPause = false;
                synchronized (PushStorage.class) {
                    PrefsStorage pushStorage = (PrefsStorage) StorageFactory.getStorage("push");
                    // Only the exact stored value "1" counts as a global pause; a missing key
                    // reads as null and gives false. The read holds the PushStorage class lock.
                    globalPause = "1".equals(pushStorage.prefs.getString("GLOBAL_PAUSE", null));
                }
                // The alert is scheduled even while globally paused; the pause state is passed
                // along as the last argument.
                alertManager.schedule(alert, true, false, globalPause);

            }
        }
    }

}
