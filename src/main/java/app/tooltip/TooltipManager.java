package app.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.common.R;

/**
 * Shows each tooltip of a screen once, one at a time, over the given window. A tooltip's text is
 * the given string resource, or else the string resource "haf_tooltip_text_" + key. Tooltips
 * asked for while one is showing wait in {@link #queue}, lowest priority first; a key that was
 * shown before, or that has no text, is skipped.
 */
public class TooltipManager {
    public static final String PREFS_NAME = "tooltips";

    /**
     * One tooltip waiting to be shown.
     */
    public static class Request {
        public final String key;
        public final TooltipMode mode;
        @Nullable
        public final View anchor;
        public final int textResId;
        @Nullable
        public final String anchorTag;
        public final int priority;

        public Request(String key, TooltipMode mode, @Nullable View anchor, int textResId, @Nullable String anchorTag, int priority) {
            this.key = key;
            this.mode = mode;
            this.anchor = anchor;
            this.textResId = textResId;
            this.anchorTag = anchorTag;
            this.priority = priority;
        }
    }

    @NonNull
    public final Window window;
    public final List<Request> queue = new ArrayList<>();
    /**
     * The key of the tooltip that is showing, or null.
     */
    @Nullable
    public String currentTooltip;
    @Nullable
    public Request currentRequest;
    @Nullable
    public PopupWindow popup;

    public TooltipManager(@NonNull Window window) {
        this.window = window;
    }

    public final SharedPreferences prefs() {
        return window.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shows the screen tooltip of the given key.
     */
    public void show(@NonNull String key) {
        show(key, TooltipMode.SCREEN, null, 0, null, 0);
    }

    /**
     * Queues a tooltip and shows it now if none is showing. A targeted tooltip points at the anchor
     * view, or else at the view tagged with anchorTag; without either it shows like a screen
     * tooltip. A text resource of 0 takes the text from the key.
     */
    public void show(@NonNull String key, @NonNull TooltipMode mode, @Nullable View anchor, int textResId, @Nullable String anchorTag, int priority) {
        if (key.equals(currentTooltip) || prefs().getBoolean(key, false)) {
            return;
        }
        for (Request waiting : queue) {
            if (waiting.key.equals(key)) {
                return;
            }
        }
        int index = 0;
        while (index < queue.size() && queue.get(index).priority <= priority) {
            index++;
        }
        queue.add(index, new Request(key, mode, anchor, textResId, anchorTag, priority));
        if (currentTooltip == null) {
            showNext();
        }
    }

    public final void showNext() {
        Context context = window.getContext();
        View decor = window.peekDecorView();
        while (!queue.isEmpty()) {
            Request request = queue.remove(0);
            int textId = request.textResId != 0 ? request.textResId
                    : context.getResources().getIdentifier("haf_tooltip_text_" + request.key, "string", context.getPackageName());
            if (textId == 0 || decor == null || decor.getWindowToken() == null) {
                continue;
            }
            TextView text = new TextView(context);
            text.setText(textId);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.haf_tooltip_padding);
            text.setPadding(padding, padding, padding, padding);
            text.setTextColor(ContextCompat.getColor(context, R.color.haf_tooltip_text));
            text.setBackgroundResource(R.drawable.haf_tooltip_background);
            PopupWindow popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> {
                if (popup == popupWindow) {
                    clear();
                    showNext();
                }
            });
            // a tap on the tooltip closes it and shows the next one
            text.setOnClickListener(v -> {
                clear();
                showNext();
            });
            currentTooltip = request.key;
            currentRequest = request;
            popup = popupWindow;
            prefs().edit().putBoolean(request.key, true).apply();
            View target = findTarget(request, decor);
            if (target != null) {
                popupWindow.showAsDropDown(target);
            } else {
                popupWindow.showAtLocation(decor, Gravity.CENTER, 0, 0);
            }
            return;
        }
    }

    @Nullable
    public final View findTarget(@NonNull Request request, @NonNull View decor) {
        if (request.mode != TooltipMode.TARGETED) {
            return null;
        }
        if (request.anchor != null) {
            return request.anchor;
        }
        return request.anchorTag != null ? decor.findViewWithTag(request.anchorTag) : null;
    }

    /**
     * Closes the tooltip that is showing; the waiting ones stay queued.
     */
    public void clear() {
        PopupWindow popupWindow = popup;
        popup = null;
        currentTooltip = null;
        currentRequest = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Drops the tooltip of the given key, whether it is showing or waiting.
     */
    public void hide(@NonNull String key) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).key.equals(key)) {
                queue.remove(i);
            }
        }
        if (key.equals(currentTooltip)) {
            clear();
            showNext();
        }
    }

    /**
     * Places the tooltip that is showing again, after the screen's layout changed.
     */
    public void reposition() {
        PopupWindow popupWindow = popup;
        Request request = currentRequest;
        View decor = window.peekDecorView();
        if (popupWindow == null || !popupWindow.isShowing() || decor == null || request == null) {
            return;
        }
        View target = findTarget(request, decor);
        if (target != null) {
            popupWindow.update(target, -1, -1);
        } else {
            popupWindow.update();
        }
    }
}
