package de.talnolor.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.connection.details.ConnectionOverviewFragment;
import app.settings.LocationChooser;
import de.talnolor.common.R;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import stubs.hci.HciServer;

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`): starts the HCI stand-in on the port the
 * app's settings name, starts the launcher, prints the texts of the screen the main activity shows
 * and its menu, and saves the screen as target/start-screen.png. With -Dfrom=… -Dto=… it then does
 * what a user does in the trip planner: types each text into the start and destination search,
 * picks the first match that contains it (or, with none, takes the text as typed), searches, and
 * with -Dlater=true pages to later connections; each screen is printed, the last saved as
 * target/search-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HciServer server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        try {
            TalnolorApp app = AppStartTest.start();
            show(app, "target/start-screen.png");
            ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
            System.out.println("Menu:");
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("  " + menu.getAdapter().getItem(i));
            }
            String from = System.getProperty("from");
            String to = System.getProperty("to");
            if (from == null || to == null) {
                return;
            }
            choose(app, R.id.input_start, from);
            choose(app, R.id.input_target, to);
            ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
            AppStartTest.idle(3000);
            if (Boolean.getBoolean("later") && app.currentPage instanceof ConnectionOverviewFragment) {
                show(app, null);
                System.out.println("Pressing Later");
                ((ConnectionOverviewFragment) app.currentPage).laterButton.performClick();
                AppStartTest.idle(3000);
            }
            show(app, "target/search-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Types the text into the location search of an input and picks its match, as a user does. */
    static void choose(TalnolorApp app, int input, String text) throws Exception {
        app.findViewById(input).performClick();
        AppStartTest.idle(200);
        LocationChooser chooser = (LocationChooser) app.currentPage;
        chooser.searchField.setText(text);
        AppStartTest.idle(1500);
        show(app, null);
        RecyclerView results = chooser.resultsView;
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView name = results.getChildAt(i).findViewById(R.id.text_location_name);
            if (name.getText().toString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                System.out.println("Picking " + name.getText());
                results.getChildAt(i).performClick();
                AppStartTest.idle(300);
                return;
            }
        }
        System.out.println("No match listed; taking \"" + text + "\" as typed");
        chooser.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartTest.idle(300);
    }

    /** Lays the screen out, prints its texts (and the last message shown), and saves it when asked. */
    static void show(TalnolorApp app, String png) throws Exception {
        View root = app.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppStartTest.idle(20);
        System.out.println("Screen of " + app.getClass().getName() + " (" + app.currentPage.getClass().getSimpleName() + "):");
        printTexts(root, "  ");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        if (png != null) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
