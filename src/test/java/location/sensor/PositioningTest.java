/*
 * Checks how the app uses the device position, running each test against a fresh app and a local
 * HCI stub server. The Before method clears the location service, starts the stub on port 18089
 * and then starts the app. The After method clears the service again and stops the stub. Tests
 * feed GPS fixes through Robolectric's LocationManager shadow and sensor events through its
 * SensorManager shadow. They then read the stored home address, the dialog shown without
 * permission, or the compass listener's values.
 */
package location.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.location.provider.LocationServiceFactory;
import app.main.HomeInfoSettings;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import stubs.hci.HciServer;

/**
 * The device's position as the app uses it: the settings' home address taken from the current
 * position (LocationRequestHandler, its fix filters and the reverse lookup at the HCI stand-in),
 * the GPS dialog without a position, and the compass bearing from Robolectric's sensors.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    /**
     * Started anew by each test and stopped after it, so port 18089 is free for the next one.
     */
    HciServer server;
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        // The location service is made once per process; each test has its own application.
        LocationServiceFactory.instance = null;
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        app = AppStartTest.start();
    }

    @After
    public void stop() {
        // Cleared after the test as well, so the next test's start does not reuse a service tied
        // to this application.
        LocationServiceFactory.instance = null;
        server.stop();
    }

    /**
     * Waits a second before sending the fix and a second after it, so the app's pending work and
     * any lookup it triggers can run. The fix's wall-clock time is shifted back by ageMillis, so
     * 15_000 makes it 15 s old, while its elapsed-realtime stamp is always the current one.
     */
    void fix(double lat, double lon, long ageMillis) throws Exception {
        AppStartTest.idle(1000);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis() - ageMillis);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppStartTest.idle(1000);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string. contentEquals also matches styled text, and a null result means nothing matched.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Settings, Home address, then the chooser's Current position. */
    void homeFromCurrentPosition() throws Exception {
        ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
        // The item's index in the stack-name array is used as its list position.
        int settings = Arrays.asList(app.getResources().getStringArray(R.array.haf_nav_stacknames)).indexOf("settings");
        menu.performItemClick(null, settings, settings);
        AppStartTest.idle(200);
        app.findViewById(R.id.button_settings_take_me_home_address).performClick();
        AppStartTest.idle(200);
        // Matches the English label exactly, so it depends on the test running with English
        // resources.
        View current = find(app.getCurrentPage().getView(), "Current position");
        // The label itself may not take clicks, so this climbs to the nearest clickable ancestor,
        // such as the row.
        while (!current.isClickable()) {
            current = (View) current.getParent();
        }
        current.performClick();
        AppStartTest.idle(1000);
    }

    @Test
    public void theFirstFreshFixGivesTheHomeAddressAtTheStopThere() throws Exception {
        // With the permission granted the handler waits for fixes; the next test leaves it out and
        // gets the GPS dialog instead.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        homeFromCurrentPosition();
        // No fix yet: the handler waits for one; a fix 15 s old is older than the filters take.
        fix(47.49, 9.68, 15_000);
        assertEquals(null, HomeInfoSettings.getInstance().homeSettings.getString("home"));
        // A fix stamped now passes the filters, and the reverse lookup at the stub gives the stop
        // name "Harbour".
        fix(47.49, 9.68, 0);
        assertEquals("Harbour", HomeInfoSettings.getInstance().homeSettings.getString("home"));
        assertEquals("Harbour", HomeInfoSettings.getInstance().getHomeAddress().getName());
    }

    @Test
    public void withoutPermissionTheGpsDialogOpensTheLocationSettings() throws Exception {
        homeFromCurrentPosition();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Location services off", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle(200);
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theCompassGivesAzimuthAndTheBearingToAPointFromTheFix() throws Exception {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are registered before the compass exists, since it needs them to produce an
        // azimuth.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        CompassService compass = new CompassService(app);
        // Index 0 holds the azimuth and index 1 the bearing to the target point.
        float[] heard = new float[2];
        // Towards the airport, from the fix at Central Station.
        compass.addListener((azimuth, bearing) -> {
            heard[0] = azimuth;
            heard[1] = bearing;
        }, new GeoPoint(47.47, 9.78), 0);
        fix(47.505, 9.72, 0);
        // Lying flat, its top pointing east: the magnetic field's north lies to its left.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-20, 0, -40}).build());
        // Gravity along z means the device lies flat. A field with negative x puts north to its
        // left, so its top points east: 90 degrees.
        assertEquals(90, heard[0], 0.5);
        // The bearing is given relative to the azimuth. The target lies at about 130.8 degrees
        // from the fix, so the expected value is 130.8 - 90 = 40.8.
        assertEquals(130.8 - 90, heard[1], 0.5);
    }

    @Test
    public void theCompassUnsubscribesFromTheLocationWithItsLastListener() throws Exception {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CompassService compass = new CompassService(app);
        CompassService.BearingListener first = (azimuth, bearing) -> { };
        CompassService.BearingListener second = (azimuth, bearing) -> { };
        // One listener without a target point and one with a point, so removing both covers each
        // kind.
        compass.addListener(first, null, 0);
        compass.addListener(second, new GeoPoint(47.47, 9.78), 0);
        compass.removeListener(first);
        compass.removeListener(second);
        // With no listener left, no location subscription of the compass remains.
        assertEquals(0, compass.provider.subscribers.keySet().stream().filter(chain -> chain.callback == compass).count());
    }
}
