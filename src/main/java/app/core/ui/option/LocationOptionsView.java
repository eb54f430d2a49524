package app.core.ui.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.r.cache.CacheEntry;

import de.talnolor.data.Location;

import java.util.List;

/**
 * A list of places to pick from, one row each (a favourite marked); the picked place goes to the
 * listener.
 */
public class LocationOptionsView extends LinearLayout {

    /**
     * Hears the place picked, with the row that showed it.
     */
    public interface Listener {
        void onLocation(@NonNull View view, Location location);
    }

    @Nullable
    public Listener listener;

    public LocationOptionsView(Context context) {
        this(context, null);
    }

    public LocationOptionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLocations(@NonNull List<CacheEntry<Location>> entries) {
        removeAllViews();
        for (CacheEntry<Location> entry : entries) {
            TextView row = new TextView(getContext());
            String name = entry.getValue().getName();
            row.setText(entry.isFavorite() ? getContext().getString(de.talnolor.common.R.string.haf_mytrips_favorite, name) : name);
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onLocation(v, entry.getValue());
                }
            });
            addView(row);
        }
    }
}
