/*
 * Slides a drawable sideways in response to device tilt read from the accelerometer's x axis.
 * Construction inflates the layout, measures the view once it is laid out to derive the allowed
 * offset range, registers the sensor listener and starts a fixed-rate scheduler that launches an
 * UpdateTask every 30 ms. The task folds the latest tilt into a velocity (range) and a position
 * (offsetX) and clamps both. On the main thread, it then applies the position as the width of a
 * margin frame. stop releases the sensor, scheduler and layout listener, and initViews runs again
 * when the window becomes visible after a stop.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.rendavia.mticket.view.Stoppable;
import de.tickeos.mobile.android.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class GyroscopeView extends FrameLayout implements Stoppable, SensorEventListener
{
    public int updateInterval = 30, viewWidth, contentWidth, minOffset, maxOffset;
    public float sensitivity = 10.0f, limit = 30.0f, halfLimit = limit / 2, tilt, range, damping,
            friction = 1.0f, offsetX, speed, lastSpeed;
    public long initialDelay = 200l;
    public SensorManager sensorManager;
    public Sensor gyroSensor;

    public ScheduledExecutorService scheduler;
    public ViewTreeObserver viewTreeObserver;

    public ImageView gyroscopeImage;
    public Drawable gyroscopeDrawable;
    public LinearLayout parentLayout;
    public View inflatedView;
    public boolean stopped;
    public FrameLayout marginFrame;

    public GyroscopeView(final Context context,
                         final Drawable gyroDrawable)
    {
        super(context);

        gyroscopeDrawable = gyroDrawable;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initViews();
    }

    private void initViews()
    {
        if (inflatedView == null)
        {
            inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.tickeos_security_element_gyroscope, this);
        }
        gyroscopeImage = (ImageView) inflatedView.findViewById(R.id.tickeos_gyroscope_image);
        gyroscopeImage.setImageDrawable(gyroscopeDrawable);

        viewTreeObserver = gyroscopeImage.getViewTreeObserver();

        if (viewTreeObserver.isAlive())
        {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Measurement repeats only until both widths are positive. For example, a 400
                    // px view with a 200 px image gives a maxOffset of -150 and a contentWidth of
                    // 500, which are the bounds UpdateTask clamps the position to; the parent also
                    // receives negative side margins of -150.
                    if (minOffset <= 0 || viewWidth <= 0)
                    {
                        viewWidth = inflatedView.getWidth();
                        minOffset = gyroscopeImage.getWidth();

                        if (minOffset > 0 && viewWidth > 0)
                        {
                            maxOffset = -minOffset + 50;
                            contentWidth = viewWidth + minOffset - 100;

                            // Handle Margin.
                            ViewGroup.MarginLayoutParams params =
                                    (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
                            params.setMargins(maxOffset, 0, maxOffset, 0);
                            parentLayout.invalidate();
                        }
                    }
                }
            });
        }

        // parentLayout is assigned after the listener is registered. The listener reads it only on
        // a later layout pass, after initViews has returned.
        parentLayout = (LinearLayout) findViewById(R.id.parent_view_linear);
        marginFrame = (FrameLayout) inflatedView.findViewById(R.id.marginView);

        // stopped must be false before the scheduler starts, since the periodic task checks it on
        // every run.
        stopped = false;
        registerSensor();

        scheduler = Executors.newScheduledThreadPool(0);
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                if (!stopped)
                {
                    new UpdateTask().execute();
                }
                else if (scheduledTask != null)
                {
                    // An exception thrown from a periodic task suppresses all its later
                    // executions, so the first run after stopped is set ends the schedule.
                    throw new RuntimeException("This Exception cancels the ScheduledFuture");
                }
            }
        }, initialDelay, updateInterval, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduledTask;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void registerSensor()
    {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer supplies the tilt. SENSOR_DELAY_GAME delivers frequent updates, and
        // onSensorChanged stores each one in tilt for the next UpdateTask.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void unregisterSensor()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void stop()
    {
        unregisterSensor();

        if (scheduledTask != null && !scheduledTask.isCancelled())
        {
            scheduledTask.cancel(false);
        }

        if (scheduler != null)
        {
            scheduler.shutdown();
        }

        // Setting stopped makes any task that is already queued or running cancel the schedule
        // instead of computing a new position.
        stopped = true;
        if (layoutListener != null && gyroscopeImage != null)
        {
            ViewTreeObserver observer = gyroscopeImage.getViewTreeObserver();
            if (observer.isAlive())
            {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
            layoutListener = null;
        }
        viewTreeObserver = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            tilt = -event.values[0]; // tilt along the x-axis
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
          // Nothing to do here.
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again after a stop restarts the sensor and scheduler; any
        // other visibility stops both.
        if (visibility == View.VISIBLE)
        {
            if (stopped)
            {
                initViews();
            }
        }
        else
        {
            stop();
        }
    }

    public final class UpdateTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        public Boolean doInBackground(Void... params)
        {
            // Returns true only when a new position was computed, so onPostExecute applies no
            // margin while the view is stopped or not yet measured.
            boolean result = false;

            if (stopped)
            {
                if (scheduledTask != null)
                {
                    // Cancel Update thread.
                    scheduledTask.cancel(false);
                }
            }
            else if (minOffset > 0 && viewWidth > 0)
            {
                damping = tilt;
                // The tilt is damped when the velocity already exceeds half the limit and the tilt
                // pushes in the same direction. For example, a range of 20 and a tilt of 3 give a
                // friction of 1 - 20/30 ≈ 0.33 and a damping of 1.
                if (Math.abs(range) > halfLimit && (range * damping) > 0)
                {
                    friction = (float) (1.0 - Math.abs(range) / limit);
                    damping = damping * friction;
                }
                // This equals range + damping / sensitivity + offsetX: the previous position plus
                // the last velocity plus a tenth of the damped tilt. Continuing the example with
                // an offsetX of 100, speed is 120.1.
                speed = (range * sensitivity + damping) / sensitivity  + offsetX;

                // The position is clamped to the range derived by the layout listener.
                if (speed < maxOffset)
                {
                    speed = maxOffset;
                }
                if (speed > contentWidth)
                {
                    speed = contentWidth;
                }

                // The applied step, capped at plus or minus limit, becomes the next velocity. In
                // the example it is 20.1, below the cap of 30.
                lastSpeed = speed - offsetX;

                if (lastSpeed > limit)
                {
                    lastSpeed = limit;
                }
                else if (lastSpeed < -limit)
                {
                    lastSpeed = -limit;
                }
                offsetX = speed;
                range = lastSpeed;
                result = true;
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean aBoolean)
        {
            if (aBoolean) {
                // This runs on the main thread, so the margin frame's layout params can be changed
                // here. The float position is truncated to whole pixels.
                setMarginWidth((int) speed);
            }
        }
    }

    public void setMarginWidth(final int margin)
    {
        marginFrame.getLayoutParams().width = margin;
        marginFrame.requestLayout();
    }
}
