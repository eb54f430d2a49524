/*
 * Connects ticket library calls to screens: start opens the configured web shop for a tariff
 * context and reconstruction key, openSettings opens the web settings page, and action 1 opens the
 * native ticket shop screen. Both web URLs come from app settings.
 */
package app.ticketing;

import app.main.AppConfig;
import app.util.TicketLibrary;
import app.util.ticketing.shop.TicketShopScreen;

import de.talnolor.main.TalnolorApp;

public class TicketShopHandler extends TicketLibrary {

    public TalnolorApp app;

    public TicketShopHandler(TalnolorApp app) {
        super(app);

        this.app = app;
    }

    @Override
    public void start(Object... params) {
        // Both the tariff context and the reconstruction key must be Strings; anything else is
        // ignored without feedback.
        if (params.length < 2 || !(params[0] instanceof String) || !(params[1] instanceof String)) {
            return;
        }

        String tariffContext = params[0].toString();
        String reconstructionKey = params[1].toString();

        // inApp is true here, so leaving the shop first asks for confirmation.
        WebTicketScreen webTicketing = new WebTicketScreen(app, AppConfig.instance.settings.getString("TICKETING_WEB_SHOP_URL", null), tariffContext, reconstructionKey, app.currentPage, true);
        app.swapPages(webTicketing, null, 7);
    }

    @Override
    public void onResult(Object... values) {

    }

    @Override
    public void onAction(int action) {
        if (action == 1) {
            TicketShopScreen tslScreen = new TicketShopScreen(app, null);
            app.replacePage(tslScreen, null, "ticket_shop", 12);
        }
    }

    @Override
    public TicketLibraryType getType() {
        return TicketLibraryType.WEB;
    }

    @Override
    public boolean accepts(String tariffContext, String reconstructionKey) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // A missing setting defaults to "", so only a non-empty settings URL makes the handler
        // available.
        return AppConfig.instance.settings.getString("TICKETING_WEB_SETTING_URL", "").length() > 0;
    }

    @Override
    public void openSettings() {
        // inApp is false and context and key are empty, so leaving returns to the current page
        // without a dialog.
        WebTicketScreen webTicketing = new WebTicketScreen(app, AppConfig.instance.settings.getString("TICKETING_WEB_SETTING_URL", null), "", "", app.currentPage, false);
        app.swapPages(webTicketing, app.currentPage, 7);
    }

}
