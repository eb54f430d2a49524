/*
 * Turns accelerometer and magnetometer readings into a compass azimuth and hands it, with a
 * bearing toward each listener's target point, to the registered bearing listeners. addListener
 * stores a request keyed by listener identity, subscribes the shared filter chain to the location
 * provider and registers both sensors; fixes arriving through onLocation update lastPosition,
 * which the sensor callback uses for bearings. removeListener unregisters the sensors and
 * unsubscribes when the last request is gone. The sensor listener, the request map and
 * lastPosition are shared by all callers of the one instance.
 */
package location.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.location.cache.FilterChain;
import app.location.cache.MaxAgeFilter;
import app.connection.display.GeoUtils;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 *  Compass Implementation
 */
public class CompassService implements LocationEventListener {

    /**
     * Builds the instance from the application context on first call, so the static field does not
     * hold the caller's own context.
     */
    public static CompassService getInstance(@NonNull Context c) {
        if (instance == null) {
            instance = new CompassService(c.getApplicationContext());
        }
        return instance;
    }

    public static CompassService instance;


    //just used to model directions instead of plain azimuth values:
    public class CompassRequest {

        public BearingListener listener;
        public @Nullable
        GeoPoint point;
        /**
         * Stays 0 for a zero or negative interval, which means the listener hears of every change
         * that passes the azimuth threshold.
         */
        public long intervalMillis = 0;
        /**
         * Time of the last throttled notification; starting at 0, the first qualifying change
         * always passes the interval check.
         */
        public long lastNotified;

        public CompassRequest(BearingListener listener, @Nullable GeoPoint point, long intervalMillis) {
            this.listener = listener;
            this.point = point;
            if (intervalMillis > 0) {
                this.intervalMillis = intervalMillis;
            }
        }
    }


    /**
     * Both sensors are unregistered, and the location updates stopped, only once the last request
     * is gone.
     */
    @MainThread
    public void removeListener(BearingListener listener) {

        // The map compares keys by identity, so only the same listener object removes its request.
        requests.remove(listener);
        if (requests.size() == 0) {
            OrientationSensorListener sl = sensorListener;
            if (sl.registered) {
                sl.sensorManager.unregisterListener(sl);
                sl.registered = false;
            }
            provider.unsubscribe(filterChain);
        }

    }

    public OrientationSensorListener sensorListener;

    public GeoPoint lastPosition;


    /**
     * we deliver new azimuth values in this callback
     */
    public interface BearingListener {
        //called with azimuth in degrees (0, 360] and bearing in degrees
        void onBearingChanged(float hdr, float bearing);
    }

    /**
     * sign up for accuracy change events
     */
    public interface AccuracyListener {
        void onAccuracyChanged2(int newAccuracy);
    }


    public class OrientationSensorListener implements SensorEventListener
    {
        public boolean registered = false;
        @Nullable
        public final Sensor accelerometer;
        @Nullable
        public final Sensor magnetometer;
        public final SensorManager sensorManager;
        public float[] accelerometerValues;
        public float[] magneticValues;

        public float lastAzimuth;

        public OrientationSensorListener(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            } else {
                accelerometer = null;
                magnetometer = null;
            }
        }

        @Override
        /**
         * registered accuracy listeners will receive a callback when accuracy changes
         */
        public void onAccuracyChanged(Sensor sensor, int i) {
            // Only magnetometer accuracy changes reach the accuracy listeners; accelerometer
            // accuracy is ignored.
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                for (AccuracyListener listener : accuracyListeners) {
                    listener.onAccuracyChanged2(i);
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // Each event updates only its own sensor's latest values; a magnetometer event also
            // sets the service's accuracy.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = sensorEvent.values;
                accuracy = sensorEvent.accuracy;
            }
            // No azimuth can be computed until both sensors have reported at least once.
            if (accelerometerValues == null || magneticValues == null) {
                return;
            }


            float[] r = new float[9];
            float[] i = new float[9];
            // getRotationMatrix returns false when the readings cannot give a rotation, and that
            // event is then dropped.
            if (SensorManager.getRotationMatrix(r, i, accelerometerValues, magneticValues)) {

                float[] values = new float[3];
                SensorManager.getOrientation(r, values);

                // getOrientation gives the azimuth in radians between -π and π; after conversion
                // the loop shifts it into (0, 360], so -90 becomes 270 and 0 becomes 360.
                float azimuth = (float) Math.toDegrees(values[0]);
                while (azimuth <= 0) {
                    azimuth += 360;
                }

                //too small changes shouldn't be propagated, only deltas above 0.5 are:
                if (Math.abs(lastAzimuth - azimuth) > 0.5) {
                    long currentTimeMillis = System.currentTimeMillis();

                    for (Map.Entry<BearingListener, CompassRequest> e : requests.entrySet()) {
                        CompassRequest dr = e.getValue();
                        float bearing;
                        // The bearing is NaN until a location fix has arrived, or when the request
                        // has no target point.
                        if (lastPosition == null || dr.point == null) {
                            bearing = Float.NaN;
                        } else {
                            // Bearing relative to the device heading, not brought into a range: a
                            // target at 30 degrees with an azimuth of 350 gives -320.
                            bearing = (float) GeoUtils.bearing(lastPosition, dr.point) - azimuth;
                        }

                        BearingListener bl = dr.listener;

                        // Throttled requests are told only when more than intervalMillis has
                        // passed since their last notice; with 1000 ms and a notice at 1000,
                        // events at 1500 and 2200 lead to one call, at 2200.
                        if (dr.intervalMillis > 0 && bl != null
                                && currentTimeMillis > dr.lastNotified + dr.intervalMillis) {
                            dr.lastNotified = currentTimeMillis;
                            bl.onBearingChanged(azimuth, bearing);
                        } else if (dr.intervalMillis == 0) {
                            bl.onBearingChanged(azimuth, bearing);
                        }

                    }
                    // Updated only after a delivered change, so small steps add up against the
                    // last delivered value: from 10.0, a reading of 10.3 is held back and a later
                    // 10.6 is passed on.
                    lastAzimuth = azimuth;

                }
            }
        }
    }




    public LocationLoader provider;
    /**
     * One chain, with this service as its callback, serves all requests, so every subscribe and
     * unsubscribe call uses the same object.
     */
    public final FilterChain filterChain = new FilterChain(this);

    public ArrayList<AccuracyListener> accuracyListeners = new ArrayList<>();
    public IdentityHashMap<BearingListener, CompassRequest> requests = new IdentityHashMap<>();
    public int accuracy;

    /**
     * Subscribes the service's one filter chain to the provider, once. Sensors are registered at
     * UI rate only when not yet registered. If either sensor is missing or fails to register, both
     * are unregistered and false is returned, but the request stays stored.
     */
    @MainThread
    public boolean addListener(BearingListener listener, @Nullable GeoPoint point, long notifyInterval ) {
        // The chain is subscribed again on every call; a listener added twice replaces its earlier
        // request.
        provider.subscribe(filterChain);
        requests.put(listener, new CompassRequest(listener, point, notifyInterval));
        OrientationSensorListener sl = sensorListener;
        if (!sl.registered) {
            // Registration stops at the first missing sensor or failed call, and the unregister
            // below then clears whatever part had succeeded.
            sl.registered = sl.accelerometer != null
                    && sl.magnetometer != null
                    && sl.sensorManager.registerListener(sl, sl.accelerometer, SensorManager.SENSOR_DELAY_UI)
                    && sl.sensorManager.registerListener(sl, sl.magnetometer, SensorManager.SENSOR_DELAY_UI);
            if (!sl.registered) {
                sl.sensorManager.unregisterListener(sl);
            }
        }
        return sl.registered;
    }


    @Override
    public void onLocation(GeoFix point) {
        // A null fix leaves the last position in place, so bearings keep using it.
        if (point != null) {
            this.lastPosition = point.getPoint();
        }
    }

    @Override
    public void onError(LocationError error) {
    }

    @Override
    public void onComplete() {
    }


    public CompassService(@NonNull Context context) {
        //we access the compass sensor and the default location provider:
        provider = AppUtils.getLocationService(context);
        sensorListener = new OrientationSensorListener(context);
        filterChain.filters.add(MaxAgeFilter.defaultFilter);
    }
}
