/*
 * Acts as an invisible go-between: it launches the station finder restricted to the current
 * position and, when a station is picked, passes it to the shop library as a location before
 * finishing. The location getters read the result intent's extras each time they are called. A
 * cancelled pick finishes the activity without setting any location.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import de.rendavia.mticket.TICKeosMobileShopLocation;
import de.rendavia.mticket.TickeosLibrary;

public class StationFinderActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the activity is being recreated while the finder is already open;
        // launching again would stack a second finder, and the pending result still reaches
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        final Intent stationFinderIntent = new Intent("de.talnolor.android.ACTION_GET_STOP");
        stationFinderIntent.setClassName(this, "de.talnolor.android.StationFinder");
        stationFinderIntent.putExtra("showtitle", "");
        stationFinderIntent.putExtra("showhint", "");
        stationFinderIntent.putExtra("filter.currentPos", true);
        startActivityForResult(stationFinderIntent, 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            TickeosLibrary.setLocationResult(this, new TICKeosMobileShopLocation() {

                @Override
                public Location getTMSGeoLocation() {
                    // Missing extras default to 0, which gives a point at 0,0; for example x =
                    // 13400000 divided by 1000000 gives longitude 13.4.
                    int x = data.getIntExtra("station.geo.x", 0);
                    int y = data.getIntExtra("station.geo.y", 0);
                    // coordinates are delivered in millionths of a degree
                    Location location = new Location("de.talnolor.android.StationFinder");
                    location.setLongitude(x / 1000000d);
                    location.setLatitude(y / 1000000d);

                    return location;
                }

                @Override
                public String getTMSIdentifier() {
                    // A missing id becomes the string "-1".
                    return data.getIntExtra("station.id", -1) + "";
                }

                @Override
                public String getTMSName() {
                    return data.getStringExtra("station.name");
                }

                @Override
                public String getTMSRegion() {
                    return null;
                }

                @Override
                public int getTMSType() {
                    return 0;
                }

            });
        }

        // Runs for every result code, so the activity never stays open after the finder returns.
        finish();
    }

}
