package app.util;

import android.app.Activity;
import android.content.Context;

/**
 * A ticketing library the app sells tickets through (a web shop, a handy-ticket library, …).
 * The app hands it tariffs and tickets to open; each library says of what kind it is, which
 * tariffs it accepts and whether it can be used.
 */
public abstract class TicketLibrary {

    /**
     * The kinds of ticketing library, in the order the tariff screens map them to actions.
     */
    public enum TicketLibraryType {
        HANSECOM_HANDY_TICKET,
        WEB,
        BYTEMARK
    }

    public final Object host;

    public TicketLibrary(Object host) {
        this.host = host;
    }

    /**
     * Prepares the library when the app starts; nothing by default.
     */
    public void initialize() {
    }

    /**
     * Opens the library's screen for the given parameters (e.g. a tariff context and a
     * reconstruction key).
     */
    public abstract void start(Object... params);

    public abstract void onResult(Object... values);

    public abstract void onAction(int action);

    public abstract TicketLibraryType getType();

    /**
     * Whether the library sells the tariff of this context and reconstruction key.
     */
    public abstract boolean accepts(String tariffContext, String reconstructionKey);

    public abstract boolean isAvailable();

    public abstract void openSettings();

    /**
     * Opens the tariff of this context from the activity.
     */
    public void openTariff(Activity activity, String tariffContext) {
        start(activity, tariffContext);
    }

    /**
     * Opens the tariff of this context on the library's web page.
     */
    public void openWebTariff(String tariffContext, String webUrl) {
        start(tariffContext, webUrl);
    }

    /**
     * Shows the ticket of this code.
     */
    public void openTicket(Context context, String code) {
        start(context, code);
    }
}
