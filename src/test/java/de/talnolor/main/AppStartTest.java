package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.connection.details.ConnectionRequestFragment;
import app.main.AppConfig;
import app.netlog.HttpLogger;
import app.netlog.NetworkLogger;
import com.app.main.config.AppSettings;
import app.location.provider.LocationServiceFactory;
import app.map.overlay.SimpleProductAvailabilityChecker;
import app.settings.SettingsFragment;
import de.talnolor.android.R;
import de.talnolor.android.TalnolorStarter;
import de.talnolor.maps.NetworkMapService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher, then the activity it asks for, and waits until startup has completed. */
    public static TalnolorApp start() throws InterruptedException {
        // Each start is a new process: the position source holds the last application context.
        LocationServiceFactory.instance = null;
        applySettings();
        SimpleProductAvailabilityChecker.instance = null;
        // and the review prompt's state (its database is the new process's)
        com.app.smartreview.SmartReviewState.instance = null;
        app.startup.EllaLixTask.reviewShown = false;
        // The map download service runs in the app's process: a bind gets its binder, as from the system.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetworkMapService.class),
                Robolectric.setupService(NetworkMapService.class).onBind(null));
        TalnolorStarter starter = Robolectric.buildActivity(TalnolorStarter.class).setup().get();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(TalnolorApp.class.getName(), next.getComponent().getClassName());
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, next).setup().get();
        for (int i = 0; i < 600 && !app.startupCompleted; i++) {
            idle(20);
        }
        idle(20);
        // The first start asks whether crash reports may be sent; the start answers No (Settings,
        // Crash reports changes it).
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog question && question.isShowing()
                    && app.getString(de.talnolor.common.R.string.haf_settings_crashlogs_text).equals(((TextView) question.findViewById(android.R.id.message)).getText().toString())) {
                question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                idle(20);
            }
        }
        return app;
    }

    /**
     * -Dsetting.KEY=value: the app starts with that setting as if its settings file gave it (e.g.
     * -Dsetting.MAIN_STACK=calrotro starts in kids mode).
     */
    public static void applySettings() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (!name.startsWith("setting.")) {
                continue;
            }
            if (AppConfig.sharedInstance == null) {
                Context context = RuntimeEnvironment.getApplication();
                try {
                    AppConfig.sharedInstance = new AppConfig(context, new AppSettings(context.getResources().openRawResource(R.raw.haf_settings)));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("app settings unreadable", e);
                }
                NetworkLogger.instance = new HttpLogger();
            }
            AppConfig.sharedInstance.settings.values.setProperty(name.substring("setting.".length()), System.getProperty(name));
        }
    }

    /** Lets background threads and the main looper (its clock too) run for about the given time. */
    public static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void launcherStartsMainActivityWithStartScreenAndMenu() throws Exception {
        TalnolorApp app = start();
        assertTrue(app.startupCompleted);
        assertTrue(app.currentPage instanceof ConnectionRequestFragment);
        assertNotNull(app.currentPage.getView());
        ListView menu = app.findViewById(R.id.haf_nav_list);
        assertEquals(app.getResources().getStringArray(R.array.haf_nav_titles).length, menu.getAdapter().getCount());
    }

    @Test
    public void backFromAMenuScreenShowsTheStartScreen() throws Exception {
        TalnolorApp app = start();
        ListView menu = app.findViewById(R.id.haf_nav_list);
        int settings = Arrays.asList(app.getResources().getStringArray(R.array.haf_nav_stacknames)).indexOf("settings");
        menu.performItemClick(null, settings, settings);
        idle(200);
        assertTrue(app.currentPage instanceof SettingsFragment);
        app.onBackPressed();
        idle(200);
        assertTrue(app.currentPage instanceof ConnectionRequestFragment);
    }
}
