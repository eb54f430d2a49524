/*
 * Runs kids mode and the take-me-there items through user steps against a local HCI server on port
 * 18089 loaded with a timetable file. Settings come from system properties set before the app
 * starts; stop clears them and drops AppConfig.sharedInstance, so no test inherits another's mode.
 * start empties RalneVikStore, which is reached through getInstance, and makes the new app the
 * only entry in AppStart.activities. The tests cover the onboarding, the search, the details and
 * step-by-step navigation, editing items from the settings, and an unfinished onboarding reopened
 * after a restart.
 */
package app.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.calrotro.onboarding.EmergencyContactPage;
import app.calrotro.onboarding.OnboardingFragment;
import app.connection.kids.ConnectionDetailsFragment;
import app.kids.navigate.KidsNavigateFragment;
import app.kids.overview.OverviewFragment;
import app.main.AppConfig;
import app.main.HomeInfoSettings;
import app.ralnevik.fragment.RalneVikFragment;
import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ErasableEditText;
import ralnevik.ui.ItemEditFragment;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;

/**
 * Kids mode (main stack "calrotro") and the take-me-there places, walked as a user does it
 * against the HCI stand-in's timetable; the device stands at Central Station.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsModeTest {

    /**
     * A step that places the device at these coordinates; each walk that needs a position begins
     * with it.
     */
    static final String AT_CENTRAL = "location=47.5075,9.716";

    HciServer server;
    TalnolorApp app;

    @Before
    public void startServer() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("setting.MAIN_STACK");
        // Both properties are cleared after every test, including tests that set only one of them.
        System.clearProperty("setting.RALNEVIK_ENABLED");
        AppConfig.sharedInstance = null;
    }

    void start() throws Exception {
        app = AppStartTest.start();
        RalneVikStore store = RalneVikStore.getInstance();
        // Deletes by the name of the first item until none remain, because deleteItem takes a
        // name; each test then starts with an empty store.
        while (store.getItemCount() > 0) {
            store.deleteItem(store.getItem(0).getName());
        }
        // Leaves this app as the list's only entry, so a later getLast cannot reach an activity
        // from an earlier test.
        AppStart.activities.clear();
        AppStart.activities.add(app);
    }

    void walk(String steps) throws Exception {
        // Splits on semicolons and idles 1.5 s after each step so the app settles before the next
        // one; a step's own text therefore cannot contain a semicolon.
        for (String step : steps.split(";")) {
            AppStart.step(step);
            AppStartTest.idle(1500);
        }
    }

    /** Starts the app with kids mode as its main stack; returns the onboarding it opens with. */
    OnboardingFragment startInKidsMode() throws Exception {
        // Both properties are set before start because the app reads them while starting; with
        // calrotro as the main stack, the first page is the onboarding.
        System.setProperty("setting.MAIN_STACK", "calrotro");
        System.setProperty("setting.RALNEVIK_ENABLED", "true");
        start();
        return (OnboardingFragment) app.currentPage;
    }

    @Test
    public void kidsModeOnboardingThenSearchDetailsAndNavigationToTheEnd() throws Exception {
        OnboardingFragment onboarding = startInKidsMode();
        // Enters the contact Mum and Harbour as home, then taps Next twice; the second Next, on
        // the favourite-place page, is refused because that place has no name yet.
        walk(AT_CENTRAL + ";tap=Next;type=Name:Mum;type=Phone number:0123456;tap=Next;tap=Next;tap=Your address;"
                + "type=Station, address or place:harb;pick=Harbour;tap=Next;tap=Next");
        // the favourite place has no name yet: Next stays on its page
        assertEquals(4, onboarding.pager.getCurrentItem());
        // Naming the place Zoo and giving it Airport lets Next through, and Done ends the
        // onboarding.
        walk("type=Name of the place:Zoo;tap=Where is your favourite place?;type=Station, address or place:airp;pick=Airport;tap=Next;tap=Done");
        // Finishing stores 1 under calroTroOnboarding, and the two places become the items Home
        // and Zoo.
        assertEquals("1", HomeInfoSettings.getInstance().appSettings.getString("calroTroOnboarding"));
        assertEquals("Harbour", RalneVikStore.getInstance().getItem("Home").getLocation().getName());
        assertEquals("Airport", RalneVikStore.getInstance().getItem("Zoo").getLocation().getName());
        assertTrue(app.currentPage instanceof RalneVikFragment);

        walk("tap=Zoo");
        OverviewFragment overview = (OverviewFragment) app.currentPage;
        assertEquals("Airport", overview.dataSource.getRequestViewModel().targetName.getValue().toString());
        int found = overview.adapter.connections.size();
        assertTrue(found > 0);
        // Later loads further connections, so the list must grow past the count found first.
        walk("tap=Later");
        assertTrue(overview.adapter.connections.size() > found);

        walk("pick=from");
        ConnectionDetailsFragment details = (ConnectionDetailsFragment) app.currentPage;
        assertEquals("Airport", details.viewModel.getLocationState().target.getValue().toString());
        walk("tap=On the way");
        KidsNavigateFragment navigation = (KidsNavigateFragment) app.currentPage;
        int steps = navigation.adapter.getCount();
        // a ride gives two steps (get on, ride until), a change one (walk to the stop)
        assertTrue(steps >= 2);
        // The pager starts at 0, so each Next step moves it to i. With three steps, Next is tapped
        // at i = 1 and 2, and then Finish on the last page returns to the grid.
        for (int i = 1; i < steps; i++) {
            walk("tap=Next step");
            assertEquals(i, navigation.pager.getCurrentItem());
        }
        walk("tap=Finish");
        assertTrue(app.currentPage instanceof RalneVikFragment);
    }

    @Test
    public void onboardingPreviousTappedTwiceQuicklyGoesBackOnePage() throws Exception {
        OnboardingFragment onboarding = startInKidsMode();
        walk(AT_CENTRAL + ";tap=Next");
        assertEquals(1, onboarding.pager.getCurrentItem());
        // Two clicks in a row with no idle between them, before the pager has settled.
        onboarding.previousButton.performClick();
        onboarding.previousButton.performClick();
        AppStartTest.idle(1500);
        assertEquals(0, onboarding.pager.getCurrentItem());
    }

    @Test
    public void takeMeThereItemsEditedFromSettingsShowTheirNextConnection() throws Exception {
        System.setProperty("setting.RALNEVIK_ENABLED", "true");
        start();
        // Add address is followed at once by Save, with no name typed.
        walk(AT_CENTRAL + ";menu=Settings;tap=My addresses;tap=Add address;tap=Save");
        // an item with no name is not saved
        assertTrue(app.currentPage instanceof ItemEditFragment);
        assertEquals(0, RalneVikStore.getInstance().getItemCount());
        // School gets University and an icon picked from the list; Grandma gets Harbour and the
        // initials GM, with back pressed before Save.
        walk("type=Name:School;tap=Address;type=Station, address or place:univ;pick=University;tap=Change picture;tap=Icon;pick=School;tap=Save;"
                + "tap=Add address;type=Name:Grandma;tap=Address;type=Station, address or place:harb;pick=Harbour;"
                + "tap=Change picture;tap=Initials;type=Initials:GM;back;tap=Save");
        RalneVikItem school = RalneVikStore.getInstance().getItem("School");
        assertEquals("University", school.getLocation().getName());
        assertNotNull(school.getIconKey());
        assertEquals("GM", RalneVikStore.getInstance().getItem("Grandma").getInitials());

        // Deleting School after confirming leaves only Grandma.
        walk("pick=School;tap=Delete;tap=Yes");
        assertNull(RalneVikStore.getInstance().getItem("School"));
        assertEquals(1, RalneVikStore.getInstance().getItemCount());

        walk("menu=Take me there");
        RalneVikFragment grid = (RalneVikFragment) app.currentPage;
        // The extra 3 s covers the position lookup and the search for each item's next connection.
        AppStartTest.idle(3000);
        // the current position is looked up, then Grandma's next connection from there
        assertEquals("Harbour", grid.adapter.nextConnections.get("Grandma").getArrivalStop().getLocation().getName());
        walk("tap=Grandma");
        OverviewFragment overview = (OverviewFragment) app.currentPage;
        assertEquals("Harbour", overview.dataSource.getRequestViewModel().targetName.getValue().toString());
    }

    @Test
    public void emergencyContactEnteredInOnboardingIsShownAgainAfterARestart() throws Exception {
        startInKidsMode();
        // The restart comes before the onboarding is done but after the contact was entered; the
        // Next after it moves the reopened onboarding to its contact page.
        walk(AT_CENTRAL + ";tap=Next;type=Name:Mum;type=Phone number:0123456;tap=Next;restart;tap=Next");
        // the onboarding was not finished: it opens again, and its contact page shows the contact entered
        OnboardingFragment onboarding = (OnboardingFragment) ((TalnolorApp) AppStart.activities.getLast()).currentPage;
        assertEquals(1, onboarding.pager.getCurrentItem());
        View contact = ((EmergencyContactPage) onboarding.pages.get(1)).contactView;
        assertEquals("Mum", ((ErasableEditText) contact.findViewById(R.id.emergency_contact_input_name)).editText.getText().toString());
        assertEquals("0123456", ((ErasableEditText) contact.findViewById(R.id.emergency_contact_input_phonenumber)).editText.getText().toString());
    }
}
