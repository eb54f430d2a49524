/*
 * Tests that drive the ticket shop the way a user would, then check what ends up on screen and
 * what the shop server received. Each test calls walk with semicolon-separated steps. walk hands
 * every step to AppStart.step, lets queued work run, and lets AppStart.follow start or finish
 * activities. It then collects the visible texts of every window, top window last. The tests share
 * the static AppStart.activities deque, whose last entry is the screen each step acts on. start
 * must run before every test and stop after it.
 */
package de.rendavia.mticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.SummaryResult;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.view.edittext.zone.ZoneCompoundView;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.hci.HciServer;
import stubs.tickets.TicketServer;

/**
 * The ticket shop as a user runs it from the drawer, against the ticket stand-in's shop.json
 * (Single ticket 2.90, Day ticket 7.50, Zone ticket 1.80 per zone; user anna / tram2go owns a Day
 * ticket bought 30 minutes ago and a Single ticket bought two days ago).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketShopTest {

    /**
     * Both servers listen on fixed ports (18089 and 8097), the same ones AppStart.start uses, so
     * they must be stopped before the next test starts them again.
     */
    HciServer hci;
    TicketServer shop;
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        hci = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        shop = TicketServer.start(8097, Path.of("stubs/ticket-server/shop.json"));
        app = AppStartTest.start();
        // Each test starts logged out: the shop session is process state an earlier test may have left.
        MobileShopSession.logout(app);
        // Clearing the deque and adding the main activity makes it the only screen left, so the
        // first step of a walk acts on it.
        AppStart.activities.clear();
        AppStart.activities.add(app);
    }

    @After
    public void stop() {
        // Each test starts these servers again on the same fixed ports.
        shop.stop();
        hci.stop();
    }

    /** Runs the steps as the start command's walk does; the texts on screen after the last. */
    public static List<String> walk(String steps) throws Exception {
        // Steps are not trimmed here, so a space around a semicolon becomes part of the step text.
        for (String step : steps.split(";")) {
            AppStart.step(step);
            // The 1500 ms idle lets posted work and responses arrive; follow can then see the
            // activities that work started or finished.
            AppStartTest.idle(1500);
            AppStart.follow();
        }
        List<String> texts = new ArrayList<>();
        // roots lists the top activity's window first, then any shown dialogs and pop-ups, so a
        // dialog's texts come after the screen's.
        for (View root : AppStart.roots()) {
            texts(root, texts);
        }
        return texts;
    }

    public static void texts(View view, List<String> into) {
        // An invisible or gone view hides its whole subtree, and none of its children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped and hints are not collected, so an empty input contributes
        // nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void catalogueAndABookingThatEndsUnpaid() throws Exception {
        List<String> products = walk("menu=Ticket shop;tap=Products;pick=Single tickets");
        // "from €1.80" is the per-zone price of the Zone ticket, shown in the category list.
        assertTrue(products.toString(), products.contains("Single ticket") && products.contains("Zone ticket") && products.contains("from €1.80"));
        int stored = new TicketMetaTable(DatabaseProvider.getInstance(app)).getAll().size();
        List<String> screen = walk("back;pick=Day tickets;pick=Day ticket;tap=Buy ticket");
        assertTrue(screen.toString(), screen.contains("€7.50") && screen.contains("The payment was not completed. No ticket has been bought."));
        // The server got exactly one booking, and its price is the Day ticket's 7.50.
        assertEquals(1, shop.bookings().size());
        assertEquals("7.50", shop.bookings().get(0).get("price").getAsString());
        assertEquals(stored, new TicketMetaTable(DatabaseProvider.getInstance(app)).getAll().size());
    }

    /** Leaving the shop on a category's products: the system keeps the saved state as a parcel. */
    @Test
    public void aCategoryWithProductsIsKeptWhenTheShopIsLeft() throws Exception {
        walk("menu=Ticket shop;tap=Products;pick=Single tickets");
        // Robolectric's shadow holds the activity's controller, and that controller can drive its
        // lifecycle the way the system does.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(AppStart.activities.getLast()), "controller");
        Bundle state = new Bundle();
        // pause comes first because the system saves state after pausing an activity that is being
        // left.
        controller.pause().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // writeBundle flattens every value in the bundle, so a value that cannot be parcelled
        // fails here instead of passing unnoticed.
        parcel.writeBundle(state);
        assertTrue(parcel.dataSize() > 0);
        // The parcel is recycled once its size has been read.
        parcel.recycle();
    }

    @Test
    public void productsWidgetPlacedListsTheTopSellers() throws Exception {
        walk("widget=de.rendavia.mticket.services.widget.BaseAppWidgetProvider");
        List<String> widget = new ArrayList<>();
        texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(BaseAppWidgetProvider.getWidgetIds(app)[0]), widget);
        // The widget shows only two texts: its title, and the product names joined by a line
        // break, Day ticket first.
        assertEquals(List.of("Products", "Day ticket\nSingle ticket"), widget);
    }

    @Test
    public void loginRefusedOnceThenCustomerDataAndLogout() throws Exception {
        // The wrong password makes the refusal text appear in a window over the screen.
        List<String> refused = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:wrong;tap=Log in");
        assertTrue(refused.toString(), refused.contains("Login failed. Please check your user name and password."));
        // OK dismisses the refusal; the user name is still typed in, so only the password is
        // entered again.
        List<String> customer = walk("tap=OK;type=Password:tram2go;tap=Log in;tap=Personal data");
        assertTrue(customer.toString(), customer.contains("Anna") && customer.contains("anna@example.org"));
        List<String> info = walk("back;tap=Information");
        assertTrue(info.toString(), info.contains("Logged in as anna"));
        List<String> dashboard = walk("tap=Log out;back");
        // After logging out, back returns to the dashboard, which offers Login again and no longer
        // shows Personal data.
        assertTrue(dashboard.toString(), dashboard.contains("Login") && !dashboard.contains("Personal data"));
    }

    @Test
    public void ticketsOfTheCustomerAfterTheSyncAndOneOpened() throws Exception {
        List<String> list = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;tap=CREDIT");
        // Both of the customer's tickets are listed with their numbers and states: one Valid, one
        // Expired.
        assertTrue(list.toString(), list.contains("P-5001") && list.contains("Valid") && list.contains("P-4711") && list.contains("Expired"));
        List<String> ticket = walk("tap=Day ticket");
        assertTrue(AppStart.activities.getLast() instanceof TickeosTicketActivity);
        // The regex accepts a clock text with hour 00 and minutes 30 to 39, for example
        // "00:31:05".
        assertTrue(ticket.toString(), ticket.contains("Day ticket") && ticket.stream().anyMatch(t -> t.matches("00:3\\d:\\d\\d")));
        // Rebuy from the ticket: the same product, booked again, ends unpaid.
        List<String> rebuy = walk("option=Buy again;tap=Buy ticket");
        assertTrue(rebuy.toString(), rebuy.contains("The payment was not completed. No ticket has been bought."));
        // The rebuy is checked through the identifier id the booking sends, "102".
        assertEquals("102", shop.bookings().get(0).getAsJsonObject("identifier").get("id").getAsString());
    }

    @Test
    public void productFormWithAZoneOnceInvalidThenBooked() throws Exception {
        // The required zone input shows what it asks for; a zone the form rejects books nothing.
        List<String> form = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;tap=Zone ticket;option=Buy again;type=Zone:12;tap=Buy ticket");
        // "12" is rejected, so the form still shows its zone labels together with the error.
        assertTrue(form.toString(), form.contains("Zones") && form.contains("From") && form.contains("Please enter valid zones."));
        // No booking reached the server for the rejected zone.
        assertEquals(0, shop.bookings().size());
        // Added over the dashboard, the form has the window's background.
        View root = AppStart.find("Buy ticket", false);
        // Climbs from the Buy ticket button to the nearest enclosing ScrollView, whose background
        // is then checked.
        while (!(root instanceof android.widget.ScrollView)) {
            root = (View) root.getParent();
        }
        assertNotNull(root.getBackground());
        List<String> valid = walk("type=Zone:120");
        // Typing "120" clears the error before the purchase is tried.
        assertTrue(valid.toString(), !valid.contains("Please enter valid zones."));
        walk("tap=Buy ticket");
        assertEquals("120", shop.bookings().get(0).getAsJsonObject("fields").get("zones").getAsString());
        // One zone's price of 1.80 is sent as the booking price.
        assertEquals("1.80", shop.bookings().get(0).get("price").getAsString());
    }

    @Test
    public void aFullZoneFieldTakesAZoneTypedOverItsSelection() throws Exception {
        walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;tap=Zone ticket;option=Buy again;type=Zone:120");
        TextView zone = (TextView) AppStart.find("Zone", true);
        // Replaces the three characters of "120" one-for-one; the field must end up holding
        // exactly "130".
        zone.getEditableText().replace(0, 3, "130");
        assertEquals("130", zone.getText().toString());
    }

    @Test
    public void ticketNotificationFromTheListOpensTheTicket() throws Exception {
        // A long press on the ticket opens its action list, which is checked for the notification
        // entry.
        List<String> actions = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;hold=Day ticket");
        assertTrue(actions.toString(), actions.contains("Show as notification"));
        walk("tap=Show as notification");
        List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification was posted, titled with the ticket's name.
        assertEquals(1, posted.size());
        assertEquals("Day ticket", posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        // The notification step sends the content intent, and walk's follow starts the activity it
        // names.
        List<String> ticket = walk("notification=Day ticket");
        assertTrue(AppStart.activities.getLast() instanceof TickeosTicketActivity);
        assertTrue(ticket.toString(), ticket.contains("Day ticket"));
    }

    @Test
    public void creditsOfTheCustomerAfterTheSync() throws Exception {
        List<String> list = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;tap=CREDIT");
        // The empty-credit message must be absent once the sync has run.
        assertTrue(list.toString(), !list.contains("You have no credit.Credit you buy appears here."));
        int single = list.indexOf("Single ticket");
        // texts collects depth-first, so the entry right after "Single ticket" is the next visible
        // text in its row; here it must be "3".
        assertTrue(list.toString(), single >= 0 && "3".equals(list.get(single + 1)));
    }

    @Test
    public void favouriteOfAZoneTicketOpensWithItsForm() throws Exception {
        walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;hold=Zone ticket;"
                + "tap=Save as favourite;tap=Save as favourite;tap=OK;tap=OK;back;back;tap=Products;tap=Favourites");
        List<String> form = walk("tap=Zone ticket");
        assertTrue(form.toString(), form.contains("Zones") && form.contains("From"));
        // A favourite opened this way still carries its zone form, and the typed zone reaches the
        // booking's fields.
        walk("type=Zone:120;tap=Buy ticket");
        assertEquals("120", shop.bookings().get(0).getAsJsonObject("fields").get("zones").getAsString());
    }

    @Test
    public void stationPickerReturnsTheStopToTheForm() throws Exception {
        walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;tap=Zone ticket;option=Buy again;tap=From");
        // Tapping From opens the main activity, where a stop is searched for.
        assertTrue(AppStart.activities.getLast() instanceof TalnolorApp);
        List<String> form = walk("type=Station, address or place:mark;pick=Market Square");
        // Picking the stop finishes the search, and the form's activity is on top again with the
        // stop filled in.
        assertTrue(AppStart.activities.getLast() instanceof TickeosActivity);
        assertTrue(form.toString(), form.contains("From") && form.contains("Market Square"));
        // The input is found by its hint "(optional)", since type matches an input by hint or by
        // id name.
        walk("type=(optional):120;tap=Buy ticket");
        assertTrue(shop.bookings().toString(), shop.bookings().get(0).getAsJsonObject("fields").toString().contains("Market Square"));
    }

    @Test
    public void favouriteSavedFromATicketListedAndOpened() throws Exception {
        List<String> saved = walk("menu=Ticket shop;tap=Login;type=User name or e-mail:anna;type=Password:tram2go;tap=Log in;tap=My tickets;hold=Day ticket;tap=Save as favourite;tap=Save as favourite;tap=OK");
        // The confirmation quotes the product name.
        assertTrue(saved.toString(), saved.contains("\"Day ticket\" was saved as favourite."));
        List<String> favourites = walk("tap=OK;back;back;tap=Products;tap=Favourites");
        assertTrue(favourites.toString(), favourites.contains("FAVOURITES") && favourites.contains("Day ticket"));
        List<String> product = walk("tap=Day ticket");
        assertTrue(product.toString(), product.contains("€7.50") && product.contains("Buy ticket"));
    }

    @Test
    public void aFavouriteWhoseSummaryIsNotJsonHasNoSummary() {
        BaseFavorite favourite = new BaseFavorite();
        // A stored summary that is not JSON at all.
        favourite.setFavoriteFieldSummary("{");
        // The test expects a summary that fails to parse to yield null, not an exception.
        assertNull(SummaryResult.fromResult(favourite));
    }

    @Test
    public void zoneInputsConfiguredAgainHoldOnlyTheNewFields() {
        ZoneCompoundView zones = new ZoneCompoundView(app);
        // Three zone inputs, then two: only the two new ones stay.
        zones.configure(null, 1, 3, 3, 3, "numeric");
        zones.configure(null, 1, 2, 3, 3, "numeric");
        // Five children would mean the three inputs from the first call were kept alongside the
        // two new ones.
        assertEquals(2, zones.getChildCount());
    }
}
