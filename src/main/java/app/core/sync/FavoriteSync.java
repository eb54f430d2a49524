package app.core.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.CloudDataSync;
import c.a.r.cache.CacheEntry;
import de.talnolor.data.Location;

/**
 * Stand-in for the cloud sync of favourite locations. Cloud sync needs a signed-in account and
 * sign-in is not part of this app (AppUtils.isSyncEnabled() is false), so there is no instance
 * and nothing is sent anywhere.
 */
public class FavoriteSync {

    @Nullable
    public static FavoriteSync instance;

    /**
     * Sends a favourite location to the cloud; without an account there is nothing to send to.
     */
    public void saveFavorite(@NonNull CacheEntry<Location> entry, @Nullable CloudDataSync.SyncCallback callback) {
    }

    /**
     * Removes a favourite location (by its history key) from the cloud; nothing to do here.
     */
    public void removeFavorite(@NonNull String key, @Nullable CloudDataSync.SyncCallback callback) {
    }
}
