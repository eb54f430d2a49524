/*
 * Shows one location as a single hint marker with a round bitmap it draws itself. The fields are
 * set before setup() runs, so anything setup calls on this layer, such as createLists, already
 * sees the location and type.
 */
package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;

import de.talnolor.data.Location;

import java.util.Vector;

/**
 * A hint layer with a single marker for one location.
 */
public class LocationHintLayer extends AbstractHintLayer {

    public final Location location;
    public final MarkerType markerType;

    public LocationHintLayer(Context context, @NonNull Location location, MarkerType markerType, HintCallback callback) {
        super(context, callback);
        this.location = location;
        this.markerType = markerType;
        setup();
    }

    @Override
    public void createLists() {
        // Both lists are replaced; items stays empty and the only entry is in hints.
        items = new Vector<>();
        hints = new Vector<>();
        hints.add(new HintItem(location, createMarkerBitmap(), markerType));
    }

    /**
     * A plain round marker of the default diameter: dark blue with a white rim.
     */
    public Bitmap createMarkerBitmap() {
        // diameter comes from the base layer; the floor of 1 keeps createBitmap from being given a
        // zero or negative size.
        int size = Math.max(1, diameter);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.rgb(0x1a, 0x3c, 0x8c));
        // Example: size 40 draws a white disc of radius 20 under a blue one of radius 15, leaving
        // a 5 pixel rim; below size 8 the rim stays 1 pixel wide.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - Math.max(1f, size / 8f), paint);
        return bitmap;
    }
}
