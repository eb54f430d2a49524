package de.talnolor.ui.planner.matrix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.ui.planner.matrix.MatrixConnection;
import app.core.ui.planner.matrix.MatrixItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The trip overview as a time matrix: one column per connection, its sections drawn as bars from
 * their start to their end time, with the time of day running downwards. The viewport is kept in
 * content units: x in columns, y in minutes after midnight of the search day. It can be panned
 * and zoomed vertically; a tap on a column reports its index, and the buttons at the left and
 * right edge ask for earlier or later connections.
 */
public class MatrixView extends FrameLayout {

    public interface OnColumnTapListener {
        void onColumnTap(int index);
    }

    /**
     * The minimum and maximum number of minutes the viewport shows in height.
     */
    public static final float MIN_MINUTES = 30f;
    public static final float MAX_MINUTES = 24 * 60f;

    public final ArrayList<MatrixConnection> matrixConnections = new ArrayList<>();
    /**
     * The visible part of the content: columns horizontally, minutes after search-day midnight
     * vertically.
     */
    public final RectF viewport = new RectF(0, 0, 4, 120);
    /**
     * The area the columns are drawn into, in pixels: the view without the time labels on the left
     * and the column texts on top.
     */
    public final Rect contentRect = new Rect();
    /**
     * A horizontal pixel scroll not yet applied to the viewport.
     */
    public float scrollOffset;
    /**
     * The hour labels on the left, as minutes after search-day midnight.
     */
    public final List<Integer> labelMinutes = new ArrayList<>();

    public final Calendar searchDate = Calendar.getInstance();
    @Nullable
    public Calendar currentTime;
    public boolean errorVisible;

    public final ProgressBar progress;
    public final TextView errorView;
    public final TextView earlierButton;
    public final TextView laterButton;

    @Nullable
    public OnColumnTapListener columnTapListener;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;
    public final GestureDetector gestures;
    public final ScaleGestureDetector scaleGestures;
    @Nullable
    public ValueAnimator scrollAnimator;

    public MatrixView(Context context) {
        this(context, null);
    }

    public MatrixView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(11 * density);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2 * density);

        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        earlierButton = createEdgeButton(context, "‹", Gravity.START | Gravity.CENTER_VERTICAL);
        laterButton = createEdgeButton(context, "›", Gravity.END | Gravity.CENTER_VERTICAL);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (contentRect.width() == 0 || contentRect.height() == 0) {
                    return false;
                }
                viewport.offset(distanceX / contentRect.width() * viewport.width(),
                        distanceY / contentRect.height() * viewport.height());
                constrainViewport();
                updateLabels();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = getColumnAt(e.getX());
                OnColumnTapListener listener = columnTapListener;
                if (index >= 0 && listener != null) {
                    listener.onColumnTap(index);
                    return true;
                }
                return false;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (factor <= 0) {
                    return false;
                }
                float center = viewport.centerY();
                float height = viewport.height() / factor;
                viewport.top = center - height / 2;
                viewport.bottom = center + height / 2;
                constrainViewport();
                updateLabels();
                invalidate();
                return true;
            }
        });
    }

    private TextView createEdgeButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(28);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        button.setPadding(padding, padding, padding, padding);
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public void setOnColumnTapListener(@Nullable OnColumnTapListener listener) {
        columnTapListener = listener;
    }

    public void setOnEarlierTapListener(@Nullable View.OnClickListener listener) {
        earlierButton.setOnClickListener(listener);
    }

    public void setOnLaterTapListener(@Nullable View.OnClickListener listener) {
        laterButton.setOnClickListener(listener);
    }

    public void setVisibilityEarlier(boolean visible) {
        earlierButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVisibilityLater(boolean visible) {
        laterButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The day whose midnight is minute 0 of the vertical axis.
     */
    public void setSearchDate(Calendar date) {
        searchDate.setTimeInMillis(date.getTimeInMillis());
        searchDate.set(Calendar.HOUR_OF_DAY, 0);
        searchDate.set(Calendar.MINUTE, 0);
        searchDate.set(Calendar.SECOND, 0);
        searchDate.set(Calendar.MILLISECOND, 0);
    }

    public void setMatrixConnections(List<MatrixConnection> connections) {
        setMatrixConnections(connections, false);
    }

    /**
     * Replaces the columns. With keepViewport false the zoom is reset to the default.
     */
    public void setMatrixConnections(List<MatrixConnection> connections, boolean keepViewport) {
        matrixConnections.clear();
        matrixConnections.addAll(connections);
        if (!keepViewport) {
            resetZoom();
        }
        constrainViewport();
        updateLabels();
        invalidate();
    }

    public void setErrorVisible(boolean visible) {
        errorVisible = visible;
        errorView.setVisibility(visible ? VISIBLE : GONE);
        invalidate();
    }

    public void setErrorText(@Nullable CharSequence text) {
        errorView.setText(text);
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Moves the now line.
     */
    public void setCurrentTime(Calendar time) {
        currentTime = (Calendar) time.clone();
        invalidate();
    }

    public void refreshView() {
        updateContentRect();
        constrainViewport();
        updateLabels();
        invalidate();
    }

    /**
     * Shows as many columns as fit at 96dp each (at least one, at most all) from the first column,
     * and two hours from the first section's start.
     */
    public void resetZoom() {
        updateContentRect();
        float columns = contentRect.width() > 0 ? contentRect.width() / (96 * density) : 4;
        columns = Math.max(1, Math.min(columns, Math.max(1, matrixConnections.size())));
        float top = viewport.top;
        if (!matrixConnections.isEmpty() && !matrixConnections.get(0).items.isEmpty()) {
            top = getYForTime(matrixConnections.get(0).items.get(0).startTime);
        }
        viewport.set(0, top, columns, top + 120);
    }

    /**
     * The vertical content position of a time: minutes after midnight of the search day.
     */
    public int getYForTime(long timeMillis) {
        return (int) ((timeMillis - searchDate.getTimeInMillis()) / 60000L);
    }

    /**
     * The space to leave above and below a range of minutes: a tenth of it, at least 10 minutes.
     */
    public float getVerticalPadding(int top, int bottom) {
        return Math.max(10f, (bottom - top) / 10f);
    }

    /**
     * Moves the viewport so that its left edge is at x and its bottom at y, keeping its size.
     */
    public void moveViewport(float x, float y) {
        float width = viewport.width();
        float height = viewport.height();
        viewport.set(x, y - height, x + width, y);
        scrollOffset = 0;
    }

    /**
     * Keeps the viewport within the columns and its height between MIN_MINUTES and MAX_MINUTES.
     */
    public void constrainViewport() {
        float height = Math.max(MIN_MINUTES, Math.min(MAX_MINUTES, viewport.height()));
        if (height != viewport.height()) {
            float center = viewport.centerY();
            viewport.top = center - height / 2;
            viewport.bottom = center + height / 2;
        }
        float width = viewport.width();
        float maxLeft = Math.max(0, matrixConnections.size() - width);
        float left = Math.max(0, Math.min(maxLeft, viewport.left));
        viewport.left = left;
        viewport.right = left + width;
    }

    /**
     * Recomputes the hour labels for the visible minutes: every hour, or every two hours when more
     * than eight hours are visible.
     */
    public void updateLabels() {
        labelMinutes.clear();
        int step = viewport.height() > 8 * 60 ? 120 : 60;
        int first = (int) Math.ceil(viewport.top / step) * step;
        for (int minute = first; minute <= viewport.bottom; minute += step) {
            labelMinutes.add(minute);
        }
    }

    /**
     * Scrolls horizontally so the column is as far left as possible, animated over durationMs.
     */
    public void scrollToConnection(int index, int durationMs) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        float width = viewport.width();
        float target = Math.max(0, Math.min(Math.max(0, matrixConnections.size() - width), index));
        if (index >= 0 && index < matrixConnections.size() && !matrixConnections.get(index).items.isEmpty()) {
            MatrixConnection column = matrixConnections.get(index);
            int top = getYForTime(column.items.get(0).startTime);
            int bottom = getYForTime(column.items.get(column.items.size() - 1).endTime);
            float padding = getVerticalPadding(top, bottom);
            viewport.top = top - padding;
            viewport.bottom = bottom + padding;
            constrainViewport();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(viewport.left, target);
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(a -> {
            float left = (Float) a.getAnimatedValue();
            viewport.left = left;
            viewport.right = left + width;
            updateLabels();
            invalidate();
        });
        scrollAnimator = animator;
        animator.start();
    }

    /**
     * The index of the column at the x pixel position, or -1.
     */
    public int getColumnAt(float x) {
        if (contentRect.width() == 0 || x < contentRect.left || x > contentRect.right) {
            return -1;
        }
        int index = (int) Math.floor(viewport.left + (x - contentRect.left) / contentRect.width() * viewport.width());
        return index >= 0 && index < matrixConnections.size() ? index : -1;
    }

    public final void updateContentRect() {
        int labelWidth = (int) (40 * density);
        int headerHeight = (int) (48 * density);
        contentRect.set(getPaddingLeft() + labelWidth, getPaddingTop() + headerHeight,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateContentRect();
        constrainViewport();
        updateLabels();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestures.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    private float xFor(float column) {
        return contentRect.left + (column - viewport.left) / viewport.width() * contentRect.width();
    }

    private float yFor(float minute) {
        return contentRect.top + (minute - viewport.top) / viewport.height() * contentRect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentRect.width() <= 0 || contentRect.height() <= 0 || viewport.width() <= 0 || viewport.height() <= 0) {
            return;
        }
        canvas.drawColor(Color.WHITE);

        // hour labels and lines
        for (int minute : labelMinutes) {
            float y = yFor(minute);
            int hour = ((minute / 60) % 24 + 24) % 24;
            canvas.drawText(String.format(Locale.ROOT, "%02d:00", hour), getPaddingLeft() + 2 * density, y + labelPaint.getTextSize() / 3, labelPaint);
            canvas.drawLine(contentRect.left, y, contentRect.right, y, labelPaint);
        }
        if (errorVisible) {
            return;
        }

        float columnWidth = contentRect.width() / viewport.width();
        float barInset = columnWidth * 0.1f;
        canvas.save();
        canvas.clipRect(contentRect.left, getPaddingTop(), contentRect.right, contentRect.bottom);
        for (int i = 0; i < matrixConnections.size(); i++) {
            float left = xFor(i);
            if (left + columnWidth < contentRect.left || left > contentRect.right) {
                continue;
            }
            MatrixConnection column = matrixConnections.get(i);
            // column texts on top
            float textY = getPaddingTop() + labelPaint.getTextSize();
            for (String text : new String[]{column.durationText, column.changesText, column.priceText}) {
                if (text != null) {
                    canvas.drawText(text, left + barInset, textY, labelPaint);
                    textY += labelPaint.getTextSize() * 1.2f;
                }
            }
            canvas.save();
            canvas.clipRect(contentRect);
            for (MatrixItem item : column.items) {
                float top = yFor(getYForTime(item.startTime));
                float bottom = yFor(getYForTime(item.endTime));
                if (bottom < contentRect.top || top > contentRect.bottom) {
                    continue;
                }
                barPaint.setColor(item.color != 0 ? item.color : Color.GRAY);
                canvas.drawRect(left + barInset, top, left + columnWidth - barInset, Math.max(bottom, top + 2 * density), barPaint);
                float contentY = top + 2 * density;
                Bitmap icon = item.icon;
                if (icon != null && bottom - top > icon.getHeight()) {
                    canvas.drawBitmap(icon, left + barInset + 2 * density, contentY, null);
                    contentY += icon.getHeight();
                }
                if (item.name != null && bottom - contentY > textPaint.getTextSize()) {
                    canvas.drawText(item.name, left + barInset + 2 * density, contentY + textPaint.getTextSize(), textPaint);
                }
            }
            canvas.restore();
        }
        canvas.restore();

        // now line
        if (currentTime != null) {
            float y = yFor(getYForTime(currentTime.getTimeInMillis()));
            if (y >= contentRect.top && y <= contentRect.bottom) {
                canvas.drawLine(contentRect.left, y, contentRect.right, y, linePaint);
            }
        }
    }
}
