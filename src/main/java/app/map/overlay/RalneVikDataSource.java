/*
 * Supplies the map with items from the shared RalneVikStore as live data and turns each item into
 * an overlay layer built with the callback passed to the constructor. Whether the source is shown
 * is read once from the map settings.
 */
package app.map.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.map.HintCallback;
import app.map.hint.AbstractHintLayer;
import app.map.hint.MapSettings;
import app.map.hint.RalneVikOverlay;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RalneVikDataSource extends AbstractMapDataSource {

    public final boolean enabled;
    public final LiveData<List<RalneVikItem>> liveItems;

    public RalneVikDataSource(MapSettings mapSettings, HintCallback hintCallback) {
        super(hintCallback);
        if (mapSettings == null) {
            Intrinsics.throwJavaNpe("config");
            throw null;
        }
        RalneVikStore instance = RalneVikStore.getInstance();
        // Both store lookups throw an exception if the store or its live list is null.
        Intrinsics.checkExpressionValueIsNotNull(instance, "RalneVikStore.getInstance()");
        LiveData<List<RalneVikItem>> allLive = instance.getAllLive();
        Intrinsics.checkExpressionValueIsNotNull(allLive, "RalneVikStore.getInstance().allLive");
        // The store's live list is fetched once and returned unchanged by getLocations(), so every
        // observer sees the same LiveData.
        this.liveItems = allLive;
        // Read once here, so a later change to the setting does not affect this instance.
        this.enabled = mapSettings.isShowRalneVik();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }


    @NonNull
    @Override
    public LiveData<List<RalneVikItem>> getLocations() {
        return this.liveItems;
    }

    @NonNull
    @Override
    public AbstractHintLayer createMapData(@Nullable Object item, @NonNull Context context) {
        // Any item that is not a RalneVikItem fails this cast. A null item throws below.
        RalneVikItem ralneVikItem = (RalneVikItem) item;
        if (ralneVikItem == null) {
            Intrinsics.throwJavaNpe("$this$toMapData");
            throw null;
        } else if (context != null) {
            HintCallback hintCallback = this.settings;
            AbstractHintLayer ralneVikOverlay = new RalneVikOverlay(context, ralneVikItem, hintCallback);
            // setup() runs before the layer is returned, so callers receive a prepared overlay.
            ralneVikOverlay.setup();
            Intrinsics.checkExpressionValueIsNotNull(ralneVikOverlay, "MapDataFactory.getTakeMe…this, mapLoadingCallback)");
            return ralneVikOverlay;
        } else {
            Intrinsics.throwJavaNpe("context");
            throw null;
        }
    }
}
