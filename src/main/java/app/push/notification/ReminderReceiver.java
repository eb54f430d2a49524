package app.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.talnolor.common.R;

/**
 * Shows the reminder that AlarmManager delivers (see AppUtils.buildReminderIntent): a notification
 * with the title and text of the extras, under the id of the extra ID, so a later reminder with the
 * same id replaces it. Tapping it opens the app. The extra SOUND false (default true) makes it
 * come without sound.
 */
public class ReminderReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "reminders";
    public static final String SILENT_CHANNEL_ID = "reminders_silent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("de.talnolor.android.notification.extra.TITLE");
        String text = intent.getStringExtra("de.talnolor.android.notification.extra.TEXT");
        String textLong = intent.getStringExtra("de.talnolor.android.notification.extra.TEXT_LONG");
        int id = intent.getIntExtra("de.talnolor.android.notification.extra.ID", 0);
        boolean sound = intent.getBooleanExtra("de.talnolor.android.notification.extra.SOUND", true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reminders without sound go to a channel of low importance, which makes none.
            if (sound) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.haf_push_reminder_channel), NotificationManager.IMPORTANCE_HIGH));
            } else {
                manager.createNotificationChannel(new NotificationChannel(SILENT_CHANNEL_ID, context.getString(R.string.haf_push_reminder_channel_silent), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, sound ? CHANNEL_ID : SILENT_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            if (sound) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        builder.setSmallIcon(R.drawable.haf_ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (textLong != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(textLong));
        }
        // A push alert's notification opens the alert; a reminder opens the app.
        String pushId = intent.getStringExtra(PushMessageHandler.EXTRA_PUSH_ID);
        Intent open = pushId != null
                ? new Intent(PushMessageHandler.ACTION_SHOW_PUSH).setClassName(context, "de.talnolor.main.TalnolorApp").putExtra(PushMessageHandler.EXTRA_PUSH_ID, pushId)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
