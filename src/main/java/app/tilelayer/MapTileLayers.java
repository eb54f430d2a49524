/*
 * Builds one TileLayer for each non-null URL of a MapMode. Retina URLs are preferred on
 * high-density screens, and the plain URLs are used when no retina layer was produced. showLayers
 * and hideLayers add every TileLayer to the map screen or remove every one from it. Each TileLayer
 * expands its URL once per host and then uses those variants in turn on successive tile requests.
 * The outer instance holds state shared by all its TileLayers: the context, the retina flag and a
 * single notice view. Only a layer with zIndex 0 creates that view when attached, and any layer
 * removes it when detached.
 */
package app.tilelayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.hci.ServiceUrl;
import app.hci.util.HciUtilsKt;
import app.map.callback.OfflineSupportCallback;
import app.map.MapLayer2;
import app.map.hint.OfflineTileRegistry;
import app.map.overlay.MapModeController;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.screen.BasicMapScreen;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a MapMode as tile layers, one for each of its URLs.
 */
public class MapTileLayers {

    public Context context;
    public MapMode mapMode;
    public BasicMapScreen mapScreen;
    public boolean retina;
    public TextView noticeView;
    public OfflineSupportCallback layerCallback;

    public List<TileLayer> tileLayers = new ArrayList<>();

    public MapTileLayers(Context context, MapMode mapMode, BasicMapScreen mapScreen, OfflineSupportCallback layerCallback) {
        this.context = context;
        this.mapMode = mapMode;
        this.mapScreen = mapScreen;
        this.retina = HciUtilsKt.isHighDensity(context);
        this.layerCallback = layerCallback;


        // null here means the hosts placeholder is not expanded, and each TileLayer keeps a single
        // URL.
        String[] mapHosts = TextUtils.isEmpty(this.mapMode.getHosts()) ? null : this.mapMode.getHosts().split(",");

        // zIndex is the URL's list index times 100, and null entries still use up an index, so
        // retina URLs [u0, null, u2] give layers at 0 and 200.
        if (retina && this.mapMode.getRetinaUrls() != null && this.mapMode.getRetinaUrls().size() > 0) {
            for (int i = 0; i < this.mapMode.getRetinaUrls().size(); i++) {
                if (this.mapMode.getRetinaUrls().get(i) != null) {
                    String url = HciUtilsKt.expandUrlPlaceholders(this.mapMode.getRetinaUrls().get(i));
                    tileLayers.add(new TileLayer(i * 100, 512, url, mapHosts));
                }
            }
        }

        // Falls back to the plain URLs when the screen is not retina, or when every retina URL was
        // null or the list was empty.
        if (!retina || tileLayers.isEmpty()) {
            if (this.mapMode.getUrls() != null && this.mapMode.getUrls().size() > 0) {
                for (int i = 0; i < this.mapMode.getUrls().size(); i++) {
                    if (this.mapMode.getUrls().get(i) != null) {
                        String url = HciUtilsKt.expandUrlPlaceholders(this.mapMode.getUrls().get(i));
                        // A plain URL gets 512-pixel tiles on retina screens only if isScaleUrl
                        // accepts it; otherwise it uses 256.
                        int tileSize = retina && HciUtilsKt.isScaleUrl(url) ? 512 : 256;
                        tileLayers.add(new TileLayer(i * 100, tileSize, url, mapHosts));
                    }
                }
            }
        }

    }

    public String getId() {
        return mapMode.getId();
    }

    public void showLayers() {
        for (TileLayer tileLayer : this.tileLayers) {
            mapScreen.addLayer(tileLayer);
        }
    }

    public void hideLayers() {
        for (TileLayer tileLayer : this.tileLayers) {
            mapScreen.removeLayer(tileLayer);
        }
    }

    public class TileLayer implements MapLayer2 {
        public List<String> urls = new ArrayList<>();
        public int tileSize;
        public float zIndex;
        /**
         * Starts at -1 so that the first request uses index 0; with two host variants the requests
         * go 0, 1, 0, and so on.
         */
        public int currentIndex = -1;

        public boolean enabled;

        public TileLayer(float zIndex, int tileSize, String url, String... hosts) {
            this.zIndex = zIndex;
            this.tileSize = tileSize;
            // mapHosts is a String[], so it arrives here as the varargs array itself. A null array
            // keeps the URL unchanged, while hosts "a,b" give two URLs, one per host.
            if (hosts != null) {
                for (String host : hosts) {
                    urls.add(HciUtilsKt.replacePlaceholders(url, "host", host));
                }
            } else {
                urls.add(url);
            }
        }

        @Override
        public float getZIndex() {
            return zIndex;
        }

        @NonNull
        @Override
        public String getId() {
            // Every TileLayer of a mode shares the mode's id.
            return mapMode.getId();
        }

        @Override
        public boolean isOnlineOnly() {
            return false;
        }

        @Override
        public URL getTileUrl(int zoom, int x, int y) {
            if (!enabled) {
                return null;
            }

            // A mode that has notice text but no notice view on screen gets this layer removed
            // from the map, posted to the main thread, although this request still returns a URL.
            if (!TextUtils.isEmpty(getNoticeText(mapMode)) && noticeView == null) {
                new Handler(Looper.getMainLooper()).post(() -> mapScreen.removeLayer(this));
            }

            currentIndex = (currentIndex+1)%urls.size();
            // Coordinates are filled in first, then the scale value, which is "2" on retina
            // screens; the result is then passed through ServiceUrl.resolveUrl.
            String url = HciUtilsKt.replacePlaceholders(HciUtilsKt.replaceCoordinates(urls.get(currentIndex), x, y, zoom), "scale", retina ? "2" : "1");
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
            // Uses the offline support's zoom limits when they are set, and otherwise the whole
            // int range.
            return mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMinZoomlevel() != null ?
                    mapMode.getOfflineSupport().getMinZoomlevel() : Integer.MIN_VALUE;
        }

        @Override
        public int getMaxZoom() {
            return mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMaxZoomlevel() != null ?
                    mapMode.getOfflineSupport().getMaxZoomlevel() : Integer.MAX_VALUE;
        }

        @Override
        public void onAttach(RelativeLayout relativeLayout) {
            String noticeText = getNoticeText(mapMode);
            if (!TextUtils.isEmpty(noticeText) && relativeLayout != null) {
                // Only one notice view exists per MapMode, and only the layer at zIndex 0 creates
                // it.
                if (noticeView == null && zIndex == 0) {
                    noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, relativeLayout, false);
                    noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                    noticeView.setText(noticeText);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Inserted at child index 0, so it is drawn beneath the other children, and it
                    // is aligned to the bottom-right corner; LinkMovementMethod makes links in the
                    // text clickable.
                    relativeLayout.addView(noticeView, 0, layoutParams);
                }
            }
        }

        public final String getNoticeText(MapMode mapMode) {
            if (mapMode.getNotice() != null) {
                return mapMode.getNotice();
            } else {
                // An explicit notice wins; otherwise the string resource named by the notice key
                // is used, or null if there is none.
                return HafasUtils.getStringByNameOrDefault(context, mapMode.getNoticeKey(), null);
            }
        }

        @Override
        public void onDetach(RelativeLayout relativeLayout) {
            // Any layer's detach clears the shared view, so a later attach by the zIndex 0 layer
            // can create it again.
            if (noticeView != null && relativeLayout != null) {
                relativeLayout.removeView(noticeView);
                noticeView = null;
            }
        }

        @Override
        public void setEnabled(boolean bEnabled) {
            enabled = bEnabled;
        }

        @Override
        public String getOfflinePath() {
            if (layerCallback != null) {
                // Any non-null layerCallback must be a MapModeDownloadStarter or this cast throws.
                // The path is looked up by the starter's mode id, not by this layer's mapMode.
                MapModeController.MapModeDownloadStarter starter = (MapModeController.MapModeDownloadStarter) layerCallback;
                return OfflineTileRegistry.getInstance().getTilePath(starter.mode.getId(), context);
            }
            return null;
        }

    }
}
