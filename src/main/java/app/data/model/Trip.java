/*
 * Describes one vehicle run as a Timed item, with texts, states, line styles, an alert location
 * identity and a Journey2 route reference. draw renders it onto a DrawTarget under a given hint
 * lifecycle, and Journey builds on this interface.
 */
package app.data.model;

import androidx.annotation.NonNull;

import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;

import de.talnolor.data.TalnolorDataTypes.ProblemState;

import java.util.List;

/**
 * A single run of a vehicle.
 */
public interface Trip extends Timed
{
    boolean isDirect();

    String getDirection();

    ProblemState getProblem();

    String getOperator();

    String getHeadsign();

    LocationIdentity getAlert();

    TripDetails getDetails();

    List<String> getWarnings();

    @NonNull
    LineStyle getZone();

    boolean isAccessible();

    boolean isRunning();

    @NonNull LineStyle getStartZone();

    void draw(DrawTarget target, HintLifecycle type);

    Journey2 getRouteRef();
}
