/*
 * Builds the form for creating or editing one push subscription: lead time, delay, repeat
 * weekdays, product flags, channels, acoustic signal, save and delete. onCreateView inflates the
 * layout and uses AppConfig settings to choose which sections appear. It also decides whether
 * weekdays, flags and channels are edited inline as checkboxes or behind a button.
 * applyResumedState refreshes summaries and the save button's enabled state on each resume. Each
 * click listener is constructed with this screen, and the state they share lives in its public
 * fields.
 */
package app.push.subscribe;

import app.util.HafasUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.data.PushSubscription;
import app.data.PushChannel;
import app.hci.RequestParams;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.util.PushUtils;

import de.talnolor.common.R;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;
import java.util.Vector;

/**
 * Screen zum Anlegen und Bearbeiten einer Push-Subscription.
 */

public class SubscribeScreen extends BaseFragment {

    public ViewGroup rootView;

    public TextView descriptionView, subDescriptionView, leadTimeDescriptionView, delayDescriptionView;

    public ComplexButton leadTimeButton, delayButton, repeatButton, typeButton, channelButton;
    public Button saveButton, deleteButton;
    public LinearLayout weekdayCheckboxesContainer, typeCheckboxesContainer, channelCheckboxesContainer,
            acousticSignalContainer;
    public CheckBox acousticSignalCheckBox;
    public ProgressDialog progressDialog;
    public RequestParams pushRegistration;
    public TextView importantInfoView, alarmHintView;
    public BaseFragment parentScreen;
    public PushSubscription subscription;
    public WeekdayScreen weekdayScreen;
    public MonitorFlagsScreen monitorFlagsScreen;
    public ChannelScreen channelScreen;
    public boolean isNew;
    /**
     * leadTimeTexts and leadTimeMinutes are read as parallel arrays: the label at an index
     * describes the minute value at the same index. Both resources must therefore use the same
     * order, and the text array must be at least as long.
     */
    public String[] leadTimeTexts;
    public int[] leadTimeMinutes;
    /**
     * delayTexts and delayMinutes follow the same parallel-array rule.
     */
    public String[] delayTexts;
    public int[] delayMinutes;
    public Vector<CheckBox> weekdayCheckBoxes, typeCheckBoxes;
    public SubscribeListener listener;

    public SubscribeScreen(ScreenHost appContext, PushSubscription subscription, boolean isNew, BaseFragment parentScreen, SubscribeListener listener) {
        super(appContext);
        this.subscription = subscription;
        this.isNew = isNew;
        this.listener = listener;
        this.parentScreen = parentScreen;
        weekdayCheckBoxes = new Vector<>();
        typeCheckBoxes = new Vector<>();
        leadTimeTexts = getContext().getResources().getStringArray(R.array.haf_push_lead_time_text_array);
        leadTimeMinutes = getContext().getResources().getIntArray(R.array.haf_push_lead_time_minutes_array);
        delayTexts = getContext().getResources().getStringArray(R.array.haf_push_delay_text_array);
        delayMinutes = getContext().getResources().getIntArray(R.array.haf_push_delay_minutes_array);

        // Type 1 gets the journey-alarm title; every other type gets the generic subscription
        // title.
        if (subscription.getType() == 1) {
            setTitle2(getContext().getString(R.string.hat_text_push_journey_alarm));
        } else {
            setTitle2(getContext().getString(R.string.haf_pushsubs_cap));
        }

        // A ReloadTask for this screen is started in the background as soon as the screen is
        // constructed.
        HafasUtils.runInBackground(new ReloadTask(this));
        markMenuDirty();
        scheduleNavigateTo(parentScreen);
    }

    /**
     * Returns the host passed to the constructor, not parentScreen.
     */
    public static ScreenHost getParentScreen(SubscribeScreen screen) {
        return screen.appContext;
    }

    @Override
    public void applyResumedState() {
        // Needs onCreateView to have run first, since it writes to repeatButton, saveButton and
        // channelButton.
        super.applyResumedState();
        PushUtils.updateSummaryText(getContext(), subscription, repeatButton);

        // Speichern nur möglich, wenn mindestens ein Flag ausgewählt wurde
        if (AppConfig.sharedInstance.isPushFlagsActivated() && PushUtils.hasProducts(getContext(), subscription.getType())) {
            // This only applies when flags are activated and this subscription type has products
            // at all. Otherwise the button keeps its previous state.
            saveButton.setEnabled(PushUtils.hasAnyFlag(getContext(), subscription));
        }

        // Zusammenfassung der gewählten Kanäle
        Context context = getContext();
        StringBuilder summaryBuilder = new StringBuilder();
        List<String> scProperties = subscription.getChannelIds();
        // For each subscribed channel id, the matching name is looked up among all loaded
        // channels. An id with no match contributes an empty name, and names are joined with ", ".
        // Example: ids [a, b] where only a is known, as Email, gives "Email, ".
        for (int i = 0; i < scProperties.size(); i++) {
            String scProperty = scProperties.get(i);
            String channelName = "";
            List<PushChannel> channels = AppUtils.loadAllChannels(context);
            for (int j = 0; j < channels.size(); j++) {
                if (channels.get(j).getId().equals(scProperty)) {
                    channelName = channels.get(j).getName();
                    break;
                }
            }
            if (summaryBuilder.length() == 0) {
                summaryBuilder.append(channelName);
            } else {
                summaryBuilder.append(", ").append(channelName);
            }
        }
        channelButton.setSummaryText(summaryBuilder.toString());
        // This runs after the flag check, so when both features are on this assignment decides.
        // Example: with no flag ticked but one channel chosen, save ends up enabled.
        if (AppConfig.sharedInstance.isPushChannelsActivated()) {
            saveButton.setEnabled(subscription.getChannelIds().size() > 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_subscribe, container, false);

        descriptionView = rootView.findViewById(R.id.push_subscribe_description);

        subDescriptionView = rootView.findViewById(R.id.push_subscribe_sub_description);

        leadTimeDescriptionView = rootView.findViewById(R.id.push_subscribe_leadtime_description);
        leadTimeButton = rootView.findViewById(R.id.push_subscribe_leadtime);

        delayDescriptionView = rootView.findViewById(R.id.push_subscribe_delay_description);
        delayButton = rootView.findViewById(R.id.push_subscribe_delay);

        repeatButton = rootView.findViewById(R.id.push_subscribe_repeat);
        weekdayCheckboxesContainer = rootView.findViewById(R.id.weekday_checkboxes_container);
        typeCheckboxesContainer = rootView.findViewById(R.id.type_checkboxes_container);
        typeButton = rootView.findViewById(R.id.push_subscribe_type);
        channelButton = rootView.findViewById(R.id.push_subscribe_channel);
        channelCheckboxesContainer = rootView.findViewById(R.id.channel_checkboxes_container);
        acousticSignalCheckBox = rootView.findViewById(R.id.push_acoustic_signal);
        acousticSignalContainer = rootView.findViewById(R.id.push_acoustic_signal_container);
        importantInfoView = rootView.findViewById(R.id.push_subcribe_important_info);
        alarmHintView = rootView.findViewById(R.id.push_subscribe_alarm_hint);
        saveButton = rootView.findViewById(R.id.push_interval_save);
        deleteButton = rootView.findViewById(R.id.push_interval_delete);

        // The description stays hidden unless PUSH_SHOW_DESCRIPTION is true; it defaults to false.
        ViewUtils.setVisibilityOrDefault(descriptionView, AppConfig.sharedInstance.settings.getBoolean("PUSH_SHOW_DESCRIPTION", false), View.GONE);


        // The sub description appears only when the subscription has one. Its text is formatted
        // into a string resource rather than shown raw.
        ViewUtils.setVisibilityOrDefault(subDescriptionView, subscription.getSubDescription() != null, View.GONE);
        if (subscription.getSubDescription() != null) {
            String jsonSubDescription = getContext().getString(de.talnolor.android.R.string.haf_connection_subscription_sub_negative, subscription.getSubDescription());
            subDescriptionView.setText(jsonSubDescription);
        }

        // Lead time is offered unless PUSH_NO_VORLAUF is set. Its explanatory text can be hidden
        // separately with PUSH_NO_VORLAUF_INFO.
        if (!AppConfig.sharedInstance.settings.getBoolean("PUSH_NO_VORLAUF", false)) {

            ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.push_subscribe_leadtime_container), true, View.GONE);

            ViewUtils.setVisibilityOrDefault(leadTimeDescriptionView, !AppConfig.sharedInstance.settings.getBoolean("PUSH_NO_VORLAUF_INFO", false), View.GONE);

            ViewUtils.setVisibilityOrDefault(leadTimeButton, true, View.GONE);

            int leadTimeIndex = -1;

            // Finds the index whose minute value equals the stored lead time; with no break, the
            // last match wins. Example: minutes {0, 15, 30} and lead time 15 give index 1, so the
            // button shows leadTimeTexts[1]. With no match the summary is left untouched.
            for (int i = 0; i < leadTimeMinutes.length; i++) {
                if (leadTimeMinutes[i] == subscription.getLeadTime()) {
                    leadTimeIndex = i;
                }
            }
            if (leadTimeIndex != -1) {
                leadTimeButton.setSummaryText(leadTimeTexts[leadTimeIndex]);
            }
        }
        // Delay is offered whatever the lead-time settings are; only its description depends on
        // PUSH_NO_DELAY_INFO.
        ViewUtils.setVisibilityOrDefault(delayDescriptionView, !AppConfig.sharedInstance.settings.getBoolean("PUSH_NO_DELAY_INFO", false), View.GONE);

        int delayIndex = -1;
        // Same index lookup as for lead time, this time against delayMinutes and getDelay().
        for (int i = 0; i < delayMinutes.length; i++) {
            if (delayMinutes[i] == subscription.getDelay()) {
                delayIndex = i;
            }
        }
        if (delayIndex != -1) {
            delayButton.setSummaryText(delayTexts[delayIndex]);
        }

        // Weekdays appear only when the subscription has repeat days. PUSH_WEEKDAYS_ON_SUBSCREEN,
        // true by default, puts them behind repeatButton; false shows them as inline checkboxes.
        // Example: the setting false with repeat days gives inline boxes and hides the button,
        // while null repeat days hide both.
        boolean showWeekdaysFullscreen = AppConfig.sharedInstance.settings.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true);
        boolean hasRepeatableDays = subscription.getRepeatDays() != null;


        ViewUtils.setVisibilityOrDefault(repeatButton, showWeekdaysFullscreen && hasRepeatableDays, View.GONE);
        boolean showWeekdaysInline = (!showWeekdaysFullscreen && hasRepeatableDays);
        ViewUtils.setVisibilityOrDefault(weekdayCheckboxesContainer, showWeekdaysInline, View.GONE);
        if (showWeekdaysInline) {
            PushUtils.addWeekdayCheckboxes(getContext(), weekdayCheckboxesContainer, subscription, weekdayCheckBoxes);
        }

        // The checkbox is touched only when the layout contains it. Checked means not muted, and
        // the container is shown only when PUSH_SOUND_ITEM is true.
        if (acousticSignalCheckBox != null) {
            acousticSignalCheckBox.setChecked(!subscription.isMuted());
            ViewUtils.setVisibilityOrDefault(acousticSignalContainer, AppConfig.sharedInstance.settings.getBoolean("PUSH_SOUND_ITEM", false), View.GONE);
        }

        // The product section is shown only for subscription types that have products.
        boolean hasProductCheckboxes = PushUtils.hasProducts(getContext(), subscription.getType());
        ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.push_subscribe_type_container), hasProductCheckboxes, View.GONE);
        if (hasProductCheckboxes) {
            // From here showWeekdaysFullscreen holds PUSH_MONITORFLAGS_ON_SUBSCREEN, false by
            // default. True shows typeButton; false shows the product checkboxes inline with their
            // header text.
            showWeekdaysFullscreen = AppConfig.sharedInstance.settings.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false);

            ViewUtils.setVisibilityOrDefault(typeButton, showWeekdaysFullscreen, View.GONE);
            ViewUtils.setVisibilityOrDefault(typeCheckboxesContainer, !showWeekdaysFullscreen, View.GONE);

            if (!showWeekdaysFullscreen) {
                TextView typeCheckboxesDescription = typeCheckboxesContainer.findViewById(R.id.checkboxes_header_text);
                typeCheckboxesDescription.setText(getContext().getResources().getString(R.string.haf_push_monitorflags_description));
                // Inline product boxes are collected in typeCheckBoxes, and saveButton is handed
                // over with them.
                PushUtils.addProductCheckboxes(getContext(), typeCheckboxesContainer, subscription, typeCheckBoxes, saveButton);
            }

        }

        // The channel section exists only when channel management is enabled. The variable is
        // reused once more, now for PUSH_CHANNELS_ON_SUBSCREEN (true by default), which chooses
        // channelButton over inline channel checkboxes.
        if (AppConfig.sharedInstance.isPushChannelManagementEnabled()) {
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.push_subscribe_channel_container), true, View.GONE);
            showWeekdaysFullscreen = AppConfig.sharedInstance.settings.getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true);


            ViewUtils.setVisibilityOrDefault(channelButton, showWeekdaysFullscreen, View.GONE);
            ViewUtils.setVisibilityOrDefault(channelCheckboxesContainer, !showWeekdaysFullscreen, View.GONE);
            if (!showWeekdaysFullscreen) {
                PushUtils.addPushCheckboxes(getContext(), channelCheckboxesContainer, subscription, weekdayCheckBoxes, saveButton);
            }
        }


        // The info and hint views are shown only when their string resources are non-empty.
        String important_info = getContext().getString(R.string.haf_push_important_info);
        ViewUtils.setVisibilityOrDefault(importantInfoView, !TextUtils.isEmpty(important_info), View.GONE);


        String reg_hint = getContext().getString(R.string.haf_push_alarm_hint);
        ViewUtils.setVisibilityOrDefault(alarmHintView, !TextUtils.isEmpty(reg_hint), View.GONE);


        // Delete is offered only for an existing subscription.
        ViewUtils.setVisibilityOrDefault(deleteButton, !isNew, View.GONE);

        // Listeners are attached to every button, including those hidden above, and each receives
        // this screen.
        leadTimeButton.setOnClickListener(new LeadtimeClickListener(this));
        delayButton.setOnClickListener(new DelayClickListener(this));
        repeatButton.setOnClickListener(new RepeatClickListener(this));
        typeButton.setOnClickListener(new TypeClickListener(this));
        channelButton.setOnClickListener(new ChannelClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
        // A view can have only one parent, so rootView is detached from any parent it still has
        // before it is returned.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;

    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }


    /**
     * Implemented by whoever constructs the screen. SubscriptionsScreen passes lambdas that call
     * handleBackPress on the given screen and, on tablets, stopLoading.
     */
    public interface SubscribeListener {
        void onSubscribed(@NonNull SubscribeScreen screen);
    }

}
