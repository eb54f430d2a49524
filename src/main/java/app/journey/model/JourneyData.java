package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.data.model.Journey2;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.model.Stop2;
import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;

import java.util.List;

/**
 * The run of an HCI journey: its stops (those a journey details answer lists), its messages, the
 * times it was asked for and found at, and a route once one is set. The answers tell no current
 * stop.
 */
public class JourneyData implements Journey2 {

    @NonNull
    public final HCIJourney journey;
    @Nullable
    public final HCICommon common;
    @NonNull
    public final List<Message2> messages;
    @Nullable
    public final DateTime requestDateTime;
    @Nullable
    public final DateTime dateTime;
    @Nullable
    public Route route;

    public JourneyData(@NonNull HCIJourney journey, @Nullable HCICommon common, @NonNull List<Message2> messages, @Nullable DateTime requestDateTime, @Nullable DateTime dateTime) {
        this.journey = journey;
        this.common = common;
        this.messages = messages;
        this.requestDateTime = requestDateTime;
        this.dateTime = dateTime;
    }

    @Override
    public Stop2 getStop(int index) {
        return new StopFactory.HciStop(journey.getStopL().get(index), common);
    }

    @Override
    public int getStopCount() {
        return journey.getStopL().size();
    }

    @Override
    public int getPrevStopIndex() {
        return -1;
    }

    @Override
    public int getProgress() {
        return -1;
    }

    @Nullable
    @Override
    public DateTime getRequestDateTime() {
        return requestDateTime;
    }

    @Nullable
    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public boolean hasTrainInfo() {
        return false;
    }

    @Override
    public void setRoute(Route route) {
        this.route = route;
    }

    @Override
    public Route getRoute() {
        return route;
    }

    @Override
    public boolean isSelectable() {
        return route != null;
    }

    /**
     * There is nothing to load: the route, if any, has been set already.
     */
    @Override
    public void render(DrawTarget target, HintLifecycle behaviour) {
        if (behaviour != null) {
            behaviour.onComplete();
        }
    }
}
