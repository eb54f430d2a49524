/*
 * Builds tile URLs for one HaitiLayer by filling coordinate, scale, layer-name and host
 * placeholders into a base URL chosen at construction. updateLayers sets layerName by joining the
 * requested names with "+". When the name changes, it posts to the main thread either to remove
 * this layer from the map view, when the name is empty, or to update it. getTileUrl returns null
 * until a layer name is set and setEnabled(true) has been called, and also outside the layer's own
 * zoom bounds. Hosts are used in turn across calls.
 */
package app.tilelayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.hci.ServiceUrl;
import app.hci.util.HciUtilsKt;
import app.map.MapLayer2;

import de.talnolor.maps.pojo.HaitiLayer;
import de.talnolor.maps.screen.BasicMapScreen;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;

/**
 * A MapLayer implementation that displays the tiles of a HaitiLayer for a set of layer names.
 */
public class HaitiTileLayer implements MapLayer2 {

    public String baseUrl;
    public Context context;
    public String layerName;
    public boolean retina;
    /**
     * Index of the next host to use; it advances modulo hosts.length on each URL, so hosts "a,b,c"
     * are used as a, b, c, a, and so on.
     */
    public int hostIndex = 0;
    public HaitiLayer layer;
    public BasicMapScreen mapScreen;
    /**
     * Stays null when the layer has no hosts string, in which case the host placeholder is not
     * filled in.
     */
    public String[] hosts;
    public float zIndex = 1000;

    public boolean enabled;

    public HaitiTileLayer(@NonNull Context context, @NonNull HaitiLayer layer, @NonNull BasicMapScreen mapScreen) {
        this.layer = layer;
        this.mapScreen = mapScreen;
        this.context = context;
        this.retina = HciUtilsKt.isHighDensity(context);

        baseUrl = HciUtilsKt.getTileUrl(layer, this.retina);
        // If the layer has no retina URL, the plain URL is used instead, and retina stays true
        // only if isScaleUrl accepts that URL. retina decides both the scale value "2" and the 512
        // tile size.
        if (retina && baseUrl.isEmpty()) {
            baseUrl = HciUtilsKt.getTileUrl(layer, false);
            if (!HciUtilsKt.isScaleUrl(baseUrl))
                retina = false;
        }

        if (!TextUtils.isEmpty(layer.getHosts())) {
            hosts = layer.getHosts().split(",");
        }
    }

    @Override
    public boolean isOnlineOnly() {
        // A missing flag counts as false.
        return layer.isOnlyOnline() != null ? layer.isOnlyOnline() : false;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A null bound leaves that side open. getMinZoom and getMaxZoom report the whole int
        // range, so the layer's zoom limits are enforced only here, by returning null.
        if ((layer.getMaxZoomlevel() != null && zoom > layer.getMaxZoomlevel().intValue()) ||
                (layer.getMinZoomlevel() != null && zoom < layer.getMinZoomlevel().intValue()) ||
                TextUtils.isEmpty(layerName) || !enabled) {
            return null;
        }

        try {
            String url = ServiceUrl.resolveUrl(context, baseUrl);
            url = HciUtilsKt.replaceCoordinates(url, x, y, zoom);
            url = HciUtilsKt.replacePlaceholders(url, "scale", retina ? "2" : "1");
            url = HciUtilsKt.replacePlaceholders(url, "layer", layerName);
            if (hosts != null) {
                url = HciUtilsKt.replacePlaceholders(url, "host", hosts[hostIndex]);
                hostIndex = (hostIndex + 1) % hosts.length;
            }

            return new URL(url);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return retina ? 512 : 256;
    }

    @Override
    public int getTileHeight() {
        return retina ? 512 : 256;
    }

    @Override
    public int getMinZoom() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoom() {
        return Integer.MAX_VALUE;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void onAttach(RelativeLayout relativeLayout) { }

    @Override
    public void onDetach(RelativeLayout relativeLayout) { }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getOfflinePath() {
        return null;
    }

    @NonNull
    @Override
    public String getId() {
        return layer.getId();
    }

    public void updateLayers(Set<String> layers, boolean forceUpdate) {
        // Joins the names in the set's iteration order, for example {"a", "b"} gives "a+b"; an
        // empty set gives "".
        StringBuilder updatedLayerName = new StringBuilder();
        Iterator<String> iterator = layers.iterator();
        String layerNameConcatenation = "";
        while (iterator.hasNext()) {
            updatedLayerName.append(layerNameConcatenation).append(iterator.next());
            layerNameConcatenation = "+";
        }

        // forceUpdate reposts even when the joined name is unchanged.
        if (!updatedLayerName.toString().equals(layerName) || forceUpdate) {
            layerName = updatedLayerName.toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread and reads layerName at that time, so a newer
                    // updateLayers call may already have replaced the value.
                    if (TextUtils.isEmpty(layerName)) {
                        mapScreen.mapView.removeLayer(HaitiTileLayer.this);
                    } else {
                        // Holds the mapScreen monitor during the update, which serialises it with
                        // any other code that synchronises on mapScreen.
                        synchronized (mapScreen) {
                            mapScreen.mapView.updateLayer(HaitiTileLayer.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HaitiTileLayer) {
            // Two HaitiTileLayers compare equal when the hash codes of their layer ids match,
            // which keeps equals consistent with hashCode below.
            return hashCode() == (o.hashCode());
        }

        // Any other type falls back to Object identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return layer.getId().hashCode();
    }

}
