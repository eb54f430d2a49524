/*
 * Draws circles of fixed walking distance around the device's current position, each with a
 * labelled marker on its northern edge, and shows only those whose zoom range holds the current
 * map zoom. startObserving builds one WalkCircleHint per configured circle, installs the zoom
 * filter as zoomListener, observes the zoom LiveData and subscribes the filter chain to the
 * location service. Each location fix stores the point and redraws every circle through
 * refreshCircles; each zoom change redraws and reruns the filter, which reports added and removed
 * circles to the callbacks given to startObserving. A map-state change named WALK_CIRCLE reruns
 * the filter, but only after startObserving has set zoomListener.
 */
package app.map.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.connection.display.BitmapUtils;
import location.sensor.GeoFix;
import location.sensor.LocationEventListener;
import location.sensor.LocationLoader;
import app.location.cache.FilterChain;
import app.main.AppConfigBase;
import app.map.CircleItem;
import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.hint.AbstractHintLayer;
import app.map.hint.MapSettings;
import app.map.hint.MapStateManager;
import app.map.hint.WalkCircleHint;
import app.hci.task.AppUtils;
import app.util.HafasUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.pojo.WalkCircle;
import de.talnolor.maps.pojo.WalkCircleConf;
import de.talnolor.style.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WalkCircleDataSource implements MapDataSource {

    public final MapSettings config;
    public final MapStateManager mapState;
    public LocationLoader locationLoader;
    /**
     * One hint per configured circle; an empty list until startObserving reads a non-null circle
     * configuration, and it stays empty otherwise, so refreshes and the zoom filter then do
     * nothing.
     */
    public List<WalkCircleHint> circles;
    public final HintCallback callback;
    /**
     * Circles last reported as shown; null before the first filter run, so that run reports no
     * removals.
     */
    public List<WalkCircleHint> currentCircles;
    /**
     * Latest fix position; while null, refreshCircles leaves every circle as it was.
     */
    public GeoPoint currentPoint;
    public Function1<? super Float, Unit> zoomListener;
    public final FilterChain filterChain;
    public final LiveData<Float> zoomLevel;

    /**
     * For each circle, replaces its geometry with a single circle item centred on currentPoint,
     * rebuilds its only marker as a label reading the circle's text, a space and the radius, and
     * then notifies the circle's callback so the layer is redrawn.
     */
    public static final void refreshCircles(WalkCircleDataSource dataSource) {
        for (WalkCircleHint walkCircleHint : dataSource.circles) {
            GeoPoint geoPoint = dataSource.currentPoint;
            if (walkCircleHint == null) {
                throw null;
            }
            if (geoPoint == null) {
                continue;
            }
            walkCircleHint.hints.clear();
            Vector vector = new Vector();
            vector.add(new CircleItem(geoPoint, walkCircleHint.radius, walkCircleHint.color, walkCircleHint.strokeWidth, null, 0, false, 112));
            walkCircleHint.items = vector;
            Vector<HintItem> vector2 = walkCircleHint.hints;
            StringBuilder sb = new StringBuilder();
            sb.append(walkCircleHint.label);
            sb.append(" ");
            sb.append(walkCircleHint.radius);
            // radius in metres as a latitude offset in E6 degrees, so the label sits on the circle's edge
            double latitudeOffset = 1000000 * walkCircleHint.radius / 6378137 * 57.29577951308232;
            if (Double.isNaN(latitudeOffset)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            // Out-of-range offsets clamp to the int limits before rounding; for a 1000 m radius,
            // 1000000 × 1000 / 6378137 ≈ 156.785, times 57.29578 ≈ 8983.15, which rounds to 8983.
            int roundedOffset = Integer.MAX_VALUE;
            if (!(latitudeOffset > Integer.MAX_VALUE)) {
                roundedOffset = latitudeOffset < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) Math.round(latitudeOffset);
            }
            // Longitude stays the same and latitude is raised by the offset, placing the label due
            // north of the centre at the circle's radius.
            HintItem hintItem = new HintItem(new Location(sb.toString(), geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6() + roundedOffset), walkCircleHint.icon, MarkerType.LABELED);
            hintItem.description = "";
            vector2.add(hintItem);
            walkCircleHint.callback.onLayerUpdated(walkCircleHint);
        }
    }

    public WalkCircleDataSource(MapSettings config, MapStateManager mapState, HintCallback hintCallback, LiveData<Float> zoomLevel) {
        if (config == null) {
            Intrinsics.throwJavaNpe("config");
            throw null;
        } else if (mapState == null) {
            Intrinsics.throwJavaNpe("mapSettings");
            throw null;
        } else if (zoomLevel != null) {
            this.config = config;
            this.mapState = mapState;
            this.callback = hintCallback;
            this.zoomLevel = zoomLevel;
            FilterChain filterChain = new FilterChain(new LocationEventListener() {

                @Override
                public void onError(LocationEventListener.LocationError error) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onLocation(GeoFix geoFix) {
                    // A fix without a value clears currentPoint, so the following refresh skips
                    // every circle instead of moving it.
                    WalkCircleDataSource.this.currentPoint = geoFix != null ? geoFix.getPoint() : null;
                    refreshCircles(WalkCircleDataSource.this);
                }
            });
            filterChain.limit = 1000;
            this.filterChain = filterChain;
            this.circles = EmptyList.INSTANCE;
            final class MapSettingsHandler implements MapStateManager.StateListener {

                @Override
                public void onStateChanged(String str) {
                    // Only the WALK_CIRCLE state reruns the filter, using the current zoom or
                    // mapState.defaultZoom when the LiveData has no value yet.
                    if (Intrinsics.areEqual("WALK_CIRCLE", str)) {
                        WalkCircleDataSource dataSource = WalkCircleDataSource.this;
                        Function1 listener = dataSource.zoomListener;
                        if (listener != null) {
                            Float f = dataSource.zoomLevel.getValue();
                            Object invoke = listener.invoke(f == null ? Float.valueOf(WalkCircleDataSource.this.mapState.defaultZoom) : f);
                        }
                    }
                }
            }

            // Registered once per instance; stopObserving does not remove it.
            this.mapState.listenerList.add(new MapSettingsHandler());
        } else {
            Intrinsics.throwJavaNpe("zoomLevel");
            throw null;
        }
    }

    @Override
    public void stopObserving() {
        // Only the location subscription is ended here; the zoom observer stays bound to the
        // lifecycle owner given to startObserving.
        LocationLoader loader = this.locationLoader;
        if (loader != null) {
            loader.unsubscribe(this.filterChain);
        }
    }

    @Override
    public void startObserving(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner, @NonNull final Function1<? super Set<? extends AbstractHintLayer>, Unit> onAdded, @NonNull final Function1<? super Set<? extends AbstractHintLayer>, Unit> onRemoved) {
        if (context == null) {
            Intrinsics.throwJavaNpe("context");
            throw null;
        } else if (lifecycleOwner == null) {
            Intrinsics.throwJavaNpe("lifecycleOwner");
            throw null;
        } else {
            // With no circle configuration, the circles list keeps its previous value.
            WalkCircleConf walkCircleConf = this.config.getWalkCircleConf();
            if (walkCircleConf != null) {
                Iterable<WalkCircle> circles = walkCircleConf.getCircles();
                Collection arrayList = new ArrayList(HafasUtils.sizeOrDefault(circles, 10));
                for (WalkCircle walkCircle : circles) {
                    // A zero metre radius is derived from the minute radius: 1000 times the walk
                    // speed setting (default 3.0) divided by 60 gives metres per minute, so 15
                    // minutes gives 1000 × 3 / 60 × 15 = 750 m.
                    float meterRadius = walkCircle.getMeterRadius() == 0.0f ? 1000.0f * AppConfigBase.instance.settings.getFloat("MAP_WALK_CIRCLE_CONVERSION_WALK_SPEED", 3.0f) / 60.0f * walkCircle.getMinuteRadius() : walkCircle.getMeterRadius();
                    HintCallback hintCallback = this.callback;
                    float minZoomLevel = walkCircle.getMinZoomLevel();
                    float maxZoomLevel = walkCircle.getMaxZoomLevel();
                    // Every circle shares the same stroke colour and width; the label text comes
                    // from the circle's resource name, falling back to an empty string.
                    int color = context.getColor(R.color.haf_map_circle_stroke);
                    float dimensionPixelSize = (float) context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_map_circle_width);
                    WalkCircleHint walkCircleHint = new WalkCircleHint(context, hintCallback, meterRadius, minZoomLevel, maxZoomLevel, color, dimensionPixelSize, HafasUtils.getStringByNameOrDefault(context, walkCircle.getTextResName(), ""), BitmapUtils.getDrawable(context, walkCircleConf.getIconResName()));
                    walkCircleHint.setup();
                    arrayList.add(walkCircleHint);
                }
                this.circles = (List) arrayList;
            }
            final class ZoomFilter extends Lambda<Unit> implements Function1<Float, Unit> {

                public ZoomFilter() {
                    super(1);
                }

                @Override
                public Unit invoke(Float zoom) {
                    float floatValue = zoom.floatValue();
                    WalkCircleDataSource dataSource = WalkCircleDataSource.this;
                    List<WalkCircleHint> visible;
                    if (dataSource.mapState.filterByZoom) {
                        List<WalkCircleHint> inRange = new ArrayList<>();
                        visible = inRange;
                        for (WalkCircleHint hint : dataSource.circles) {
                            // Both zoom bounds are inclusive, so a circle with range 12 to 16
                            // shows at exactly 16.
                            if (floatValue >= hint.minZoomLevel && floatValue <= hint.maxZoomLevel) {
                                inRange.add(hint);
                            }
                        }
                    } else {
                        visible = EmptyList.INSTANCE;
                    }
                    List<WalkCircleHint> current = WalkCircleDataSource.this.currentCircles;
                    // Added circles are those now visible but not shown before, removed ones the
                    // reverse; with current {A, B} and visible {B, C}, removed is {A} and added is
                    // {C}.
                    Set<WalkCircleHint> added = CollectionsKt.subtract(visible, current == null ? EmptyList.INSTANCE : current);
                    List<WalkCircleHint> previous = WalkCircleDataSource.this.currentCircles;
                    Set<WalkCircleHint> removed;
                    if (previous != null) {
                        removed = CollectionsKt.subtract(previous, visible);
                    } else {
                        removed = null;
                    }
                    // onRemoved runs before onAdded and receives the set even when it is empty,
                    // once a previous list exists; onAdded runs only for a non-empty set.
                    if (removed != null) {
                        Object invoke = onRemoved.invoke(removed);
                    }
                    if (!added.isEmpty()) {
                        onAdded.invoke(added);
                    }
                    // Stored last, so the next run compares against what was just reported.
                    WalkCircleDataSource.this.currentCircles = visible;
                    return Unit.INSTANCE;
                }
            }

            zoomListener = new ZoomFilter();
            // Each zoom change first redraws the circles, then reruns the filter with the new
            // zoom; a null zoom value fails the check below.
            this.zoomLevel.observe(lifecycleOwner, new Observer<Float>() {

                @Override
                public void onChanged(Float f) {
                    WalkCircleDataSource.refreshCircles(WalkCircleDataSource.this);
                    Function1<? super Float, Unit> listener = WalkCircleDataSource.this.zoomListener;
                    if (listener != null) {
                        Intrinsics.checkExpressionValueIsNotNull(f, "it");
                        Object invoke = listener.invoke(Float.valueOf(f.floatValue()));
                    }
                }
            });
            LocationLoader loader = AppUtils.getLocationService(context);
            // Subscribing the filter chain feeds location fixes to the listener built in the
            // constructor; the loader is kept so stopObserving can unsubscribe.
            loader.subscribe(this.filterChain);
            this.locationLoader = loader;
        }
    }
}
