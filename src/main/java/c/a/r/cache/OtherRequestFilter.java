/*
 * Singleton predicate that keeps only cache entries whose value is a StationTableRequest; the
 * private constructor leaves the static INSTANCE as its only instance.
 */
package c.a.r.cache;

import c.a.r.stationtable.StationTableRequest;

public final class OtherRequestFilter implements FilteredDataSource.Predicate {
   public static final OtherRequestFilter INSTANCE;

   @Override
   public final boolean test(CacheEntry entry) {
      return entry.getValue() instanceof StationTableRequest;
   }

   static {
      OtherRequestFilter instance = new OtherRequestFilter();
      INSTANCE = instance;
   }

   private OtherRequestFilter() {
   }
}
