/*
 * Loads the live map filters from the "livemapfilter" preferences when built and writes them back
 * in save(). Train numbers and trains without real-time data each have a three-way state stored by
 * enum name. The position mode is stored by name and falls back to the first available mode. Each
 * product's enabled flag is stored under its position in the list.
 */
package app.map.hint;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.pojo.LiveMapProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's filters of the live map: which products are shown, whether train numbers and trains
 * without real-time data are shown, and how train positions are computed. save() keeps them in
 * the app's preferences.
 */
public class LiveMapFilterSettings {

    public enum State {
        Activated,
        Deactivated,
        NotAvailable
    }

    public enum RtState {
        Activated,
        Deactivated,
        NotAvailable
    }

    public static final String PREFERENCES = "livemapfilter";

    public final Context context;
    public final List<LiveMapProduct> products;
    public final TalnolorDataTypes.ZugPosMode[] availableModes;
    public State trainNumbers = State.Deactivated;
    public RtState trainsWithoutRt = RtState.Deactivated;
    @Nullable
    public TalnolorDataTypes.ZugPosMode selectedMode;

    /**
     * Reads the saved filters; products without a saved state keep their own.
     */
    public LiveMapFilterSettings(@NonNull Context context, @Nullable List<LiveMapProduct> products, @Nullable TalnolorDataTypes.ZugPosMode[] availableModes) {
        // The application context keeps this object from holding on to an activity.
        this.context = context.getApplicationContext();
        this.products = products != null ? products : new ArrayList<LiveMapProduct>();
        this.availableModes = availableModes != null ? availableModes : new TalnolorDataTypes.ZugPosMode[0];
        SharedPreferences preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Saved values go through valueOf, so a stored name that matches no constant throws
        // IllegalArgumentException.
        trainNumbers = State.valueOf(preferences.getString("trainNumbers", trainNumbers.name()));
        trainsWithoutRt = RtState.valueOf(preferences.getString("trainsWithoutRt", trainsWithoutRt.name()));
        String mode = preferences.getString("zugPosMode", null);
        // Example: nothing saved and modes {A, B} gives A; nothing saved and no modes gives null.
        // A saved mode is used even when it is not among the available modes.
        selectedMode = mode != null ? TalnolorDataTypes.ZugPosMode.valueOf(mode)
                : this.availableModes.length > 0 ? this.availableModes[0] : null;
        for (int i = 0; i < this.products.size(); i++) {
            LiveMapProduct product = this.products.get(i);
            // Keys are "product0", "product1" and so on, so a saved flag follows the list
            // position, not the product itself.
            product.setEnabled(preferences.getBoolean("product" + i, product.getEnabled()));
        }
    }

    @NonNull
    public TalnolorDataTypes.ZugPosMode[] getAvailableModes() {
        return availableModes;
    }

    public void save() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("trainNumbers", trainNumbers.name())
                .putString("trainsWithoutRt", trainsWithoutRt.name());
        // A null mode writes nothing, so a mode saved earlier stays in the preferences.
        if (selectedMode != null) {
            editor.putString("zugPosMode", selectedMode.name());
        }
        for (int i = 0; i < products.size(); i++) {
            editor.putBoolean("product" + i, products.get(i).getEnabled());
        }
        // apply writes in the background and reports no failure to the caller.
        editor.apply();
    }
}
