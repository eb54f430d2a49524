/*
 * Settings page for the live map filter that binds a product list, two checkboxes, a train
 * position mode button and an OK button to one LiveMapFilterSettings object. Each change is
 * written into that object and saved at once, so there is no separate apply step. The OK button
 * only swaps back to the navigation fragment. Controls absent from the layout are skipped, and
 * options the filter marks as not available are hidden.
 */
package app.map.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.hci.task.AppUtils;
import app.map.hint.LiveMapFilterSettings;
import app.map.hint.MapSettings;
import app.map.hint.SettingsState;
import app.ui.dialog.DialogHelper;
import app.planner.option.ProductAdapter;
import app.ui.BaseFragment;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.CustomListView;

public class LiveMapSettingsFragment extends SettingsBaseFragment {

    /**
     * Source of display options; only the train number option flag is read here.
     */
    public MapSettings talnolorContext;
    /**
     * Set through setSettings; the product adapter receives whatever value this holds when the
     * view is created.
     */
    public SettingsState settings;
    public BaseFragment navigation;
    public ComplexButton trainPosModeButton;
    public ProductAdapter productAdapter;
    /**
     * Shared, mutable filter state: the product, checkbox and mode controls read it, and the
     * listeners write into it and persist it with save().
     */
    public LiveMapFilterSettings filterSettings;

    public LiveMapSettingsFragment(BaseFragment navigation, MapSettings talnolorContext, LiveMapFilterSettings filterSettings) {
        this.navigation = navigation;
        this.talnolorContext = talnolorContext;
        this.filterSettings = filterSettings;
        // Stored for the base class; it navigates to the same fragment the OK button later swaps
        // back to.
        pendingNavigation = () -> navigateTo(navigation);

        markMenuDirty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One listener of each kind serves several views; they tell their sources apart by view
        // ID.
        final TrainOptionListener trainOptionListener = new TrainOptionListener();
        final ButtonClickListener buttonListener = new ButtonClickListener();

        View rootView = inflater.inflate(R.layout.haf_screen_livemap_settings, container, false);

        CustomListView productListView = rootView.findViewById(de.talnolor.common.R.id.list_livemap_products);
        if (productListView != null) {
            // The adapter shows filterSettings.products; toggling a row goes through
            // ProductClickListener, not the adapter.
            productAdapter = new ProductAdapter(getContext(), settings, filterSettings.products);
            productListView.setAdapter(productAdapter);
            productListView.setOnItemClickListener(new ProductClickListener());
        }

        Button okButton = rootView.findViewById(de.talnolor.common.R.id.button_livemap_ok);
        if (okButton != null) {
            okButton.setOnClickListener(buttonListener);
        }

        CheckBox cbShowTrainNumbers = rootView.findViewById(de.talnolor.common.R.id.check_livemap_trainnumbers);
        if (cbShowTrainNumbers != null) {
            // The checked state is set before any listener is attached, so this initial value does
            // not trigger a save.
            cbShowTrainNumbers.setChecked(filterSettings.trainNumbers == LiveMapFilterSettings.State.Activated);
            // Shown only when the display options allow train numbers and the filter offers them;
            // otherwise the box is hidden and gets no listener.
            if (talnolorContext.getDisplayOptions().getShowTrainNumberOption() && filterSettings.trainNumbers != LiveMapFilterSettings.State.NotAvailable) {
                cbShowTrainNumbers.setOnCheckedChangeListener(trainOptionListener);
            } else {
                cbShowTrainNumbers.setVisibility(View.GONE);
            }
        }

        CheckBox cbShowTrainsWithoutRt = rootView.findViewById(de.talnolor.common.R.id.check_livemap_trains_without_rt);
        if (cbShowTrainsWithoutRt != null) {
            cbShowTrainsWithoutRt.setChecked(filterSettings.trainsWithoutRt == LiveMapFilterSettings.RtState.Activated);
            // Unlike the train number box, this one depends only on the filter state: any state
            // other than NotAvailable keeps it visible and active.
            if (filterSettings.trainsWithoutRt == LiveMapFilterSettings.RtState.NotAvailable) {
                cbShowTrainsWithoutRt.setVisibility(View.GONE);
            } else {
                cbShowTrainsWithoutRt.setOnCheckedChangeListener(trainOptionListener);
            }
        }

        trainPosModeButton = rootView.findViewById(de.talnolor.common.R.id.button_livemap_trainposmode);
        if (trainPosModeButton != null) {
            // With zero or one available mode there is nothing to choose, so the button is hidden.
            if (filterSettings.getAvailableModes().length < 2) {
                trainPosModeButton.setVisibility(View.GONE);
            } else {
                // The summary shows the label of the currently selected mode.
                trainPosModeButton.setSummaryText(productModeText(filterSettings.selectedMode));
                trainPosModeButton.setOnClickListener(buttonListener);
            }
        }

        TextView zoomNearerText = rootView.findViewById(de.talnolor.common.R.id.text_livemap_prod_zoom_nearer);
        if (zoomNearerText != null && productAdapter.hideZoomHint) {
            zoomNearerText.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void setSettings(SettingsState settings) {
        this.settings = settings;
    }

    /**
     * Maps each known position mode to its localized label; any other value, including null, falls
     * through every comparison and yields an empty string. It calls requireContext, so it only
     * works while the fragment is attached.
     */
    public final String productModeText(TalnolorDataTypes.ZugPosMode mode) {
        if (mode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_report_only);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.CALC) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_for_report_start);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.CALC_REPORT) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_report);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.CALC_ONLY) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_only);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_for_report);
        }
        if (mode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS) {
            return requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_report_only_with_stops);
        }
        else {
            return "";
        }
    }

    @Override
    public int getTitleRes() {
        // Title resource for this settings page.
        return de.talnolor.common.R.string.haf_map_filter_tab_product;
    }

    /**
     * Toggles the enabled flag of the product stored in the tapped row's tag and saves the filter;
     * rows without a LiveMapProduct tag are ignored.
     */
    public class ProductClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup adapterView, View view, int position) {
            LiveMapProduct product = null;
            if (view.getTag() != null && view.getTag() instanceof LiveMapProduct) {
                product = (LiveMapProduct) view.getTag();
            }
            if (product != null) {
                // The product object is changed in place, so the filter's product list holds the
                // new flag before save() runs.
                product.setEnabled(!product.getEnabled());
                filterSettings.save();
            }
        }
    }

    public class TrainOptionListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            // The box is identified by ID; the new state is read from the view, which matches the
            // checked argument.
            if (view.getId() == de.talnolor.common.R.id.check_livemap_trainnumbers) {
                filterSettings.trainNumbers = view.isChecked() ? LiveMapFilterSettings.State.Activated : LiveMapFilterSettings.State.Deactivated;
            } else if (view.getId() == de.talnolor.common.R.id.check_livemap_trains_without_rt) {
                filterSettings.trainsWithoutRt = view.isChecked() ? LiveMapFilterSettings.RtState.Activated : LiveMapFilterSettings.RtState.Deactivated;
            }
            // Saves after every change, including from a view with neither ID.
            filterSettings.save();
        }
    }

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == de.talnolor.common.R.id.button_livemap_ok) {
                // Returns to the fragment given to the constructor.
                getNavigator().swapPages(navigation, null, 9);
            } else if (view.getId() == de.talnolor.common.R.id.button_livemap_trainposmode) {
                // One label per available mode, in the same order, so dialog item i stands for
                // mode[i].
                TalnolorDataTypes.ZugPosMode[] mode = filterSettings.getAvailableModes();
                String[] texts = new String[mode.length];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = productModeText(mode[i]);
                }
                Dialog dialog;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                AlertDialog.Builder builder = dialogBuilder
                    .setTitle(de.talnolor.common.R.string.haf_livemap_trainposmode_title)
                    .setItems(texts, new ZugPosModeClickListener(LiveMapSettingsFragment.this));
                // The flag picks between a helper-built titled dialog and the builder's own
                // dialog; both carry the same title.
                if (AppUtils.useDialogHelper)
                    dialog = DialogHelper.createTitledDialog(builder, builder.getContext().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_title));
                else
                    dialog = builder.create();
                dialog.show();
            }
        }
    }

}
