/*
 * Supplies favorite locations as map markers. The constructor maps the favorite store's live
 * entries through the shared HistoryLocationMapper, which keeps the favorite entries and takes
 * their Location values. AbstractMapDataSource observes that result and calls createMapData for
 * each location, which builds a FAVORITE hint layer and adjusts its hint items. Whether observing
 * happens at all is fixed at construction from the map settings.
 */
package app.map.overlay;

import app.util.HafasUtils;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import c.a.r.cache.CacheEntry;
import c.a.r.cache.HistoryCaches;
import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.hint.AbstractHintLayer;
import app.map.hint.LocationHintLayer;
import app.map.hint.MapSettings;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteLocationMapData extends AbstractMapDataSource<Location> {

    @NonNull
    public final LiveData<List<Location>> locationsLiveData;
    public final boolean showsMapContent;

    /**
     * Initializes the instance properties using the given {@link MapSettings}.
     */
    public FavoriteLocationMapData(@NonNull MapSettings config, @NonNull HintCallback settings) {
        super(settings);
        this.locationsLiveData = Transformations.map(HistoryCaches.getFavoriteLocationStore().liveEntries(), HistoryLocationMapper.instance);
        // Read only once here, so a later change to the settings does not affect isEnabled for
        // this instance.
        this.showsMapContent = config.isShowFavorites();
    }

    @Override
    public boolean isEnabled() {
        return showsMapContent;
    }

    @NonNull
    @Override
    public LiveData<List<Location>> getLocations() {
        return locationsLiveData;
    }

    @Override
    @NonNull
    public AbstractHintLayer createMapData(@NonNull Location location, @NonNull Context context) {
        AbstractHintLayer locationParams = new LocationHintLayer(context, location,
                MarkerType.FAVORITE, settings);
        //noinspection ConstantConditions
        for (HintItem locationParams2 : locationParams.copyHints()) {
            locationParams2.favorite = true;
            // Lifts the marker slightly above its location's own z-index, so that 2.0 becomes
            // 2.001 and the marker ranks just above an item at the same base index.
            locationParams2.setZIndex(locationParams2.location.getZIndex() + 0.001f);
            Object[] objArr = new Object[1];
            objArr[0] = locationParams2.location.getName();
            // The description is the formatted resource string, with the location's name as its
            // only argument.
            locationParams2.description = context.getString(R.string.haf_map_favorite_marker_description, objArr);
        }
        return locationParams;
    }

    /**
     * Maps the history entries to the locations of the favorite entries.
     */
    public static final class HistoryLocationMapper<I, O> implements Function<List<CacheEntry>, List<Location>> {
        /**
         * One shared, stateless instance serves every FavoriteLocationMapData.
         */
        public static final HistoryLocationMapper instance = new HistoryLocationMapper();

        HistoryLocationMapper() {
        }

        @Override
        @NonNull
        public final List<Location> apply(@NonNull List<CacheEntry> historyItems) {
            CacheEntry cacheEntry;
            Intrinsics.checkExpressionValueIsNotNull(historyItems, "historyItem");
            ArrayList arrayList = new ArrayList();
            Iterator it = historyItems.iterator();
            while (it.hasNext()) {
                CacheEntry cacheEntry2 = (CacheEntry) it.next();
                Intrinsics.checkExpressionValueIsNotNull(cacheEntry2, "it");
                // The first pass keeps only entries flagged as favorite, so an empty input, or one
                // with no favorites, yields an empty list.
                if (cacheEntry2.isFavorite()) {
                    arrayList.add(cacheEntry2);
                }
            }
            Collection arrayList2 = new ArrayList(HafasUtils.sizeOrDefault(arrayList, 10));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                cacheEntry = (CacheEntry) it2.next();
                Intrinsics.checkExpressionValueIsNotNull(cacheEntry, "it");
               // The second pass takes each kept entry's value, which must be a Location or the
               // cast throws ClassCastException; a null element in the input already fails the
               // earlier not-null check with an exception.
               arrayList2.add((Location) cacheEntry.getValue());
            }
            return (List<Location>) arrayList2;
        }
    }
}
