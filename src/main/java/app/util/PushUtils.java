package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.connection.details.ConnectionOverviewFragment;
import app.data.PushChannel;
import app.data.PushSubscription;
import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Helpers of the push alert screens: the weekday, means-of-transport (monitor flag) and channel
 * checkboxes and their summaries. Monitor flags are stored as the codes of
 * R.array.haf_push_monitorflags_codes joined with ','; R.array.haf_push_monitorflags_names names
 * them in the same order.
 */
public class PushUtils {

    /**
     * Shows the chosen weekdays on the button, e.g. "Mon, Tue, Fri"; nothing for an alert that does
     * not repeat.
     */
    public static void updateSummaryText(@NonNull Context context, @NonNull PushSubscription subscription, @NonNull ComplexButton button) {
        boolean[] days = subscription.getRepeatDays();
        if (days == null) {
            button.setSummaryText(null);
            return;
        }
        String[] names = context.getResources().getStringArray(R.array.haf_push_weekday_short_names);
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < days.length && i < names.length; i++) {
            if (days[i]) {
                summary.append(summary.length() > 0 ? ", " : "").append(names[i]);
            }
        }
        button.setSummaryText(summary.toString());
    }

    /**
     * Whether alerts of this type can be limited to means of transport: only alerts that watch
     * connections (CONNECTION, INTERVAL), and only when flags are configured.
     */
    public static boolean hasProducts(@NonNull Context context, int type) {
        return (type == PushSubscription.TYPE_CONNECTION || type == PushSubscription.TYPE_INTERVAL)
                && context.getResources().getStringArray(R.array.haf_push_monitorflags_codes).length > 0;
    }

    public static boolean hasAnyFlag(@NonNull Context context, @NonNull PushSubscription subscription) {
        List<String> chosen = flagsOf(subscription);
        for (String code : context.getResources().getStringArray(R.array.haf_push_monitorflags_codes)) {
            if (chosen.contains(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One checkbox per weekday, Monday first, checked as the alert repeats; each change is
     * written to the alert at once.
     */
    public static void addWeekdayCheckboxes(@NonNull Context context, @NonNull LinearLayout container, @NonNull PushSubscription subscription, @NonNull Vector<CheckBox> checkBoxes) {
        String[] names = context.getResources().getStringArray(R.array.haf_push_weekday_names);
        boolean[] days = subscription.getRepeatDays();
        for (int i = 0; i < names.length; i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(names[i]);
            checkBox.setChecked(days != null && i < days.length && days[i]);
            checkBox.setOnCheckedChangeListener((view, checked) -> subscription.setWeekdays(getCheckedDays(checkBoxes)));
            checkBoxes.add(checkBox);
            container.addView(checkBox);
        }
    }

    /**
     * One checkbox per means of transport, checked as the alert's monitor flags say. When a flag
     * is required, the button is enabled only while one is checked. The flags are written by
     * saveCheckedProducts.
     */
    public static void addProductCheckboxes(@NonNull Context context, @NonNull LinearLayout container, @NonNull PushSubscription subscription, @NonNull Vector<CheckBox> checkBoxes, @NonNull Button button) {
        Resources res = context.getResources();
        String[] codes = res.getStringArray(R.array.haf_push_monitorflags_codes);
        String[] names = res.getStringArray(R.array.haf_push_monitorflags_names);
        List<String> chosen = flagsOf(subscription);
        for (int i = 0; i < codes.length; i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(i < names.length ? names[i] : codes[i]);
            checkBox.setTag(codes[i]);
            checkBox.setChecked(chosen.contains(codes[i]));
            checkBox.setOnCheckedChangeListener((view, checked) -> {
                if (AppConfig.sharedInstance.isPushFlagsActivated()) {
                    button.setEnabled(anyChecked(checkBoxes));
                }
            });
            checkBoxes.add(checkBox);
            container.addView(checkBox);
        }
    }

    /**
     * One checkbox per stored push channel, checked when the alert uses it; each change is written
     * to the alert's channels at once. When a channel is required, the button is enabled only
     * while one is checked.
     */
    public static void addPushCheckboxes(@NonNull Context context, @NonNull LinearLayout container, @NonNull PushSubscription subscription, @NonNull Vector<CheckBox> checkBoxes, @NonNull Button button) {
        for (PushChannel channel : AppUtils.loadAllChannels(context)) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(channel.getName());
            checkBox.setChecked(subscription.getChannelIds().contains(channel.getId()));
            checkBox.setOnCheckedChangeListener((view, checked) -> {
                subscription.getChannelIds().remove(channel.getId());
                if (checked) {
                    subscription.getChannelIds().add(channel.getId());
                }
                if (AppConfig.sharedInstance.isPushChannelsActivated()) {
                    button.setEnabled(!subscription.getChannelIds().isEmpty());
                }
            });
            checkBoxes.add(checkBox);
            container.addView(checkBox);
        }
    }

    @NonNull
    public static boolean[] getCheckedDays(@NonNull Vector<CheckBox> checkBoxes) {
        boolean[] days = new boolean[checkBoxes.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = checkBoxes.get(i).isChecked();
        }
        return days;
    }

    /**
     * Writes the codes of the checked means of transport as the alert's monitor flags.
     */
    public static void saveCheckedProducts(@NonNull Context context, @NonNull PushSubscription subscription, @NonNull Vector<CheckBox> checkBoxes) {
        StringBuilder flags = new StringBuilder();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                flags.append(flags.length() > 0 ? "," : "").append(checkBox.getTag());
            }
        }
        subscription.setMonitorFlags(flags.toString());
    }

    /**
     * Keeps the switch checked as the live data says, and writes each change of the switch back to
     * it.
     */
    public static void bindCheckedState(@NonNull CompoundButton button, @NonNull LifecycleOwner owner, @NonNull MutableLiveData<Boolean> data) {
        data.observe(owner, checked -> {
            if (button.isChecked() != Boolean.TRUE.equals(checked)) {
                button.setChecked(Boolean.TRUE.equals(checked));
            }
        });
        button.setOnCheckedChangeListener((view, checked) -> {
            if (!Boolean.valueOf(checked).equals(data.getValue())) {
                data.setValue(checked);
            }
        });
    }

    /**
     * Tracks an action on a push alert: 1 created, 2 changed, 4 deleted; type is the alert's type.
     */
    public static void trackAlarmEvent(int action, int type) {
        Webbug.trackEvent("pushcenter-alarm", new Webbug.Param("action", String.valueOf(action)), new Webbug.Param("type", String.valueOf(type)));
    }

    /**
     * Tracks an action on a news feed alert, with the action codes of trackAlarmEvent.
     */
    public static void trackNewsAlarm(int action) {
        Webbug.trackEvent("pushcenter-news", new Webbug.Param("action", String.valueOf(action)));
    }

    public static boolean anyChecked(@NonNull Vector<CheckBox> checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public static List<String> flagsOf(@NonNull PushSubscription subscription) {
        String flags = subscription.getMonitorFlags();
        return flags == null || flags.isEmpty() ? new ArrayList<>() : Arrays.asList(flags.split(","));
    }

    /**
     * The connection overview of the alert's connections (subscription mode), opened from host.
     * With useSot (PUSH_ALTERNATIVES_USE_SOT) the alert's request searches its alternatives in
     * search-on-trip mode.
     */
    @NonNull
    public static ConnectionOverviewFragment newConnectionView(@NonNull BaseFragment host, @NonNull PushSubscription subscription, boolean useSot) {
        if (useSot && subscription.getRequest() != null) {
            subscription.getRequest().sotMode = true;
        }
        return new ConnectionOverviewFragment(host, subscription, false);
    }
}
