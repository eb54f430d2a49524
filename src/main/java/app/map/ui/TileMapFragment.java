/*
 * Shows one map network as a zoomable, non-rotating tile map. The map view is built once in
 * onCreateView and reused after that. A zipped map reads its tiles from a zip source; any other
 * map reads from files with download support, using a base URL derived from the map's uri. The
 * minimum zoom is chosen from the screen size and tile size, and back navigation leads to
 * parentPage.
 */
package app.map.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.map.hint.MapNetwork;
import app.ui.BaseFragment;
import app.haconmap.core.tiles.TileProvider;
import app.haconmap.core.tiles.providers.TileProviderType;
import app.haconmap.core.tiles.sources.TileCache;
import app.haconmap.core.tiles.sources.TileSource;
import app.haconmap.core.tiles.sources.ZipTileSource;
import app.haconmap.core.tiles.sources.FileTileSource;
import app.haconmap.core.projection.TileProjection;

import de.talnolor.common.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.tracking.Webbug;

/**
 * A fragment that represents a tile-map
 */
public class TileMapFragment extends BaseFragment {
    public MapNetwork selectedMap;

    public MapView mapView;
    /**
     * The page to navigate back to
     */
    public final BaseFragment parentPage;

    /**
     * pendingNavigation returns to parentPage. The legend menu item is registered but hidden.
     */
    public TileMapFragment(BaseFragment parentPage, MapNetwork selectedMap) {
        super();
        this.parentPage = parentPage;
        this.selectedMap = selectedMap;
        pendingNavigation = () -> navigateTo(parentPage);
        markMenuDirty();
        addMenuItemWithIcon(R.string.haf_title_legend_page, de.talnolor.android.R.drawable.haf_action_info,
                0, this::onLegendClick).setVisible(false);

    }

    /**
     * Returns null until onCreateView has built mapView.
     */
    @Override
    public View createContentView() {
        return mapView;
    }
    
    public final void onLegendClick() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle2(selectedMap.getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new MapView(getContext());
            TileCache cache = new TileCache(getContext(), 0, 18);
            TileProvider provider = new TileProvider(getContext(), cache, mapView);
            TileSource tileSource;
            if (selectedMap.isZipped()) {
                tileSource = new ZipTileSource(getContext(), 256, selectedMap.getName());
                provider.addProviderType(TileProviderType.ZIPFILE);
            } else {
                String baseUrl = null;
                String uriS = selectedMap.json.optString("uri");
                if (!"".equals(uriS)) {
                    try {
                        Uri uri = Uri.parse(uriS);
                        String path = uri.getEncodedPath();
                        // The base URL is the uri cut back to its last path slash, with query and
                        // fragment removed. Example: path /a/b/t.png with a query gives the same
                        // uri with path /a/b and no query. A uri with no path or no slash throws
                        // inside the try, so baseUrl stays null, as it does for an empty uri.
                        baseUrl = uri.buildUpon().encodedPath(path.substring(0, path.lastIndexOf('/')))
                                .encodedQuery(null).encodedFragment(null).build().toString();
                    } catch (Exception e) {
                        baseUrl = null;
                    }
                }

                tileSource = new FileTileSource(getContext(), 0, 4, 256, selectedMap.getName(), baseUrl);
                provider.addProviderType(TileProviderType.FILESYSTEM);
                provider.addProviderType(TileProviderType.DOWNLOAD);
            }
            mapView.setTileProvider(provider);
            mapView.setTileSource(tileSource);
            mapView.setRotationEnabled(false);

            // zoom level at which the larger screen side is covered by tiles
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // Picks the zoom at which tiles cover the larger screen side: log2 of side over tile
            // size, truncated by the cast. Example: 1920 px over 256 px tiles is below 8, whose
            // log2 is below 3, so the minimum zoom is 2.
            int maxDimension = (int) (Math.log((height > width ? height : width) / mapView.projection.getTileSize()) / Math.log(2.));
            mapView.setMinZoomLevel(maxDimension);
            mapView.setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_background));
        }
        // Screen tracking runs on every view creation, not only the first.
        Webbug.trackScreen(getActivity(), "networkmap");
        return mapView;
    }
}
