package app.map.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.map.hint.AbstractHintLayer;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Interface for map data sources. Implementors should be designed to hold active subscriptions or
 * observations on data sources which provide MapData.
 */
public interface MapDataSource {
    /**
     * Stop watching the data sources and free all resources.
     */
    void stopObserving();

    /**
     * Start watching the data source and report added and removed map data.
     */
    void startObserving(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner, Function1<? super Set<? extends AbstractHintLayer>, Unit> addedLocations, Function1<? super Set<? extends AbstractHintLayer>, Unit> removedLocations);
}
