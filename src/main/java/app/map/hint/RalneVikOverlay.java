/*
 * Shows one item as a single map marker whose icon is drawn in the background. createLists places
 * a hint without a bitmap at the item's location. afterSetup then queues updateMarker on a shared
 * executor, which draws the icon into that hint and asks the callback to refresh the layer.
 */
package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.connection.display.BackgroundExecutor;
import app.connection.display.BitmapUtils;
import app.connection.display.RalneVikIcons;

import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.mapcore.R;

import java.util.Vector;

public class RalneVikOverlay extends AbstractHintLayer {
    public final RalneVikItem item;
    public final int maxDiameter;

    public RalneVikOverlay(Context context, RalneVikItem item, HintCallback callback) {
        super(context, callback);

        this.item = item;

        // Icon bitmaps are drawn at up to this pixel size.
        maxDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter);
    }

    @Override
    public void afterSetup() {
        Runnable task = this::updateMarker;
        BackgroundExecutor.executor.execute(task);
    }

    @Override
    public void createLists() {
        items = new Vector<>();
        hints = new Vector<>();

        // The bitmap stays null until updateMarker fills it in.
        HintItem hint = new HintItem(item.getLocation(), null, MarkerType.NORMAL);
        hint.zIndex += -0.001f;  // draw slightly below other markers
        hints.add(hint);
    }

    public final Bitmap renderIcon() {
        RalneVikIcons icons = new RalneVikIcons(context);
        Drawable drawable = icons.getDrawable(item);

        // Falls back to a placeholder image when no icon matches the item.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, R.drawable.haf_emoji_placeholder);
        }

        return BitmapUtils.createDrawableBitmap(context, drawable, maxDiameter);
    }

    public void updateMarker() {
        // Relies on createLists having placed the only hint at index 0. It runs on the executor
        // thread, then tells the callback to redraw.
        hints.get(0).bitmap = renderIcon();

        // With no callback the bitmap is still set, but nothing asks for a redraw.
        if (callback != null) {
            callback.onLayerUpdated(this);
        }
    }
}
