/*
 * Shows an analog clock built from a dial drawable and three hand drawables, redrawn once per
 * second while the view is attached and has window focus. A scheduled background task reads the
 * current time and stores hour, minute and second values through updateAngles. It then posts a
 * content-description update and an invalidate to a main-looper handler, and onDraw turns the
 * stored values into rotations. startTicking and stopTicking pair up around attach, detach and
 * focus changes, and onMeasure shrinks the requested size so the dial fits.
 */
package de.rendavia.mticket.view.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import de.rendavia.mticket.common.TimeUtils;
import de.tickeos.mobile.android.R;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Base class for a virtual analog clock display.
 */
@RemoteViews.RemoteView
public class BaseClock extends View {

    public int dialWidth;
    public int dialHeight;
    public Drawable hourHandDrawable;
    public Drawable minuteHandDrawable;
    public Drawable secondHandDrawable;
    /**
     * The three angle fields hold clock units, not degrees: minutes and seconds on a 0–60 scale
     * and hours on a 0–12 scale. onDraw converts them to degrees.
     */
    public float minutesAngle;
    public float hoursAngle;
    public Calendar calendar;
    public ScheduledExecutorService scheduler;
    /**
     * Non-null only between startTicking and stopTicking, so it doubles as the "is ticking" flag;
     * the scheduler is created anew for each start.
     */
    public ScheduledFuture<?> tickFuture;
    public float secondsAngle;
    public Handler handler;

    public Runnable invalidateTask;

    public Drawable dialDrawable;

    public BaseClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseClock(Context context) {
        this(context, null);
    }

    public BaseClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources r = getContext().getResources();
        dialDrawable = r.getDrawable(R.drawable.tickeos_clock_dial);
        hourHandDrawable = r.getDrawable(R.drawable.tickeos_clock_hand_hour);
        minuteHandDrawable = r.getDrawable(R.drawable.tickeos_clock_hand_minute);
        secondHandDrawable = r.getDrawable(R.drawable.tickeos_clock_hand_second);

        // Default to current time
        calendar = TimeUtils.getCurrentCalendar();

        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();

        // Bound to the main looper so that runnables posted from the scheduler's pool threads run
        // on the UI thread.
        handler = new Handler( Looper.getMainLooper() );
        invalidateTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
    }

    private void stopTicking() {
        // Pending redraws are dropped first. cancel(false) lets a tick that is already running
        // finish, and the pool is shut down so the next startTicking builds a fresh one.
        handler.removeCallbacks(invalidateTask);
        if( tickFuture != null ){
            tickFuture.cancel(false);
            tickFuture = null;
            scheduler.shutdown();
        }
    }

    private void startTicking(){
        // Both attach and focus gain call this, and the null check stops them from scheduling two
        // tasks.
        if( tickFuture == null ) {
            scheduler = Executors.newScheduledThreadPool(2);
            // Runs every 1000 ms off the main thread, starting immediately. The content description
            // and the redraw are posted to the main thread.
            tickFuture = scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            final Calendar calendar = TimeUtils.getCurrentCalendar();
                            updateAngles(BaseClock.this, calendar);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateContentDescription(BaseClock.this, calendar);
                                }
                            });
                            handler.post(invalidateTask);
                        }
                    }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        startTicking();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopTicking();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int availableWidth = getRight() - getLeft();
        final int availableHeight = getBottom() - getTop();

        final int x = availableWidth / 2;
        final int y = availableHeight / 2;

        final Drawable dial = dialDrawable;
        final int w = dial.getIntrinsicWidth();
        final int h = dial.getIntrinsicHeight();

        boolean scaled = false;

        // This only shrinks: a view smaller than the dial in either direction scales everything
        // about the centre by the smaller ratio. For example, a 200x150 view with a 300x300 dial
        // gives min(0.667, 0.5) = 0.5.
        if (availableWidth < w || availableHeight < h) {
            scaled = true;
            final float scale = Math.min((float) availableWidth / (float) w, (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        // Bounds use half sizes rounded down, so a dial 101 pixels wide gets bounds 100 pixels
        // wide.
        dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        dial.draw(canvas);

        canvas.save();
        // Each hand is centred on the view centre and rotated about it, so its pivot has to sit
        // mid-artwork. At 3:30, hoursAngle 3.5 gives 3.5/12*360 = 105 degrees; minutes and seconds
        // turn 6 degrees per unit.
        canvas.rotate(hoursAngle / 12.0f * 360.0f, x, y);
        final Drawable hourHand = hourHandDrawable;
        final int hourWidth = hourHand.getIntrinsicWidth();
        final int hourHeight = hourHand.getIntrinsicHeight();
        hourHand.setBounds(x - (hourWidth / 2), y - (hourHeight / 2), x + (hourWidth / 2), y + (hourHeight / 2));
        hourHand.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(minutesAngle / 60.0f * 360.0f, x, y);

        final Drawable minuteHand = minuteHandDrawable;
        final int minuteWidth = minuteHand.getIntrinsicWidth();
        final int minuteHeight = minuteHand.getIntrinsicHeight();
        minuteHand.setBounds(x - (minuteWidth / 2), y - (minuteHeight / 2), x + (minuteWidth / 2), y + (minuteHeight / 2));
        minuteHand.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(secondsAngle / 60.0f * 360.0f, x, y);

        final Drawable secondHand = secondHandDrawable;
        final int secondWidth = secondHand.getIntrinsicWidth();
        final int secondHeight = secondHand.getIntrinsicHeight();
        secondHand.setBounds(x - (secondWidth / 2), y - (secondHeight / 2), x + (secondWidth / 2), y + (secondHeight / 2));
        secondHand.draw(canvas);
        canvas.restore();

        // Pairs with the extra save made only in the scaled branch, so save and restore calls stay
        // balanced.
        if (scaled) {
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float widthScale = 1.0f;
        float heightScale = 1.0f;

        // Sizes under UNSPECIFIED are ignored. With a 300x300 dial, AT_MOST 200 wide and EXACTLY
        // 400 high, the scale is 0.667 and the wish is 200x200, which resolveSize turns into
        // 200x400.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth) {
            widthScale = (float) widthSize / (float) dialWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < dialHeight) {
            heightScale = (float) heightSize / (float) dialHeight;
        }

        final float scale = Math.min(widthScale, heightScale);

        setMeasuredDimension(resolveSize((int) (dialWidth * scale), widthMeasureSpec),
                resolveSize((int) (dialHeight * scale), heightMeasureSpec));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Regaining focus restarts ticking with an immediate first tick, because the initial delay
        // is zero.
        if (!hasWindowFocus) {
            stopTicking();
        }else{
            startTicking();
        }
    }

    public static void updateContentDescription(BaseClock view, Calendar time) {
        final int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        String contentDescription = DateUtils.formatDateTime(view.getContext(), time.getTimeInMillis(), flags);
        view.setContentDescription(contentDescription);
    }

    public static void updateAngles(BaseClock view, Calendar calendar) {
        final int second = calendar.get(Calendar.SECOND);
        final int minute = calendar.get(Calendar.MINUTE);
        // Calendar.HOUR runs 0–11, so noon and midnight both give 0.
        final int hour = calendar.get(Calendar.HOUR);

        view.secondsAngle = second;
        // The minute value is replaced only when second is 0, on the first tick (minutesAngle
        // still 0), or when its whole part differs from the minute. A first tick at 10:15:30 sets
        // 15.5, later ticks in that minute keep it, and 10:16:00 sets 16.0.
        float minuteWithSec = minute + second/(float)60;
        // The minute hand only moves on full minutes
        if( second == 0 || view.minutesAngle == 0 || (int) view.minutesAngle != minute){
            view.minutesAngle = minuteWithSec;
        }
        // The hour hand follows the held minute value: after the update at 3:15:00, every tick up
        // to 3:15:59 gives 3 + 15/60 = 3.25.
        view.hoursAngle = hour + view.minutesAngle/(float)60;
    }

    /**
     * Stores the given calendar.
     *
     * @param calendar The calendar to store.
     */
    public final void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
