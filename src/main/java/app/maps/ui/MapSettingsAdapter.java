/*
 * Builds, once in the constructor, a fixed list of controls for the map settings panel from the
 * quick-selection items and serves them by position. Items with a layer reference become labelled
 * check boxes with an icon. Items with a settings reference become a traffic mode control, a
 * view-mode check box or a time button, chosen by the settings id. All check boxes share one
 * listener that reads the item back from the view tag and hands the new state to the controller.
 * The time button opens a date/time picker whose result is written to the controller and then
 * shown as the button summary.
 */
package app.maps.ui;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.hint.MapSettingsController;
import app.main.ScreenHost;
import app.data.model.DateTime;
import app.util.HafasUtils;
import app.ui.BaseFragment;
import app.ui.option.BaseAdapter2;
import app.core.display.ProductSelection;
import app.connection.display.ProductIcon;
import app.connection.display.BitmapUtils;
import app.settings.DateTimePickerDialogFragment;

import de.talnolor.android.R;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.pojo.SettingsLayer;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ProductCheckBox;
import de.talnolor.ui.view.TrafficSettingsControl;

import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

public class MapSettingsAdapter extends BaseAdapter2
{
    /**
     * Supplies the context for building controls and the page host used to open the time picker.
     */
    public ScreenHost mapView;
    /**
     * Filled only in the constructor, in item order; getCount and getView read it, so positions
     * follow the order of the items passed in.
     */
    public List<View> views = new LinkedList();
    public MapSettingsController controller;
    /**
     * True when at least one layer label got the asterisk marker for a minimum zoom level.
     */
    public boolean hasMinZoomWarning;

    public MapSettingsAdapter(ScreenHost mapView, List<QuickSelectionItem> items, MapSettingsController controller) {
        this.mapView = mapView;
        this.controller = controller;
        SettingsCheckListener settingsCheckListener = new SettingsCheckListener();
        Resources resources = this.mapView.getContext().getResources();
        hasMinZoomWarning = false;
        // Items with neither a layer nor a settings reference add no view, and neither do settings
        // items with an id other than TRAFFIC, VIEW_MODE or TIME.
        for (QuickSelectionItem quickSelectionItem : items) {
            if (quickSelectionItem.getLayerRef() != null) {
                // A layer is flagged when its minimum zoom is greater than the controller's
                // zoomSteps and below 50; with zoomSteps 14, a min zoom of 16 is flagged, while 60
                // or 12 is not.
                boolean min = quickSelectionItem.getLayerRef().getMinZoomlevel() != null &&
                        quickSelectionItem.getLayerRef().getMinZoomlevel() > controller
                        .zoomSteps && quickSelectionItem.getLayerRef().getMinZoomlevel() < 50;
                if (min) {
                    hasMinZoomWarning = true;
                }
                ProductCheckBox checkBox = new ProductCheckBox(this.mapView.getContext());
                // The label is the string resource named by nameKey; when no such resource exists,
                // getIdentifier returns 0 and the check box gets no text.
                int testId = resources.getIdentifier(quickSelectionItem.getLayerRef().getNameKey(), "string", this.mapView.getContext()
                        .getApplicationInfo().packageName);
                if (testId != 0) {
                    checkBox.setText(resources.getString(testId) + (min ? " *" : ""));
                }
                // Icon lookup order is the drawable named by iconKey, then the map drawable for
                // the first entry of the product mask keys, then a POI drawable for the first
                // category.
                int iconId = 0;
                if (quickSelectionItem.getLayerRef().getIconKey() != null) {
                    iconId = this.mapView.getContext().getResources()
                                         .getIdentifier(quickSelectionItem.getLayerRef().getIconKey(), "drawable", this.mapView.getContext().getPackageName());
                }
                // The POI branch is an else-if of this test, so it is tried only when the product
                // mask is null; a mask that selects no products leaves iconId at 0 and no icon is
                // set.
                if (iconId == 0 && quickSelectionItem.getLayerRef().getProductMask() != null) {
                    ProductSelection productSelection = new ProductSelection(mapView.getContext(), R.array.haf_prodgroups_default, quickSelectionItem.getLayerRef().getProductMask());
                    if (productSelection.products.length > 0) {
                        ProductIcon pi = new ProductIcon(productSelection.context, productSelection.getKeys(de.talnolor.common.R.array.haf_prodgroup_keys)[0]);
                        iconId = pi.getMapDrawableRes();
                    }
                } else if (iconId == 0 && quickSelectionItem.getLayerRef().getPoiCategory() != null &&
                        !quickSelectionItem.getLayerRef().getPoiCategory().isEmpty()) {
                    // The drawable name is haf_map_loc_ followed by the first POI category, with
                    // haf_poi_default passed as the fallback resource.
                    iconId = BitmapUtils.getDrawableResId(mapView.getContext(), "haf_map_loc_" + quickSelectionItem.getLayerRef()
                                                                                                             .getPoiCategory().get(0), R.drawable.haf_poi_default);
                }
                if (iconId != 0) {
                    checkBox.setProductIcon(iconId);
                }
                // The item is stored in the tag so the shared SettingsCheckListener can tell which
                // item a toggled box stands for.
                checkBox.setTag(de.talnolor.common.R.id.tag_mobilitymap_settings_data, quickSelectionItem);
                // The initial state is set before the listener is attached, so this call reports
                // nothing to the controller.
                checkBox.setChecked(this.controller.isChecked(quickSelectionItem));
                checkBox.setOnCheckedChangeListener(settingsCheckListener);
                views.add(checkBox);
            } else if (quickSelectionItem.getSettingsRef() != null) {
                MapSettingsController ctrl = controller;
                SettingsLayer layerRef = quickSelectionItem.getSettingsRef();
                if ("TRAFFIC".equals(layerRef.getId())) {
                    TrafficSettingsControl control = new TrafficSettingsControl(mapView.getContext());
                    control.setMode(ctrl.trafficSituationMode);
                    control.setIcon(BitmapUtils.getDrawable(mapView.getContext(), quickSelectionItem.getSettingsRef()
                                                                                                         .getIconKey()));
                    // The callback writes the chosen traffic mode straight to the controller;
                    // Unit.INSTANCE is returned because the setter takes a Kotlin function.
                    control.setOnTrafficSituationModeChanged(i -> {
                        ctrl.setTrafficSituationMode(i);
                        return Unit.INSTANCE;
                    });
                    this.views.add(control);
                } else if ("VIEW_MODE".equals(layerRef.getId())) {
                    ProductCheckBox checkBox = new ProductCheckBox(mapView.getContext());
                    checkBox.setTag(de.talnolor.common.R.id.tag_mobilitymap_settings_data, quickSelectionItem);
                    checkBox.setChecked(ctrl.isChecked(quickSelectionItem));
                    checkBox.setText(de.talnolor.common.R.string.haf_mobilitymap_view_mode);
                    checkBox.setProductIcon(R.drawable.haf_ic_plus);
                    checkBox.setOnCheckedChangeListener(settingsCheckListener);
                    this.views.add(checkBox);
                } else if ("TIME".equals(layerRef.getId())) {
                    ComplexButton timeSettingsButton = (ComplexButton) View.inflate(mapView.getContext(), R.layout.haf_view_mobilitymap_settings_button, null);
                    timeSettingsButton.setLeftImage(R.drawable.haf_ic_time);
                    timeSettingsButton.setTitleText(de.talnolor.common.R.string.haf_mobilitymap_time);
                    // The summary shows the controller's selected time, or a deactivated text when
                    // none is set; updateSummary repeats this choice after a pick.
                    if (ctrl.selectedTime != null) {
                        timeSettingsButton.setSummaryText(HafasUtils.formatTime(mapView.getContext(), ctrl.selectedTime));
                    } else {
                        timeSettingsButton.setSummaryText(de.talnolor.common.R.string.haf_mobilitymap_time_deactivated);
                    }
                    // The holder is not stored: it registers itself as the button's click
                    // listener, which keeps it reachable.
                    new TimeSettingsHolder(timeSettingsButton);
                    this.views.add(timeSettingsButton);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Out-of-range positions, negatives included, yield null instead of throwing.
        if (position <= -1 || position >= getCount()) {
            return null;
        }
        return this.views.get(position);
    }

    @Override
    @Nullable
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

    /**
     * Shared by every check box built above, both layer and view-mode ones.
     */
    public class SettingsCheckListener implements ProductCheckBox.OnCheckedChangeListener {
        public void onCheckedChanged(ProductCheckBox productCheckBox, boolean checked) {
            controller.setChecked((QuickSelectionItem) productCheckBox.getTag(de.talnolor.common.R.id.tag_mobilitymap_settings_data), checked);
        }
    }

    /**
     * Binds the time button to the date/time picker and refreshes its summary after a selection.
     */
    public class TimeSettingsHolder implements View.OnClickListener {
        public ComplexButton button;

        public TimeSettingsHolder(@NonNull ComplexButton complexButton) {
            this.button = complexButton;
            complexButton.setOnClickListener(this);
        }

        public final void updateSummary() {
            // The text update is posted to the main looper, so the button is changed on the UI
            // thread whichever thread calls this.
            new Handler(Looper.getMainLooper()).post(
                    () -> {
                        if (controller.getSelectedTime() != null) {
                            button.setSummaryText(HafasUtils.formatTime(
                                    mapView.getContext(),
                                    controller.getSelectedTime()
                            ));
                        } else {
                            button.setSummaryText(de.talnolor.common.R.string.haf_mobilitymap_time_deactivated);
                        }
                    }
            );
        }

        @Override
        public void onClick(View view) {
            // The picker is shown as a page through the host's page navigation, with the current
            // page passed as its parent.
            BaseFragment parentScreen = mapView.getPageHost().getCurrentPage();
            // The callback ignores the flag, stores the picked time in the controller and then
            // refreshes the summary; when no time is selected yet, the picker starts from a new
            // DateTime.
            DateTimePickerDialogFragment timeScreen = new DateTimePickerDialogFragment(parentScreen, (time, flag) -> {
                controller.setSelectedTime(time);
                updateSummary();
            }, controller.selectedTime == null ? new DateTime() : controller.selectedTime, true);
            mapView.getPageHost().showPage(timeScreen);
        }
    }
}
