package app.planner.request.viewmodel;

import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The single shared instance swaps start and destination and reverses the via and extra locations,
 * so the route runs backward.
 */
public final class SwapRouteAction extends Lambda<Unit> implements Function1<ConnectionRequest, Unit> {
    public static final SwapRouteAction INSTANCE = new SwapRouteAction();

    public SwapRouteAction() {
        super(1);
    }

    @Override
    public Unit invoke(ConnectionRequest receiver) {
        if (receiver == null) {
            Intrinsics.throwJavaNpe("$receiver");
            throw null;
        }
        Location tmpLoc = receiver.location;
        receiver.location = receiver.to;
        receiver.to = tmpLoc;

        // reverse the via stops together with their durations
        int end = receiver.via.length - 1;
        int extraStart = 0;
        // The swap stops at the middle. With 3 vias, positions 0 and 2 trade places and 1 stays.
        // viaDurations must be at least as long as via.
        for (int start = 0; start < end; start++, end--) {
            Location[] vias = receiver.via;
            Location via = vias[start];
            vias[start] = vias[end];
            vias[end] = via;
            int[] indices = receiver.viaDurations;
            int index = indices[start];
            indices[start] = indices[end];
            indices[end] = index;
        }

        // reverse the extra locations
        int extraEnd = receiver.extraLocations.length;
        // The pre-decrement turns the length into the last index. An empty or single-element array
        // is left unchanged.
        for (; extraStart < --extraEnd; extraStart++) {
            Location[] extras = receiver.extraLocations;
            Location extra = extras[extraStart];
            extras[extraStart] = extras[extraEnd];
            extras[extraEnd] = extra;
        }

        // Called once, after every field has been swapped.
        receiver.refreshState();
        return Unit.INSTANCE;
    }
}
