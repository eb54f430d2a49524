/*
 * Supplies tile URLs for a single floor by filling coordinates and a scale value into the floor's
 * URL and passing the result through ServiceUrl.resolveUrl. A null floor URL yields no tiles. The
 * layer counts as retina at a display density of 2 or more, but tiles are 512 pixels only when the
 * URL is also accepted by isScaleUrl.
 */
package app.tilelayer;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.data.model.Floor;
import app.hci.ServiceUrl;
import app.hci.util.HciUtilsKt;
import app.map.MapLayer2;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A MapLayer implementation that displays the tiles of a floor's URL.
 */
public class TileLayerSource implements MapLayer2 {

    public final String baseUrl;
    public final Context context;

    public boolean retina;
    public int tileSize;

    public TileLayerSource(@NonNull Floor floor, @NonNull Context context) {
        // Keeps the application context rather than the one passed in, so the layer does not hold
        // a reference to an Activity.
        this.context = context.getApplicationContext();

        this.baseUrl = floor.url;
        this.retina = context.getResources().getDisplayMetrics().density >= 2f;
        // A retina screen with a URL that isScaleUrl rejects keeps 256-pixel tiles, yet getTileUrl
        // still fills in scale "2".
        this.tileSize = retina && baseUrl != null && HciUtilsKt.isScaleUrl(baseUrl) ? 512 : 256;
    }

    @Override
    public boolean isOnlineOnly() {
        // The layer is online only, with no offline tile path.
        return true;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A floor without a URL produces no tiles at all.
        if (baseUrl == null) {
            return null;
        }

        String url = HciUtilsKt.replaceCoordinates(baseUrl, x, y, zoom);
        url = HciUtilsKt.replacePlaceholders(url, "scale", retina ? "2" : "1");

        try {
            url = ServiceUrl.resolveUrl(context, url);
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public int getMinZoom() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoom() {
        return Integer.MIN_VALUE;
    }

    @Override
    public float getZIndex() {
        return 1000;
    }

    @Override
    public void onAttach(RelativeLayout relativeLayout) {
    }

    @Override
    public void onDetach(RelativeLayout relativeLayout) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public String getOfflinePath() {
        return null;
    }

    @NonNull
    @Override
    public String getId() {
        return null;
    }

}
