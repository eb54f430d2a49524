/*
 * Callback that receives found locations on the main thread, alongside the inherited EventCallback
 * events.
 */
package app.location.search;

import androidx.annotation.MainThread;

import app.request.task.EventCallback;

import de.talnolor.data.Location;

import java.util.List;

public interface LocationListener2 extends EventCallback {
	@MainThread
	void onLocations(List<Location> locations);
}
