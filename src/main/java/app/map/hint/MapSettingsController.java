package app.map.hint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;

import de.talnolor.maps.pojo.QuickSelectionItem;

import java.util.HashSet;
import java.util.Set;

/**
 * What the user chose in the mobility map's quick selection: the switched-on entries, the traffic
 * situation mode and the time the map shows (null for now). zoomSteps is the map's current zoom
 * level, against which the entries' minimum zoom levels are compared.
 */
public class MapSettingsController {
    public final Set<QuickSelectionItem> checkedItems = new HashSet<>();
    public final Set<QuickSelectionItem> uncheckedItems = new HashSet<>();
    public int trafficSituationMode;
    @Nullable
    public DateTime selectedTime;
    public int zoomSteps;

    /**
     * An entry not chosen yet is on when the configuration switches it on.
     */
    public boolean isChecked(@NonNull QuickSelectionItem item) {
        return checkedItems.contains(item) || (item.isEnabled && !uncheckedItems.contains(item));
    }


    public void setChecked(@NonNull QuickSelectionItem item, boolean checked) {
        if (checked) {
            checkedItems.add(item);
            uncheckedItems.remove(item);
        } else {
            checkedItems.remove(item);
            uncheckedItems.add(item);
        }
    }

    public void setTrafficSituationMode(int mode) {
        this.trafficSituationMode = mode;
    }

    @Nullable
    public DateTime getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(@Nullable DateTime time) {
        this.selectedTime = time;
    }
}
