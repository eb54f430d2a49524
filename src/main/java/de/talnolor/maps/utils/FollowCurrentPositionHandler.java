package de.talnolor.maps.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.location.cache.FilterChain;
import app.map.hint.AbstractHintLayer;
import location.sensor.GeoFix;
import location.sensor.LocationEventListener;
import location.sensor.LocationLoader;

import de.talnolor.maps.screen.BasicMapScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Keeps a map screen centred on the device's position while following; tells its owner when
 * following starts and stops, and asks it to show the whole route when the position is lost.
 */
public class FollowCurrentPositionHandler implements LocationEventListener {

    public final BasicMapScreen mapScreen;
    public final Context context;
    @Nullable
    public final AbstractHintLayer mapData;
    public final Function0<Unit> onShowRoute;
    public final Function1<Boolean, Unit> onFollowChanged;
    public final FilterChain filterChain = new FilterChain(this);
    @Nullable
    public LocationLoader loader;
    public boolean following;

    public FollowCurrentPositionHandler(@NonNull BasicMapScreen mapScreen, @NonNull Context context, @Nullable AbstractHintLayer mapData,
                                        @NonNull Function0<Unit> onShowRoute, @NonNull Function1<Boolean, Unit> onFollowChanged) {
        this.mapScreen = mapScreen;
        this.context = context;
        this.mapData = mapData;
        this.onShowRoute = onShowRoute;
        this.onFollowChanged = onFollowChanged;
    }

    /**
     * Centres the map on each new position until stop().
     */
    public void start() {
        if (following) {
            return;
        }
        following = true;
        loader = AppUtils.getLocationService(context);
        loader.subscribe(filterChain);
        onFollowChanged.invoke(true);
    }

    public void stop() {
        if (!following) {
            return;
        }
        following = false;
        if (loader != null) {
            loader.unsubscribe(filterChain);
        }
        onFollowChanged.invoke(false);
    }

    @Override
    public void onLocation(GeoFix point) {
        if (following && point != null) {
            mapScreen.setFocus(point.getPoint());
        }
    }

    /**
     * Without a position the handler stops following and the route is shown.
     */
    @Override
    public void onError(LocationError error) {
        stop();
        onShowRoute.invoke();
    }

    @Override
    public void onComplete() {
    }
}
