/*
 * Base for location searches: subclasses start their work and deliver location lists to the
 * LocationListener2 instances registered through ListenableCall. ListenerForwarder adds the
 * onLocations event to the inherited broadcasting and hands the same list to each registered
 * listener.
 */
package app.location.search;

import app.request.task.ListenableCall;

import de.talnolor.data.Location;

import java.util.Iterator;
import java.util.List;

public abstract class SearchBase extends ListenableCall<LocationListener2> {
    public abstract void start();

    public class ListenerForwarder extends ListenableCall<LocationListener2>.Broadcaster implements LocationListener2 {
        public ListenerForwarder() {
        }

        @Override
        public void onLocations(List<Location> locationList) {
            // The listener callbacks run while the search's monitor is held.
            synchronized(SearchBase.this) {
                Iterator iterator = SearchBase.this.listeners.iterator();

                while(iterator.hasNext()) {
                    LocationListener2 listenerForwarder = (LocationListener2)iterator.next();
                    listenerForwarder.onLocations(locationList);
                }

            }
        }
    }
}
