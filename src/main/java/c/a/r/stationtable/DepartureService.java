/*
 * Holds the app-wide station-board request as one stored state, restores it from storage when the
 * class loads, and writes it back according to the STATIONTABLE_REQUEST_OPTIONS_PERSIST setting.
 * The static block deserializes the string kept under keyPrefix and uses it as a whole only when
 * the setting is ALL or WITHOUT_DIRECTION. Otherwise a fresh request starts out. Changes go
 * through modify with small function objects (SetTime, SetDeparture) or through update with a new
 * request. validateValue keeps the direction on a board tab the configuration offers, and
 * CopyRequest makes copies through a serialize-and-parse round trip.
 */
package c.a.r.stationtable;

import app.main.AppConfigBase;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;
import app.request.task.StoredState;
import app.core.search.departure.DepartureOptions;
import app.core.search.location.LocationProvider;

import de.talnolor.app.MainConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DepartureService extends StoredState<StationTableRequest> implements DepartureOptions, LocationProvider {
   /**
    * Static field initializers and static blocks run in textual order, so this instance exists
    * before the static block below reads its storage and keyPrefix.
    */
   public static final DepartureService instance = new DepartureService();

   static {
      String stored = instance.storage.getString(instance.keyPrefix);
      StationTableRequest previous = null;
      StationTableRequest restored;
      if (stored != null) {
         restored = ConnectionListItem.deserialize(StationTableRequest.class, stored);
      } else {
         restored = null;
      }
      AppConfigBase config = MainConfig.instance2;
      Intrinsics.checkExpressionValueIsNotNull(config, "config");
      String persistMode = config.settings.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF");
      StationTableRequest initial;
      // With the default OFF, or any value other than these two, the restored request is not used
      // as the value itself. It still hands over its location, time and direction below.
      if (persistMode.equals("ALL") || persistMode.equals("WITHOUT_DIRECTION")) {
         initial = restored;
      } else {
         initial = null;
      }
      if (initial == null) {
         initial = new StationTableRequest();
      }
      // A stored request that is not used as a whole still passes on location, time and direction
      if (restored != null) {
         // When the restored request became the initial value itself, previous stays null, so
         // nothing is copied onto itself.
         if (restored != initial) {
            previous = restored;
         }
         if (previous != null) {
            initial.location = previous.location;
            initial.setTime(previous.time, false);
            initial.departure = previous.departure;
         }
      }
      // The same object becomes both the default and the current value.
      instance.setDefaultValue(initial);
      instance.update(initial);
   }

   public DepartureService() {
      super(new StationTableRequest(), CopyRequest.INSTANCE, "AbfahrtRequest");
   }

   @Override
   public boolean isDeparture() {
      return value.departure;
   }

   @Override
   public DateTime getTime() {
      DateTime time = value.time;
      // Returns a new DateTime built from the stored one, or null when the request has no time.
      return time != null ? new DateTime(time) : null;
   }

   @Override
   public void validateValue(StationTableRequest request) {
      if (request != null) {
         if (request.departure && !MainConfig.instance2.hasStationTableTab("DEPARTURE")) {
            request.departure = false;
         } else if (!request.departure && !MainConfig.instance2.hasStationTableTab("ARRIVAL")) {
            request.departure = true;
         }

      } else {
         Intrinsics.throwJavaNpe("value");
         throw null;
      }
   }

   @Override
   public void persist(StationTableRequest request) {
      AppConfigBase config = MainConfig.instance2;
      Intrinsics.checkExpressionValueIsNotNull(config, "config");
      String serialized;
      // Only ALL stores the full serialized form. Any other value, OFF included, still stores
      // describe(1024). Because 1024 is 0x400, StationTableRequest.describe then leaves out the
      // possible destinations and the text filter.
      if (config.settings.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF").equals("ALL")) {
         serialized = request.serialize();
      } else {
         serialized = request.describe(1024);
      }

      Intrinsics.checkExpressionValueIsNotNull(serialized, "if (config.isPersistStat\u2026HOUT_DIRECTION)\n        }");
      storage.putString(keyPrefix, serialized);
   }

   public final void refreshRequest() {
      ConnectionListItem current = this.value;
      // The new request carries only location, time and direction, so trip, stop, filters and
      // destinations of the current value are dropped.
      this.update(new StationTableRequest(((StationTableRequest)current).location, ((StationTableRequest)current).time, ((StationTableRequest)current).departure));
   }

   @Override
   public void setDeparture(boolean departure) {
      this.modify(new SetDeparture(departure));
   }

   @Override
   public void setTime(DateTime time) {
      this.modify(new SetTime(time));
   }

   /**
    * Copies a request through the StationTableRequest(StationTableRequest) constructor, which
    * re-parses serialize() output. Fields kept out of the stored form, such as trip, stop,
    * typeFilter and realtimeMode, therefore come back at their defaults.
    */
   public static final class CopyRequest extends Lambda<StationTableRequest> implements Function1<StationTableRequest, StationTableRequest> {
      public static final CopyRequest INSTANCE = new CopyRequest();

      public CopyRequest() {
         super(1);
      }

      @Override
      public StationTableRequest invoke(StationTableRequest request) {
         if (request != null) {
            return new StationTableRequest(request);
         } else {
            Intrinsics.throwJavaNpe("it");
            throw null;
         }
      }
   }

   public static final class SetTime extends Lambda<Unit> implements Function1<StationTableRequest, Unit> {
      public final DateTime time;

      public SetTime(DateTime time) {
         super(1);
         this.time = time;
      }

      @Override
      public Unit invoke(StationTableRequest request) {
         if (request != null) {
            request.setTime(this.time, false);
            return Unit.INSTANCE;
         } else {
            Intrinsics.throwJavaNpe("$receiver");
            throw null;
         }
      }
   }

   public static final class SetDeparture extends Lambda<Unit> implements Function1<StationTableRequest, Unit> {
      public final boolean departure;

      public SetDeparture(boolean departure) {
         super(1);
         this.departure = departure;
      }

      @Override
      public Unit invoke(StationTableRequest request) {
         if (request != null) {
            request.departure = this.departure;
            return Unit.INSTANCE;
         } else {
            Intrinsics.throwJavaNpe("$receiver");
            throw null;
         }
      }
   }
}
