/*
 * Turns a LiveData list of items into map hint layers and reports how the set of layers changes.
 * When the source is enabled, startObserving subscribes an observer that builds a layer for every
 * emitted item through createMapData and diffs the new list against currentMapData. It then stops
 * the removed layers that are stoppable in a task handed to AppUtils.runAsyncTask, and afterwards
 * stores the new list and reports removals before additions. Subclasses supply the source, the
 * enabled flag and the item-to-layer mapping, and stopObserving detaches the observer saved by
 * startObserving.
 */
package app.map.overlay;

import app.util.HafasUtils;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.map.HintCallback;
import app.map.hint.AbstractHintLayer;
import app.map.hint.StoppableHintLayer;
import app.hci.task.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractMapDataSource<T> implements MapDataSource {

    public final HintCallback settings;
    /**
     * Cache of currently active map data elements. This is needed for diff generation.
     */
    public List<? extends AbstractHintLayer> currentMapData;

    /**
     * Reference to the observer of the location source. It is needed to unregister the subscription.
     */
    public Observer<List<T>> observer;

    /**
     * Default constructor which initializes the instance properties with the given settings.
     */
    public AbstractMapDataSource(HintCallback settings) {
        this.settings = settings;
        // Starting empty means the first emission reports every layer as added and nothing as
        // removed.
        this.currentMapData = CollectionsKt.emptyList();
    }

    /**
     * Returns the location source for this instance.
     */
    public abstract LiveData<List<T>> getLocations();

    public abstract boolean isEnabled();

    /**
     * Map a data point of this type to {@link AbstractHintLayer}.
     */
    public abstract AbstractHintLayer createMapData(@NonNull T item, @NonNull Context context);

    @Override
    public void startObserving(final Context context, LifecycleOwner lifecycleOwner, final Function1<? super Set<? extends AbstractHintLayer>, Unit> addedLocations, final Function1<? super Set<? extends AbstractHintLayer>, Unit> removedLocations) {
        // When the source is disabled, nothing is subscribed and this call never invokes either
        // callback.
        if (!isEnabled()) {
            return;
        }

        Observer observer = new Observer<List<T>>() {
            public void onChanged(List<T> historyItems) {
                Iterable<T> items = historyItems;
                Intrinsics.checkExpressionValueIsNotNull(items, "historyItems");
                Collection mapDataList = new ArrayList(HafasUtils.sizeOrDefault(items, 10));
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    mapDataList.add(createMapData((T) iterator.next(), context));
                }
                final List list = (List) mapDataList;
                // subtract keeps the elements of the first collection that are missing from the
                // second, compared by equals. For example, old [A, B] and new [B, C] give removed
                // {A} and added {C}. Because createMapData builds fresh layers on every emission,
                // an unchanged item counts as kept only if its new layer equals the old one.
                final Set<? extends AbstractHintLayer> removed = CollectionsKt.subtract(currentMapData, list);
                final Set<? extends AbstractHintLayer> added = CollectionsKt.subtract(list, currentMapData);
                AppUtils.runAsyncTask(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        for (AbstractHintLayer layer : removed) {
                            // Only stoppable layers are stopped; other removed layers are passed on
                            // unchanged.
                            StoppableHintLayer stoppableLayer = (StoppableHintLayer) (layer instanceof StoppableHintLayer ? layer : null);
                            if (stoppableLayer != null) {
                                stoppableLayer.stop();
                            }
                        }

                        return Unit.INSTANCE;
                    }
                }, new Function1<Unit, Unit>() {
                    @Override
                    public Unit invoke(Unit it) {
                        if (it == null) {
                            Intrinsics.throwJavaNpe("it");
                            throw null;
                        }
                        // currentMapData is replaced only here, after the removed layers have been
                        // stopped, so the next diff is taken against the list just reported;
                        // removals are delivered before additions.
                        AbstractMapDataSource.this.currentMapData = list;
                        removedLocations.invoke(removed);
                        addedLocations.invoke(added);
                        return Unit.INSTANCE;
                    }
                });
            }
        };
        getLocations().observe(lifecycleOwner, observer);
        // Kept so that stopObserving can detach exactly this observer from getLocations().
        this.observer = observer;
    }

    @Override
    public void stopObserving() {
        // Guards the case where startObserving was never called or returned early because the
        // source was disabled.
        if (observer != null) {
            getLocations().removeObserver(observer);
        }
    }
}
