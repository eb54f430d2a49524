/*
 * Object exposed to web pages as the WebViewTicketing JavaScript interface: pages can show native
 * dialogs, read app settings and the shop context, store a purchased ticket and start its
 * download, or switch to the ticket list. fetchTicket turns the page's strings into a Ticket in
 * loading state, saves it, picks the first fetcher in TicketFetchers that accepts it and hands
 * that fetch to a background runner, broadcasting TICKET_FETCH_RESULT locally once the fetcher
 * calls onDone.
 */
package app.ticketing;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.main.ScreenHost;
import app.data.model.DateTime;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import app.util.TicketLibrary;

import de.talnolor.app.MainConfig;
import de.talnolor.proguard.Keep;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;
import de.talnolor.ticketing.web.TicketStorage;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class TicketWebBridge {

    public final Context context;
    public final ScreenHost app;
    public final BaseFragment parent;
    /**
     * Both may be null, as when a ticket detail screen creates the bridge.
     */
    public final String shopContext;
    public final String reconstructionKey;


    public TicketWebBridge(@NonNull Context context, @NonNull ScreenHost app, @Nullable BaseFragment parent, @Nullable String shopContext, @Nullable String reconstructionKey) {
        this.context = context;
        this.app = app;
        this.parent = parent;
        this.shopContext = shopContext;
        this.reconstructionKey = reconstructionKey;
    }

    @JavascriptInterface
    @Keep
    public void showDialog(String title, String message, String ok) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, null)
                .setCancelable(true)
                .show();
    }

    @JavascriptInterface
    @Keep
    public String getProperty(String key) {
        // Returns null for any key that is not configured.
        return MainConfig.instance.settings.getString(key, null);
    }

    @JavascriptInterface
    @Keep
    public String getShopContext() {
        return shopContext;
    }

    @JavascriptInterface
    @Keep
    public String getReconstructionKey() {
        return reconstructionKey;
    }

    @JavascriptInterface
    @Keep
    public String getValue(String key) {
        throw new NullPointerException();
    }

    @JavascriptInterface
    @Keep
    public void putValue(String key, String value) {
        throw new NullPointerException();
    }

    @JavascriptInterface
    @Keep
    public void fetchTicket(final String loadUrl, final String errorUrl, String id, String name, String info, String price, String purchasedAt, String validFrom, String validUntil) {
        long validFromCalc = 0;
        try {
            // Every 'Z' is removed before parsing, not just a trailing one; null or unreadable
            // input leaves the value at 0.
            validFromCalc = DateTime.parse(validFrom.replace("Z", "")).getMillis();
        } catch (Exception e) { /* keep 0 if the date can't be parsed */ }

        long validUntilCalc = 0;
        try {
            validUntilCalc = DateTime.parse(validUntil.replace("Z", "")).getMillis();
        } catch (Exception e) { /* keep 0 if the date can't be parsed */ }

        long purchasedAtCalc = 0;
        try {
            purchasedAtCalc = DateTime.parse(purchasedAt.replace("Z", "")).getMillis();
        } catch (Exception e) { /* keep 0 if the date can't be parsed */ }


        Ticket ticket = new Ticket();
        ticket.setId(id);
        ticket.setName(name);
        ticket.setLoadURL(loadUrl);
        ticket.setErrorURL(errorUrl);
        ticket.setInfo(info);
        ticket.setPrice(price);
        ticket.setPurchasedAt(purchasedAtCalc);
        ticket.setStatus(Ticket.State.LOADING);
        ticket.setValidFrom(validFromCalc);
        ticket.setValidUntil(validUntilCalc);

        try {
            // The ticket is stored before any fetcher is chosen, so it is kept even when no
            // fetcher accepts it.
            TicketStorage.getInstance().insert(ticket);
        } catch (IllegalArgumentException e) {
            // ignored, the ticket is fetched anyway
        }

        Function0<Unit> onDone = () -> {
            // notify other screens about the fetch result
            Intent intent = new Intent();
            intent.setAction("TICKET_FETCH_RESULT");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return Unit.INSTANCE;
        };

        Context context = this.context;
        // TicketFetchers.fetchers must be assigned by now; a null list makes the iterator call
        // throw.
        List<? extends TicketFetcher> fetchers = TicketFetchers.fetchers;
        TicketFetcher fetcher = null;
        Iterator<? extends TicketFetcher> iterator = fetchers.iterator();
        while(iterator.hasNext()) {
            TicketFetcher candidate = iterator.next();
            // The first fetcher in list order whose canFetch accepts the ticket wins, so list
            // order sets priority.
            if (candidate.canFetch(ticket)) {
                fetcher = candidate;
                break;
            }
        }
        // With no matching fetcher nothing runs and no broadcast is sent.
        if (fetcher != null) {
            HafasUtils.runInBackground(new FetchTicketTask(fetcher, context, ticket, onDone)::invoke);
        }

    }

    @JavascriptInterface
    @Keep
    public void showTicketList() {
        // Without a connector the call does nothing.
        TicketLibrary ticketingLib = HafasUtils.createTicketingConnector(TicketLibrary.class, app.getPageHost());

        if (ticketingLib != null) {
            app.getPageHost().canReplacePage(parent, parent, app.getPageHost().getCurrentKey(), 9);
            // Action 1 is the one TicketShopHandler answers by opening the ticket shop screen.
            ticketingLib.onAction(1);
        }
    }

}
