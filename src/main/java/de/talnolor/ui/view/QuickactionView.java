package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.android.R;

/**
 * A row of quick actions on a connection: push, export, calendar, map, navigate, save, ticket,
 * wear and external content. Only the actions its {@link ActionState} enables are shown.
 */
public class QuickactionView extends LinearLayout {

    /**
     * Which actions are offered.
     */
    public abstract static class ActionState {
        public abstract boolean isPushEnabled();

        public abstract boolean isExportEnabled();

        public abstract boolean isCalendarEnabled();

        public abstract boolean isMapEnabled();

        public abstract boolean isNavigateEnabled();

        public abstract boolean isSaveEnabled();

        public abstract boolean isTariffEnabled();

        public abstract boolean isWearEnabled();

        public abstract boolean hasExternalContent();

        public abstract String getExternalContentLabel();
    }

    private final Button push, export, calendar, map, navigate, save, ticket, wear, externalContent;

    public QuickactionView(Context context) {
        this(context, null);
    }

    public QuickactionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        push = addAction(R.string.haf_quickaction_push);
        export = addAction(R.string.haf_quickaction_export);
        calendar = addAction(R.string.haf_quickaction_calendar);
        map = addAction(R.string.haf_quickaction_map);
        navigate = addAction(R.string.haf_quickaction_navigate);
        save = addAction(R.string.haf_quickaction_save);
        ticket = addAction(R.string.haf_quickaction_ticket);
        wear = addAction(R.string.haf_quickaction_wear);
        externalContent = addAction(0);
    }

    private Button addAction(@StringRes int text) {
        Button button = new Button(getContext());
        if (text != 0) {
            button.setText(text);
        }
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setQuickActionState(ActionState state) {
        show(push, state.isPushEnabled());
        show(export, state.isExportEnabled());
        show(calendar, state.isCalendarEnabled());
        show(map, state.isMapEnabled());
        show(navigate, state.isNavigateEnabled());
        show(save, state.isSaveEnabled());
        show(ticket, state.isTariffEnabled());
        show(wear, state.isWearEnabled());
        show(externalContent, state.hasExternalContent());
        externalContent.setText(state.getExternalContentLabel());
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPushListener(@Nullable OnClickListener listener) {
        push.setOnClickListener(listener);
    }

    public void setExportListener(@Nullable OnClickListener listener) {
        export.setOnClickListener(listener);
    }

    public void setCalendarListener(@Nullable OnClickListener listener) {
        calendar.setOnClickListener(listener);
    }

    public void setMapListener(@Nullable OnClickListener listener) {
        map.setOnClickListener(listener);
    }

    public void setNavigateListener(@Nullable OnClickListener listener) {
        navigate.setOnClickListener(listener);
    }

    public void setSaveListener(@Nullable OnClickListener listener) {
        save.setOnClickListener(listener);
    }

    public void setTicketListener(@Nullable OnClickListener listener) {
        ticket.setOnClickListener(listener);
    }

    public void setWearListener(@Nullable OnClickListener listener) {
        wear.setOnClickListener(listener);
    }

    public void setExtContentTariffsListener(@Nullable OnClickListener listener) {
        externalContent.setOnClickListener(listener);
    }

    /** Navigation running: the navigate action shows as selected. */
    public void setNavigateButtonState(boolean active) {
        navigate.setSelected(active);
    }

    /** The connection is saved: the save action shows as selected. */
    public void setSaveButtonState(boolean saved) {
        save.setSelected(saved);
    }

    /** Whether a push subscription exists, as last set by setPushButtonState. */
    public boolean pushButtonState;

    /** A push subscription exists: the push action shows as selected. */
    public void setPushButtonState(boolean subscribed) {
        pushButtonState = subscribed;
        push.setSelected(subscribed);
    }

    public void setPushButtonUnavailable(boolean unavailable) {
        push.setEnabled(!unavailable);
    }

    /** The subscription covers sections of the connection: the push action shows as activated. */
    public void setPushButtonInSections(boolean inSections) {
        push.setActivated(inSections);
    }
}
