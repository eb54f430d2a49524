/*
 * Reacts to a tariff box click by either running the tariff's external action or opening a tariff
 * list screen. onTariffSelected decides by the action's target and the tariff's products, using
 * the host, navigator, connection and optional request kept from construction.
 */
package app.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.TariffAction;
import app.hci.task.AppUtils;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.core.data.request.connection.ConnectionRequest;
import app.tariff.TariffBuilder.TariffItem;
import app.tariff.TariffBuilder.TariffSection;

import de.talnolor.tracking.Webbug;

public class TariffSelectionHandler implements TariffInfoAdapter.TariffSelectionListener {
    public ScreenHost hostView;
    public ConnectionStackNavigator navigator;
    public Connection request;
    public ConnectionRequest tariffSelection;

    public TariffSelectionHandler(@NonNull ScreenHost hostView, @NonNull ConnectionStackNavigator navigator, @NonNull Connection request, @Nullable ConnectionRequest tariffSelection) {
        this.hostView = hostView;
        this.navigator = navigator;
        this.request = request;
        this.tariffSelection = tariffSelection;
    }

    public void onTariffSelected(@NonNull TariffSection section, @NonNull TariffItem tf) {
        TariffAction externalContent = tf.externalContent;
        // An external action wins whenever its target is set; product details are only looked at
        // otherwise.
        boolean hasDisplayActions = externalContent.target != null;
        if (hasDisplayActions) {
            // The action object is filled with the connection, request and tariff before handing
            // off, so these fields reflect the latest selection.
            externalContent.connection = request;
            externalContent.request = tariffSelection;
            externalContent.tariffGroup = tf;
            AppUtils.handleTariffAction(hostView.getContext(), externalContent, navigator, hostView, "tariffinfobox-selected");
        } else {
            // With no target and null or empty products the click does nothing.
            boolean hasDetails = tf.products != null && !tf.products.isEmpty();
            if (hasDetails) {
                // Builds the list screen from the current page, logs the selection as a tariff
                // overview event, then swaps the new screen in place of the current page.
                TariffListScreen screen = new TariffListScreen(hostView, navigator.getCurrentPage(), tf, section);
                Webbug.trackEvent("tariffinfobox-selected", new Webbug.Param("type", "tariff-overview"));
                hostView.getPageHost().swapPages(screen, navigator.getCurrentPage(), 7);
            }
        }
    }
}
