package app.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import c.a.r.stationtable.StationTableRequest;

import de.talnolor.shortcuts.ShortcutType;

/**
 * A home-screen shortcut to the station board of a request: its intent opens the main activity
 * with the request in its stored form, which shows that board.
 */
public class StationTableShortcut {

    public static final String ACTION = "de.talnolor.android.ACTION_SHOW_STATIONTABLE";
    public static final String EXTRA_REQUEST = "de.talnolor.android.EXTRA_STATIONTABLE_REQUEST";

    @NonNull
    public final StationTableRequest request;

    public StationTableShortcut(@NonNull StationTableRequest request) {
        this.request = request;
    }

    public ShortcutType getType() {
        return ShortcutType.STATION_TABLE;
    }

    /**
     * The name the shortcut is offered under: the station's name.
     */
    @NonNull
    public String getDefaultName() {
        return request.location != null && request.location.getName() != null ? request.location.getName() : "";
    }

    @NonNull
    public Intent createIntent(@NonNull Context context) {
        return new Intent(ACTION).setClassName(context, "de.talnolor.main.TalnolorApp")
                .putExtra(EXTRA_REQUEST, request.serialize());
    }

    @NonNull
    public ShortcutInfoCompat createShortcutInfo(@NonNull Context context, @NonNull String name) {
        return new ShortcutInfoCompat.Builder(context, getType().name() + ":" + request.serialize().hashCode())
                .setShortLabel(name.isEmpty() ? getDefaultName() : name)
                .setIcon(IconCompat.createWithResource(context, de.talnolor.android.R.drawable.app_icon))
                .setIntent(createIntent(context))
                .build();
    }
}
