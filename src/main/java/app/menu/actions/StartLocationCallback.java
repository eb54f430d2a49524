/*
 * Receives the start picked in the LocationChooser that PermissionStartHandler opened. It first
 * calls canReplacePage on the enclosing RalneVikHandler's navigator with the stored previous page.
 * Then, only when a start was picked, it starts the route from that start to the stored
 * destination.
 */
package app.menu.actions;

import location.listener.LocationListener2;
import app.ui.BaseFragment;

import de.talnolor.data.Location;

public class StartLocationCallback implements LocationListener2 {
    public final RalneVikHandler.PermissionStartHandler parent;
    public final BaseFragment navigator;
    public final Location location;

    public StartLocationCallback(RalneVikHandler.PermissionStartHandler permissionStartHandler, BaseFragment previousFragment, Location destination) {
        parent = permissionStartHandler;
        navigator = previousFragment;
        location = destination;
    }

    @Override
    public void onLocationResult(Location startLocation, int requestCode) {
        parent.getHandler().navigator.canReplacePage(navigator, navigator, null, 9);

        if (startLocation != null) {
            parent.getHandler().startRoute(startLocation, location);
        }
    }
}
