/*
 * Singleton predicate that keeps only cache entries whose value is a ConnectionRequest; the
 * private constructor leaves the static INSTANCE as its only instance.
 */
package c.a.r.cache;

import app.core.data.request.connection.ConnectionRequest;

public final class TripRequestFilter implements FilteredDataSource.Predicate {
   public static final TripRequestFilter INSTANCE;

   @Override
   public final boolean test(CacheEntry entry) {
      return entry.getValue() instanceof ConnectionRequest;
   }

   static {
      TripRequestFilter instance = new TripRequestFilter();
      INSTANCE = instance;
   }

   private TripRequestFilter() {
   }
}
