/*
 * Drives the app from a connection search to the tariff boxes in a connection's details, then on
 * to the tariff overview, the ticket list and the shop's product page. A second test opens a
 * tariff search by intent, once with a complete filter and once with an incomplete one. Both stub
 * servers start on fixed ports before each test and stop after it. The activity list is reset so
 * every walk acts on the freshly started app.
 */
package app.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.connection.details.ConnectionDetailsFragment;
import app.data.model.Connection;

import de.rendavia.mticket.TicketShopTest;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.TariffUpdateTask;

import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;
import stubs.tickets.TicketServer;

/**
 * Tariffs from the HCI stand-in (stubs/hci-server/fares.json: Single ticket 2.90/3.80/4.70 by the
 * zones passed, Day ticket 7.50; Market Square zone 1, University 2). The shop sells the Single
 * ticket at its own price, 2.90.
 */
@RunWith(RobolectricTestRunner.class)
public class TariffTest {

    HciServer hci;
    TicketServer shop;
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        hci = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        shop = TicketServer.start(8097, Path.of("stubs/ticket-server/shop.json"));
        app = AppStartTest.start();
        // The activity list is static and outlives a test in this JVM, so it is emptied before the
        // new app becomes the only activity the walks act on.
        AppStart.activities.clear();
        AppStart.activities.add(app);
    }

    @After
    public void stop() {
        // Stopping both servers frees their fixed ports for the next test's start.
        shop.stop();
        hci.stop();
    }

    @Test
    public void tariffBoxesOverviewListAndShop() throws Exception {
        List<String> details = TicketShopTest.walk("tap=Start;type=Station, address or place:mark;pick=Market Square;tap=Destination;type=Station, address or place:airp;pick=Airport;tap=Search;pick=Market Square");
        // The details reached by picking the Market Square connection must already show both
        // tickets and the Day ticket's price.
        assertTrue(details.toString(), details.contains("Single ticket") && details.contains("Day ticket") && details.contains("€7.50"));

        // The tariff update reconstructs the connection and takes the answer's tariff.
        Connection connection = null;
        // The last details fragment found supplies the connection; if there is none, connection
        // stays null and the next line throws.
        for (Fragment page : app.getSupportFragmentManager().getFragments()) {
            if (page instanceof ConnectionDetailsFragment) {
                connection = ((ConnectionDetailsFragment) page).mConnection;
            }
        }
        // Clearing the tariff first means the non-null check below can only pass if the update
        // task set a new one.
        connection.setTariff(null);
        // A one-element array gives the callback lambda a slot it can write, since captured locals
        // must be effectively final; it stays null if the callback never runs.
        Boolean[] success = new Boolean[1];
        new TariffUpdateTask(null, app, result -> success[0] = result).execute(connection);
        // The looper idles long enough for the task's request to the HCI stub and its callback to
        // finish before the result is read.
        AppStartTest.idle(3000);
        assertEquals(Boolean.TRUE, success[0]);
        assertNotNull(connection.getTariff());

        List<String> overview = TicketShopTest.walk("tap=Day ticket");
        assertTrue(overview.toString(), overview.contains("Tariffs") && overview.contains("€7.50"));
        List<String> list = TicketShopTest.walk("tap=Single ticket");
        assertTrue(list.toString(), list.contains("One ride") && list.contains("All rides until the end of the day") && list.contains("Buy ticket"));
        List<String> product = TicketShopTest.walk("tap=Buy ticket");
        // The shop's own price for the Single ticket equals the one-zone fare of 2.90.
        assertTrue(product.toString(), product.contains("One ride within the city zone") && product.contains("€2.90"));
    }

    @Test
    public void tariffSearchAndAnIncompleteFilter() throws Exception {
        List<String> list = TicketShopTest.walk("intent=de.talnolor.android.ACTION_EVVOBEX:de.talnolor.android.EXTRA_TARIFF_FILTER=trfCtx=CITY;tap=Start;type=Start:mark;pick=Market Square;tap=Destination;type=Destination:univ;pick=University;tap=Search");
        // Market Square is in zone 1 and University in zone 2, so the Single ticket covers two
        // zones at 3.80, while the Day ticket stays 7.50.
        assertTrue(list.toString(), list.contains("2 zones") && list.contains("€3.80") && list.contains("€7.50"));
        List<String> invalid = TicketShopTest.walk("intent=de.talnolor.android.ACTION_EVVOBEX:de.talnolor.android.EXTRA_TARIFF_FILTER=sHide=1");
        // A filter that carries only sHide, without the context the first link gives, must produce
        // the incomplete-link message instead of a result list.
        assertTrue(invalid.toString(), invalid.contains("This tariff search link is incomplete and cannot be used."));
    }
}
