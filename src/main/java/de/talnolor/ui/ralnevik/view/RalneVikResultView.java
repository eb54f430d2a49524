/*
 * Shows the next connection to a take-me-there item as a vertical stack of title, spinner, icon,
 * countdown ring, delay and duration, all built in code. Callers call showLoading or hand a State
 * to setState, and both only post a runnable. The children are therefore updated later on the UI
 * thread's queue, in the order the calls were made. CountdownView is a self-drawn ring whose arc
 * grows with value/max.
 */
package de.talnolor.ui.ralnevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.ralnevik.listeners.ResultLoadingShower;
import app.ralnevik.listeners.ResultViewUpdater;

import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * The next connection to a take-me-there item: the item's name, then either the delay, a
 * countdown of the minutes to departure and the duration, or the item's icon while there is no
 * connection.
 */
public class RalneVikResultView extends LinearLayout {

    /**
     * The item and the connection found for it (null while there is none).
     */
    public static class State {
        /**
         * Null means the view has no item to show.
         */
        @Nullable
        public final RalneVikItem item;
        /**
         * Null while no connection has been found, which is the case hasConnection reports.
         */
        @Nullable
        public final Connection connection;

        public State(@Nullable RalneVikItem item, @Nullable Connection connection) {
            this.item = item;
            this.connection = connection;
        }

        public boolean hasConnection() {
            return connection != null;
        }
    }

    /**
     * A ring filled to value/max with the value in its middle.
     */
    public static class CountdownView extends View {
        /**
         * Full grey circle drawn under the arc as the ring's track.
         */
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Blue arc over the track, swept clockwise in proportion to value/max.
         */
        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Centre-aligned, so the x given to drawText is the middle of the number.
         */
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private int value;
        /**
         * Starts at 1 so a draw before setValues never divides by zero.
         */
        private int max = 1;

        public CountdownView(Context context) {
            super(context);
            float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(stroke);
            ringPaint.setColor(Color.LTGRAY);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(stroke);
            arcPaint.setColor(0xFF1565C0);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.DKGRAY);
        }

        public void setValues(int value, int max) {
            this.value = value;
            // A max of zero or below becomes 1 to keep the division in onDraw defined; value 3
            // with max 0 then draws a full ring.
            this.max = max > 0 ? max : 1;
            invalidate();
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
            // from being clipped at the view's border.
            float inset = ringPaint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(bounds, ringPaint);
            // Clamped to 0..1: value 5 of max 10 gives 0.5, a negative value gives an empty arc,
            // and 12 of 10 gives a full ring.
            float fraction = Math.max(0f, Math.min(1f, (float) value / max));
            // Starts at -90 degrees, the top of the ring; 0.5 sweeps 180 degrees clockwise down to
            // the bottom.
            canvas.drawArc(bounds, -90, 360 * fraction, false, arcPaint);
            textPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.4f);
            // Adding a third of the text size to the centre lowers the baseline so the digits sit
            // roughly in the vertical middle.
            canvas.drawText(String.valueOf(value), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    @Nullable
    public State state;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final ImageView iconView;
    public final TextView delayView;
    public final CountdownView countdownView;
    public final TextView durationView;

    public RalneVikResultView(Context context) {
        this(context, null);
    }

    public RalneVikResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 48dp in pixels, e.g. 96 px at density 2, shared by the spinner, icon and countdown so
        // they take the same square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        titleView = new TextView(context);
        addView(titleView);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        countdownView = new CountdownView(context);
        addView(countdownView, new LayoutParams(size, size));
        delayView = new TextView(context);
        addView(delayView);
        durationView = new TextView(context);
        addView(durationView);
    }

    /**
     * Shows the loading look until setState brings the result.
     */
    public void showLoading() {
        // Posted instead of run at once, so it keeps its place before a later setState's update.
        post(new ResultLoadingShower(this));
    }

    public void setState(@Nullable State state) {
        // Stored before posting; if setState is called twice before the queue runs, both runnables
        // see the last state.
        this.state = state;
        post(new ResultViewUpdater(this));
    }
}
