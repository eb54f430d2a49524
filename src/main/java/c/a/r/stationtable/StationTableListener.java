/*
 * Receives the outcome of a station-board search. Both callbacks get a JourneyList and are marked
 * to run on the main thread.
 */
package c.a.r.stationtable;

import androidx.annotation.MainThread;

import app.data.model.JourneyList;
import app.request.task.EventCallback;

public interface StationTableListener extends EventCallback {

    @MainThread
    void onResponse(JourneyList response);

    @MainThread
    void onError(JourneyList response);
}
