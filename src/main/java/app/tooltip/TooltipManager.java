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

import java.util.LinkedList;
import java.util.Queue;

import de.talnolor.common.R;

/**
 * Shows each tooltip of a screen once, one at a time, over the given window. A tooltip's key
 * names its text: the string resource "haf_tooltip_text_" + key. Tooltips asked for while one is
 * showing wait in {@link #pending}; a key that was shown before, or that has no text, is skipped.
 */
public class TooltipManager {
    public static final String PREFS_NAME = "tooltips";

    @NonNull
    public final Window window;
    /**
     * Keys waiting to be shown after the current tooltip.
     */
    public final Queue<String> pending = new LinkedList<>();
    @Nullable
    public String currentTooltip;
    @Nullable
    public PopupWindow popup;

    public TooltipManager(@NonNull Window window) {
        this.window = window;
    }

    public final SharedPreferences prefs() {
        return window.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Queues the tooltip of the given key, and shows it now if none is showing.
     */
    public void show(@NonNull String key) {
        if (key.equals(currentTooltip) || pending.contains(key) || prefs().getBoolean(key, false)) {
            return;
        }
        pending.add(key);
        if (currentTooltip == null) {
            showNext();
        }
    }

    public final void showNext() {
        Context context = window.getContext();
        View decor = window.peekDecorView();
        while (!pending.isEmpty()) {
            String key = pending.poll();
            int textId = context.getResources().getIdentifier("haf_tooltip_text_" + key, "string", context.getPackageName());
            if (textId == 0 || decor == null || decor.getWindowToken() == null) {
                continue;
            }
            TextView text = new TextView(context);
            text.setText(textId);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.haf_tooltip_padding);
            text.setPadding(padding, padding, padding, padding);
            text.setTextColor(ContextCompat.getColor(context, R.color.haf_tooltip_text));
            text.setBackgroundResource(R.drawable.haf_tooltip_background);
            PopupWindow window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            window.setOutsideTouchable(true);
            // a tap on the tooltip closes it and shows the next one
            text.setOnClickListener(v -> dismiss());
            currentTooltip = key;
            popup = window;
            prefs().edit().putBoolean(key, true).apply();
            window.showAtLocation(decor, Gravity.CENTER, 0, 0);
            return;
        }
    }

    /**
     * Closes the tooltip that is showing, then shows the next waiting one.
     */
    public void dismiss() {
        PopupWindow window = popup;
        popup = null;
        currentTooltip = null;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        showNext();
    }

    /**
     * Places the tooltip that is showing again, after the screen's layout changed.
     */
    public void reposition() {
        PopupWindow window = popup;
        View decor = this.window.peekDecorView();
        if (window != null && window.isShowing() && decor != null) {
            window.update(decor, 0, 0, -1, -1);
        }
    }
}
