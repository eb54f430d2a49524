/*
 * Turns a tree of option UI definitions into Android views and keeps them in step with a live
 * request state. addOption dispatches on each definition's type and, for single elements, on the
 * UI element kind, then inflates the matching widget. It wires user input to write a value into
 * the current request and call requestState.update, and registers an observer on requestState.data
 * that refreshes enabled state, visibility and shown value whenever the request changes. Groups
 * either recurse through addGroupChildren, optionally after a header, or collapse into one summary
 * button that hands the group to groupClickListener. resetOption and resetGroup walk the same tree
 * to clear values from a request.
 */
package app.ui.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.settings.DurationPicker;
import app.connection.display.ViewUtils;
import app.connection.display.BitmapUtils;
import app.hci.task.AppUtils;
import app.connection.display.options.OptionLabels;
import app.connection.display.options.OptionSummaryFactory;
import app.main.AppConfig;
import app.ui.dialog.DialogHelper;
import app.ui.helpers.ValueListener;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.DetailedSeekBar;
import de.talnolor.ui.view.ProductSelectionView;

import java.util.LinkedList;
import java.util.List;

/**
 * RP is the concrete request type; every observer and listener reads and writes values of this
 * type through requestState.
 */
public abstract class OptionViewBuilder<RP extends ConnectionListItem> {

    /**
     * Receives the group behind a tapped summary button; that group's children are not added
     * inline, so the receiver decides what to show for them.
     */
    public interface GroupClickListener {
        void onGroupClick(@NonNull final OptionUiGroup group);
    }

    /**
     * Gets the taps on a header's info icon, with the group's URL and title.
     */
    public interface InfoClickListener {
        void onInfoClick(String url, String title);
    }

    @NonNull
    public final Context context;

    @NonNull
    public final LifecycleOwner lifecycleOwner;

    @NonNull
    public final OptionUiGroup rootGroup;

    @NonNull
    public final LiveState<RP> requestState;

    /**
     * Read while views are built: a summary button created while this is null never gets a click
     * listener, even if one is set later.
     */
    @Nullable
    public GroupClickListener groupClickListener;

    /**
     * Checked when a header is built, to decide whether it gets an info icon and click handler,
     * and again on each tap, so clearing it later makes the header tap do nothing.
     */
    @Nullable
    public InfoClickListener infoClickListener;

    /**
     * Only stores the collaborators; no views exist until addOption or addGroupChildren is called.
     */
    public OptionViewBuilder(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner, @NonNull OptionUiGroup rootGroup,
            @NonNull LiveState<RP> requestState) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.rootGroup = rootGroup;
        this.requestState = requestState;
    }

    /**
     * Shows or hides a group's header from the group's visibility rule for this request, passing
     * View.GONE as the state for a hidden view. A null request, which the live data can deliver,
     * leaves the view as it is.
     */
    public static void updateGroupVisibility(ViewGroup groupView, OptionUiGroup group, ConnectionListItem request) {
        if (request != null) {
            ViewUtils.setVisibilityOrDefault(groupView, group.isVisible(request), View.GONE);
        }
    }

    /**
     * Syncs a radio group with the request. If the element's constraint disables rather than hides
     * it, every child, dividers included, is enabled or disabled together. An inactive element
     * then has its selection cleared with check(-1), which the change listener ignores, so nothing
     * is written back. Otherwise the whole group view is shown or hidden. The stored value is
     * turned into an ordinal that equals the radio button id, because buttons were given ids 0, 1,
     * 2 and so on. A negative ordinal leaves the current check untouched.
     */
    public static void updateRadioGroup(OptionUiElement element, RadioGroup radioGroup, View groupView,
            EnumerableRequestOption requestOption, ConnectionListItem request) {
        if (request == null) {
            return;
        }

        if (element.isConstraintDisablesOption()) {
            for (int i = 0; i < radioGroup.getChildCount(); ++i) {
                ViewUtils.setViewEnabled(radioGroup.getChildAt(i), element.isActive(request));
            }
            if (!element.isActive(request)) {
                radioGroup.check(-1);
                return;
            }
        } else {
            ViewUtils.setVisibilityOrDefault(groupView, element.isVisible(request), View.GONE);
        }

        int selectedRadioButton = requestOption.getValueOrdinal(request.getParameter(requestOption.getKey(), true));
        if (selectedRadioButton >= 0) {
            radioGroup.check(selectedRadioButton);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // GENERAL
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Adds the views of all children of the given group to the container.
     */
    public final void addGroupChildren(@NonNull final ViewGroup container, @NonNull final OptionUiGroup group) {
        final List<OptionUiDefinition> children = group.getChildren();
        final List<View> dividerViews = new LinkedList<>();
        // With dividers on, dividerViews gets exactly one entry per child, null for the first, so
        // index i in both lists refers to the same child; updateDividerVisibility relies on this
        // alignment.
        for (int i = 0, size = children.size(); i < size; i++) {
            if (group.isAddDividers()) {
                // add divider before view, but not before the first view
                dividerViews.add(i > 0 ? addDivider(container) : null);
            }
            // add child view
            addOption(container, children.get(i));
        }
        // One observer for the whole group re-evaluates all dividers on each request change,
        // because whether a divider shows depends on which earlier siblings are visible.
        if (group.isAddDividers()) {
            requestState.data.observe(lifecycleOwner, (request) -> updateDividerVisibility(children, dividerViews, request));
        }
    }

    /**
     * Adds a divider to the layout.
     *
     * @param container the container to add the divider to
     * @return the view that was added to the container
     */
    @NonNull
    public final View addDivider(@NonNull ViewGroup container) {
        // The container is passed only so layout params are generated; the view is added
        // explicitly below, with the indent drawable as its background.
        final View divider = LayoutInflater.from(context).inflate(R.layout.haf_divider_horizontal, container, false);
        divider.setBackground(ContextCompat.getDrawable(context, de.talnolor.style.R.drawable.haf_divider_indent_big));
        container.addView(divider);
        return divider;
    }

    /**
     * Dispatches on def.getType().ordinal(), so the case numbers follow the declaration order of
     * that enum; reordering its constants changes which branch runs. A type with no matching case
     * adds nothing, as does an element kind with no matching inner case.
     */
    public void addOption(@NonNull final ViewGroup container, @NonNull final OptionUiDefinition def) {
        switch (def.getType().ordinal()) {
            case 0: {
                // single option element
                final OptionUiElement option = (OptionUiElement) def;
                // An element without a UI element kind produces no view.
                if (option.getUiElement() == null) {
                    return;
                }

                switch (option.getUiElement().ordinal()) {
                    case 0: {
                        // check box
                        if (requestState.transformValue().getOptions().get(option.getOptionKey()) instanceof BoolRequestOption) {
                            // The icon variant of the layout is used only when the element names
                            // an icon id.
                            final View groupView = LayoutInflater.from(context).inflate(option.getIconId() == null ? R.layout.haf_option_checkbox : R.layout.haf_option_icon_checkbox, container, false);
                            final CheckBox checkBox = groupView.findViewById(de.talnolor.common.R.id.check_my_checkbox);
                            checkBox.setText(OptionLabels.getOptionTitle(context, option));
                            // Runs after the box has toggled, so isChecked() is already the new
                            // value written into the request.
                            checkBox.setOnClickListener((v) -> {
                                RP request = requestState.transformValue();
                                request.setOptionValue(option.getOptionKey(), checkBox.isChecked());
                                requestState.update(request);
                            });

                            requestState.data.observe(lifecycleOwner, (request) -> {
                                if (request == null) {
                                    return;
                                }

                                updateOptionState(groupView, option, request);

                                // When the checkbox is itself the layout root, updateOptionState
                                // has already set its enabled state. Only a nested checkbox needs
                                // it applied separately, and only when the constraint disables
                                // rather than hides.
                                if (checkBox != groupView) {
                                    if (option.isConstraintDisablesOption()) {
                                        checkBox.setEnabled(option.isActive(request));
                                    }
                                }
                                Boolean value = (Boolean) request.getParameter(option.getOptionKey(), true);
                                // A missing parameter shows as unchecked.
                                checkBox.setChecked(value != null && value);
                            });

                            ImageView icon = groupView.findViewById(de.talnolor.common.R.id.image_product_icon);
                            ViewUtils.setImage(icon, BitmapUtils.getDrawable(context, option.getIconId()));

                            // Each inflated checkbox gets its own generated id, so several
                            // checkboxes from the same layout do not share one id.
                            checkBox.setId(ViewUtils.nextId());
                            container.addView(groupView);
                        }
                        break;
                    }

                    case 1: {
                        // selection of one value in a dialog
                        final EnumerableRequestOption stringOption = OptionLabels.findEnumerableOption(requestState.transformValue(), option.getOptionKey());
                        // No enumerable option for this key means no button.
                        if (stringOption == null) {
                            break;
                        }

                        // Each description is paired with the value at the same index, so there
                        // must be at least as many values as descriptions. With no descriptions,
                        // or with fewer values, the element is skipped. With 3 values and 2
                        // descriptions it is built and offers only the first 2 values.
                        if (option.getValueDescriptions() == null || stringOption.getValues().length < option.getValueDescriptions().length) {
                            option.getOptionKey();
                            break;
                        }

                        final ComplexButton stringOptionButton = (ComplexButton) LayoutInflater.from(context)
                                .inflate(R.layout.haf_option_complex_button, container, false);
                        String optionName = HafasUtils.getStringByName(context, option.getNameId(), -1);
                        final String[] optionValues = new String[option.getValueDescriptions().length];

                        // Each label is looked up by its description's string name and falls back
                        // to the paired value's toString().
                        for (int i = 0; i < optionValues.length; ++i) {
                            optionValues[i] = HafasUtils.getStringByNameOrDefault(context, option.getValueDescriptions()[i], stringOption.getValues()[i].toString());
                        }

                        final String finalOptionName = optionName;
                        stringOptionButton.setTitleText(finalOptionName);

                        stringOptionButton.setOnClickListener((v) -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The preselected row is read from the current request on every tap,
                            // so the dialog reflects changes made elsewhere; an ordinal of -1
                            // leaves no row checked.
                            final int selectedItem = stringOption.getValueOrdinal(requestState.transformValue().getParameter(stringOption.getKey(), true));
                            builder.setTitle(finalOptionName)
                                    .setSingleChoiceItems(optionValues, selectedItem, (dialog, which) -> {
                                        RP request = requestState.transformValue();
                                        request.setOptionValue(stringOption.getKey(), stringOption.getValues()[which]);
                                        requestState.update(request);
                                        dialog.dismiss();
                                    });
                            (AppUtils.useCustomDialog ? DialogHelper.createTitledDialog(builder, finalOptionName) : builder.create()).show();
                        });

                        requestState.data.observe(lifecycleOwner, (request) -> {
                            if (request == null) {
                                return;
                            }

                            updateOptionState(stringOptionButton, option, request);

                            int selectedValue = stringOption.getValueOrdinal(request.getParameter(stringOption.getKey(), true));
                            // The bounds check covers values beyond the described ones. With 3
                            // values and 2 descriptions, a stored third value (ordinal 2) leaves
                            // the summary unchanged.
                            if (selectedValue >= 0 && selectedValue < optionValues.length) {
                                stringOptionButton.setSummaryText(optionValues[selectedValue]);
                            }
                        });
                        container.addView(stringOptionButton);
                        break;
                    }

                    case 2: {
                        // seek bar
                        IntRequestOption seekBarOption = findIntOption(requestState.transformValue(), option.getOptionKey());
                        if (seekBarOption == null) {
                            break;
                        }

                        DetailedSeekBar seekBar = (DetailedSeekBar) LayoutInflater.from(context).inflate(R.layout.haf_option_seekbar, container, false);

                        if (!option.isHideOptionName()) {
                            seekBar.setTitle(OptionLabels.getOptionTitle(context, option));
                        }
                        // The slider runs from 0 to max minus min and is offset by min. For min
                        // 100 and max 2000 it spans 0 to 1900, and a stored 500 shows as progress
                        // 400.
                        seekBar.slider.setMax(seekBarOption.getMaxValue() - seekBarOption.getMinValue());

                        int step = seekBarOption.getStep() != null ? seekBarOption.getStep() : 1;

                        // The listener receives this builder, the step (1 when the option defines
                        // none) and the option itself.
                        seekBar.slider.setOnSeekBarChangeListener(new OptionSeekBarListener(this, step, 0, seekBarOption));

                        requestState.data.observe(lifecycleOwner, (request) -> updateSeekBar(seekBar, option, seekBarOption, request));
                        container.addView(seekBar);
                        break;
                    }

                    case 3: {
                        // duration selection
                        IntRequestOption durationOption = findIntOption(requestState.transformValue(), option.getOptionKey());

                        // A duration option lacking a minimum or maximum gets no button. The
                        // current value is read only when the picker opens.
                        if (durationOption != null) {

                            ComplexButton durationButton = (ComplexButton) LayoutInflater.from(context)
                                    .inflate(R.layout.haf_option_complex_button, container, false);
                            final String durationOptionName = OptionLabels.getOptionTitle(context, option);
                            durationButton.setTitleText(durationOptionName);

                            durationButton.setOnClickListener((v) -> showDurationPicker(durationOption, durationOptionName, v));

                            container.addView(durationButton);
                        }
                        break;
                    }

                    case 4: {
                        // hint text
                        TextView optionHint = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_option_hint_text, container, false);
                        optionHint.setText(OptionLabels.getOptionTitle(context, option));
                        requestState.data.observe(lifecycleOwner, (request) -> {
                            if (request == null) {
                                return;
                            }

                            updateOptionState(optionHint, option, request);
                        });
                        container.addView(optionHint);
                        break;
                    }

                    case 5: {
                        // radio group
                        final EnumerableRequestOption requestOption = OptionLabels.findEnumerableOption(requestState.transformValue(), option.getOptionKey());
                        // Same guard as the dialog selection: an enumerable option must exist, and
                        // it must have at least as many values as there are descriptions.
                        if (requestOption == null || option.getValueDescriptions() == null || requestOption.getValues().length < option.getValueDescriptions().length) {
                            break;
                        }
                        final View groupView = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_group, container, false);

                        final RadioGroup radioGroup = groupView.findViewById(de.talnolor.common.R.id.radio_option);
                        final TextView title = groupView.findViewById(de.talnolor.common.R.id.text_radio_option);

                        ViewUtils.setTextSafely(title, HafasUtils.getStringByName(context, option.getNameId(), -1));
                        // A hidden name removes only the title (GONE); the radio buttons stay.
                        ViewUtils.setVisibilityOrDefault(title, !option.isHideOptionName(), View.GONE);

                        // parse the value descriptions
                        final String[] valueDescriptions = new String[option.getValueDescriptions().length];
                        for (int i = 0; i < valueDescriptions.length; ++i) {
                            valueDescriptions[i] = HafasUtils.getStringByNameOrDefault(context, option.getValueDescriptions()[i], requestOption.getValues()[i].toString());
                        }

                        // add the value descriptions to the RadioButtons
                        for (int i = 0; i < valueDescriptions.length; ++i) {
                            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.haf_option_radio_button, container, false);
                            // Ids equal the value index, which lets the checked-change listener
                            // and updateRadioGroup map between ids, ordinals and values directly.
                            radioButton.setId(i);
                            radioButton.setText(valueDescriptions[i]);
                            radioGroup.addView(radioButton);
                            // Dividers go into the radio group itself, so with this on the group's
                            // child indices no longer match value indices, while button ids still
                            // do.
                            if (option.isAddDividers()) {
                                if (i < valueDescriptions.length - 1) {
                                    // add a divider view after each radio button, except the last one
                                    addDivider(radioGroup);
                                }
                            }
                        }

                        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                            // A negative id arrives when the selection is cleared, as by check(-1)
                            // in updateRadioGroup, and must not be written as a value.
                            if (checkedId < 0) {
                                return;
                            }
                            RP request = requestState.transformValue();
                            request.setOptionValue(requestOption.getKey(), requestOption.getValues()[checkedId]);
                            requestState.update(request);
                        });

                        requestState.data.observe(lifecycleOwner, (request) -> updateRadioGroup(option, radioGroup, groupView, requestOption, request));
                        container.addView(groupView);
                        break;
                    }
                }
                break;
            }

            case 1: {
                // group of options
                final OptionUiGroup group = (OptionUiGroup) def;
                // A group with no group kind or no children produces nothing, not even a header.
                if (group.getGroupType() == null || group.getChildren().isEmpty()) {
                    return;
                }

                // These ordinals follow the declaration order of the group-kind enum.
                switch (group.getGroupType().ordinal()) {
                    case 2: {
                        // button with summary
                        ComplexButton optionButton = (ComplexButton) LayoutInflater.from(context)
                                .inflate(R.layout.haf_option_complex_button, container, false);
                        optionButton.setTitleText(OptionLabels.getOptionTitle(context, group));
                        if (groupClickListener != null) {
                            // The button stands for the whole group: its children are not added to
                            // the container, and the listener decides what a tap does.
                            optionButton.setOnClickListener((v) -> groupClickListener.onGroupClick(group));
                        }
                        // The summary text is rebuilt from the group and the request on every
                        // change.
                        requestState.data.observe(lifecycleOwner, (request) -> updateGroupSummary(group, optionButton, request));
                        container.addView(optionButton);
                        return;
                    }

                    case 1: {
                        // header with optional info, followed by the children
                        ViewGroup headerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_option_info_bar, container, false);
                        final String optionTitle = OptionLabels.getOptionTitle(context, group);
                        ViewUtils.setTextOrHide(headerContainer.findViewById(de.talnolor.common.R.id.text_option_header), optionTitle, null);
                        // The info icon and header tap are set up only when the group has a URL
                        // and a listener exists at build time; otherwise the header is plain text.
                        if (!TextUtils.isEmpty(group.getUrl()) && infoClickListener != null) {
                            ImageView infoIcon = headerContainer.findViewById(de.talnolor.common.R.id.image_option_header_info);
                            infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.haf_ic_options_info));
                            headerContainer.setOnClickListener(v -> {
                                if (infoClickListener != null) {
                                    infoClickListener.onInfoClick(group.getUrl(), optionTitle);
                                }
                            });
                        }
                        requestState.data.observe(lifecycleOwner, (request) -> updateGroupVisibility(headerContainer, group, request));
                        container.addView(headerContainer);
                    }
                    // fall through
                    case 0:
                        // Reached directly and also after a header was added, so header and
                        // children land in the same container, header first.
                        addGroupChildren(container, group);
                        break;

                    default:
                        // Any other group kind adds nothing.
                        return;
                }
                break;
            }

            case 2: {
                // product selection
                ProductSelectionView productSelectionView = (ProductSelectionView) LayoutInflater.from(context)
                        .inflate(R.layout.haf_option_products, container, false);
                // The listener writes each selection change back into the request's product
                // string.
                productSelectionView.setSelectionChangedListener(new ProductSelectionListener());
                requestState.data.observe(lifecycleOwner, (request) -> {
                    if (request != null) {
                        // The shown selection comes from getAdditionalProductBits, so products
                        // that parse to 0 display the configured default bits rather than nothing.
                        productSelectionView.setSelectedProducts(getAdditionalProductBits(request));
                    }
                });
                container.addView(productSelectionView);
                break;
            }
        }
    }

    @Nullable
    public final IntRequestOption findIntOption(RP request, String key) {
        if (request == null) {
            return null;
        }

        // Returned only when it is an IntRequestOption with both bounds set; otherwise null, which
        // makes addOption skip the view.
        RequestOption option = request.getOptions().get(key);
        return option instanceof IntRequestOption && ((IntRequestOption) option).getMinValue() != null && ((IntRequestOption) option).getMaxValue() != null ? (IntRequestOption) option : null;
    }

    public class ProductSelectionListener implements ValueListener {

        @Override
        public void onValueChanged(int value) {
            RP request = requestState.transformValue();
            // The selection bitmask is stored as the string from toReversedBinary, which
            // getAdditionalProductBits reads back through parseBinary.
            request.setProducts(HafasUtils.toReversedBinary(value));
            requestState.update(request);
        }
    }

    /**
     * Reads the request's product bits. When they parse to 0, the integer resource
     * haf_additional_product_bits is read through the app-wide context and returned instead.
     */
    public int getAdditionalProductBits(RP request) {
        int pBits = HafasUtils.parseBinary(request.getProducts());
        if (pBits == 0) {
            return AppConfig.sharedInstance.context.getResources().getInteger(de.talnolor.common.R.integer.haf_additional_product_bits);
        }
        return pBits;
    }

    /**
     * Checks for every {@link OptionUiDefinition} if it is visible. If so, the related divider will be set to visible to all except the first previous shown.
     * Updates the visibility of the dividers.
     *
     * @param children      the {@link OptionUiDefinition}s that will be checked
     * @param dividerViews  the dividers references, order should be the same order as the children
     * @param connectionNew the {@link ConnectionListItem} which will be used
     */
    public void updateDividerVisibility(List<OptionUiDefinition> children, List<View> dividerViews, ConnectionListItem connectionNew) {
        if (connectionNew == null) {
            return;
        }
        boolean foundAnyPrevious = false;
        // Take dividers [null, d1, d2] with visibility [false, true, true]. Child 1 is the first
        // visible one, so d1 goes GONE; child 2 is visible after it, so d2 goes VISIBLE. A hidden
        // child's divider is set to GONE, and the null first entry is skipped.
        for (int i = 0, size = children.size(); i < size; i++) {
            boolean setVisible = false;
            if (children.get(i).isVisible(connectionNew)) {
                // the child is visible, we want to show the previous divider
                // except we already found a previous shown divider, to only show one
                if (!foundAnyPrevious) {
                    foundAnyPrevious = true;
                } else {
                    setVisible = true;
                }
            }
            if (dividerViews.get(i) != null) {
                // the divider is not null
                dividerViews.get(i).setVisibility(setVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void updateSeekBar(DetailedSeekBar groupView, OptionUiElement option, IntRequestOption seekBarOption, ConnectionListItem request) {
        if (request == null) {
            return;
        }

        // The unchecked cast lets the shared updateOptionState take the request; the observer
        // delivers RP values.
        updateOptionState(groupView, option, (RP) request);
        Integer value = (Integer) request.getParameter(seekBarOption.getKey(), true);
        if (value != null) {
            // Progress is set only when it differs, so repeated updates carrying the same value do
            // not re-set the bar.
            if (groupView.slider.getProgress() != value - seekBarOption.getMinValue()) {
                groupView.setProgress(value - seekBarOption.getMinValue());
            }
            // The value text shows the stored value, not the offset progress, formatted by
            // formatDistance.
            groupView.setValueText(HafasUtils.formatDistance(context, value));
        }
    }

    @SuppressWarnings("unchecked")
    public void updateGroupSummary(OptionUiGroup group, ComplexButton groupButton, ConnectionListItem connectionNew) {
        // Groups that hide their description leave the button untouched, including its enabled
        // state and visibility.
        if (connectionNew == null || group.isHideOptionDescription()) {
            return;
        }

        updateOptionState(groupButton, group, (RP) connectionNew);
        // Whether products are described is decided per request by AppConfig.
        groupButton.setSummaryText(OptionSummaryFactory.create(context, group, connectionNew, AppConfig.sharedInstance.shouldShowProductsDescription(connectionNew)).build());
    }

    public void showDurationPicker(IntRequestOption durationOption, String durationOptionName, View v) {
        // Read when the picker opens; a missing value starts the picker at 0.
        Integer value = (Integer) requestState.transformValue()
                .getParameter(durationOption.getKey(), true);

        DurationPicker timePicker = new DurationPicker();
        timePicker.title = durationOptionName;
        // Without a maximum the picker falls back to 1440, and without a step it uses 1.
        timePicker.maxValue = durationOption.getMaxValue() != null ? durationOption.getMaxValue() : 1440;
        timePicker.step = durationOption.getStep() != null ? durationOption.getStep() : 1;
        timePicker.defaultValue = durationOption.getDefaultValue();
        timePicker.value = value != null ? value : 0;
        // The chosen minutes reach the request only when the picker calls this listener, which
        // then hands the request to requestState.update.
        timePicker.listener = (minutes) -> {
            RP request = requestState.transformValue();
            request.setOptionValue(durationOption.getKey(), minutes);
            requestState.update(request);
        };

        timePicker.create(context).show();
    }

    /**
     * Clears values in the given request in place, following the same type dispatch as addOption.
     * An element drops its key from request.options, a group recurses into its children, and the
     * product selection becomes an empty string. Nothing here calls requestState.update, so views
     * refresh only once the caller hands the request back.
     */
    public void resetOption(@NonNull OptionUiDefinition option, RP request) {

        switch (option.getType().ordinal()) {
            case 0:
                // single element: remove its value
                String key = ((OptionUiElement) option).getOptionKey();
                request.options.remove(key);
                break;

            case 1:
                resetGroup((OptionUiGroup) option, request);
                break;

            case 2:
                request.products = "";
                break;
        }
    }

    /**
     * Recurses through resetOption, so nested groups are cleared at any depth, whether they were
     * shown inline or as a summary button.
     */
    public final void resetGroup(@NonNull OptionUiGroup group, RP request) {
        for (OptionUiDefinition def : group.getChildren()) {
            resetOption(def, request);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // HELPER
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Updates the view state due to the given request.
     * This function makes the view visible or gone and sets the views state to enabled or disabled.
     * Both changes happen separately (for example, the view can be disabled but visible).
     *
     * @param theView which should set the state
     * @param option  the corresponding {@link OptionUiDefinition} as the source of information
     * @param request the corresponding connection/request
     */
    public final void updateOptionState(final @Nullable View theView, final @NonNull OptionUiDefinition option, final @NonNull RP request) {
        // Both rules are evaluated on every call; a hidden view goes GONE and frees its space.
        ViewUtils.setViewEnabled(theView, option.isActive(request));
        ViewUtils.setVisibilityOrDefault(theView, option.isVisible(request), View.GONE);
    }
}
