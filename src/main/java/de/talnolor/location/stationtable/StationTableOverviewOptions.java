/*
 * Builds an options overlay in code: two white rows of two radio buttons each, a product filter
 * bar and a dimmed area below them. The four buttons, the filter bar and the dimmed area each get
 * a listener object built with this view, and those listeners reach the public fields such as
 * callback, selectionChangedListener and the two selection flags. The check methods only mark a
 * button checked and leave the reaction to that button's listener. setVisibility also passes each
 * new visibility to visibilityCallback.
 */
package de.talnolor.location.stationtable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;

import app.stationtable.FilterChangeForwarder;
import app.stationtable.FirstCheckBoxListener;
import app.stationtable.FourthCheckBoxListener;
import app.stationtable.OptionsHideListener;
import app.stationtable.SecondCheckBoxListener;
import app.stationtable.ThirdCheckBoxListener;
import app.ui.helpers.ValueListener;

import de.talnolor.common.R;
import de.talnolor.ui.view.ProductFilterBar;

/**
 * The station board's options overlay: countdown or departure time, grouped or chronological,
 * and an optional product filter. Each pair is two mutually exclusive buttons kept in step by
 * the check-box listeners, which also write the choice into the settings of the callback.
 */
public class StationTableOverviewOptions extends LinearLayout {
    public final RadioButton countdownButton, departureTimeButton, groupedButton, ungroupedButton;
    public final LinearLayout countdownGroup, groupGroup;
    public final ProductFilterBar productFilter;
    /**
     * This class never writes these flags; any value they hold is set by outside code, such as the
     * listeners built with this view.
     */
    public boolean countdownSelected, groupedSelected;
    @Nullable
    public Object callback;
    @Nullable
    public ValueListener selectionChangedListener;
    @Nullable
    public ValueListener visibilityCallback;

    public StationTableOverviewOptions(Context context) {
        this(context, null);
    }

    public StationTableOverviewOptions(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Clickable, so touches on the overlay are consumed by it and do not reach views
        // underneath.
        setClickable(true);

        // Each row is added to this layout when it is created, so the order here is the order on
        // screen: countdown row, group row, filter bar, then dimmed area.
        countdownGroup = row();
        countdownButton = button(countdownGroup, R.string.haf_stationtable_option_countdown);
        departureTimeButton = button(countdownGroup, R.string.haf_stationtable_option_time);
        groupGroup = row();
        groupedButton = button(groupGroup, R.string.haf_stationtable_option_grouped);
        ungroupedButton = button(groupGroup, R.string.haf_stationtable_option_ungrouped);
        productFilter = new ProductFilterBar(context);
        productFilter.setBackgroundColor(Color.WHITE);
        addView(productFilter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The dimmed area under the options: a touch there closes the overlay.
        View closeArea = new View(context);
        // Semi-transparent black: alpha 0x66 is 102 of 255, about 40 percent.
        closeArea.setBackgroundColor(0x66000000);
        // 96 dp in pixels, for example 192 px at density 2.0, truncated by the int cast.
        closeArea.setMinimumHeight((int) (96 * getResources().getDisplayMetrics().density));
        addView(closeArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The buttons sit in plain LinearLayouts, not a RadioGroup, so the framework does not
        // uncheck the partner button; that is left to these listeners.
        countdownButton.setOnCheckedChangeListener(new FirstCheckBoxListener(this));
        departureTimeButton.setOnCheckedChangeListener(new SecondCheckBoxListener(this));
        groupedButton.setOnCheckedChangeListener(new ThirdCheckBoxListener(this));
        ungroupedButton.setOnCheckedChangeListener(new FourthCheckBoxListener(this));
        productFilter.setSelectionChangedListener(new FilterChangeForwarder(this));
        closeArea.setOnTouchListener(new OptionsHideListener(this));
    }

    /**
     * The row is added to this layout before it is returned, so callers only fill it.
     */
    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // White under the options only: the list shows through the dimmed area below them.
        row.setBackgroundColor(Color.WHITE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Zero width with weight 1, so the two buttons in a row share its width equally.
     */
    private RadioButton button(LinearLayout row, int textRes) {
        RadioButton button = new RadioButton(getContext());
        button.setText(textRes);
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setCallback(@Nullable Object callback) {
        this.callback = callback;
    }

    public void setVisibilityCallback(@Nullable ValueListener visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    public void setOnSelectionChangedListener(@Nullable ValueListener listener) {
        this.selectionChangedListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass runs first, so the callback is told only after the view has its new
        // visibility.
        super.setVisibility(visibility);
        if (visibilityCallback != null) {
            visibilityCallback.onValueChanged(visibility);
        }
    }

    /**
     * The button's listener runs only if the checked state actually changes, so calling this on a
     * button that is already checked does nothing.
     */
    public void checkCountdown() {
        countdownButton.setChecked(true);
    }

    public void checkDepartureTime() {
        departureTimeButton.setChecked(true);
    }

    public void checkGrouped() {
        groupedButton.setChecked(true);
    }

    public void checkUngrouped() {
        ungroupedButton.setChecked(true);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space and the views below move up.
     */
    public void setCountdownVisibility(boolean visible) {
        countdownGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setGroupVisibilty(boolean visible) {
        groupGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProductFilterVisibilty(boolean visible) {
        productFilter.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Both values go to the filter bar unchanged.
     */
    public void setAvailableProducts(int products, @ArrayRes int labelArrayRes) {
        productFilter.setAvailableProducts(products, labelArrayRes);
    }

    public void setSelectedProducts(int products) {
        productFilter.setSelectedProducts(products);
    }
}
