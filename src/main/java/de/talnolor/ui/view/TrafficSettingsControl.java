/*
 * Turns a checkbox and a slider into one traffic mode number and reports changes of it. The
 * checkbox listener and the slider listener call updateViews, which works out the mode, shows its
 * name from the modes array and calls the listener only when the mode differs from the stored one.
 * setMode moves the widgets without reporting.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.helpers.TrafficCheckBoxProvider;
import app.ui.helpers.TrafficImageViewProvider;
import app.ui.helpers.TrafficSeekBarProvider;
import app.ui.helpers.TrafficSeekListener;
import app.ui.helpers.TrafficTextViewProvider;
import de.talnolor.common.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The traffic row of the map settings: a checkbox switches the traffic layer on, and a slider
 * picks how much of the traffic situation it shows. The mode is 0 while off, else the slider
 * position plus one; the text names it.
 */
public class TrafficSettingsControl extends LinearLayout {
    /**
     * Each view is created on its first getValue(); the constructor's first such call comes after
     * the layout is inflated.
     */
    public final Lazy<CheckBox> checkBox = LazyKt.lazy(new TrafficCheckBoxProvider(this));
    public final Lazy<ImageView> imageView = LazyKt.lazy(new TrafficImageViewProvider(this));
    public final Lazy<SeekBar> seekBar = LazyKt.lazy(new TrafficSeekBarProvider(this));
    public final Lazy<TextView> textView = LazyKt.lazy(new TrafficTextViewProvider(this));
    /**
     * The last mode shown; updateViews compares against it so that only changes are reported.
     */
    public int mode = 0;
    @Nullable
    public Function1<? super Integer, Unit> onTrafficSituationModeChanged;

    public TrafficSettingsControl(Context context) {
        this(context, null);
    }

    public TrafficSettingsControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_traffic_settings, this, true);
        SeekBar slider = seekBar.getValue();
        // The array holds one name per mode 0..N-1, and modes 1..N-1 sit at progress 0..N-2. With
        // 4 names the max is 2, so the slider gives modes 1 to 3.
        slider.setMax(getResources().getStringArray(R.array.haf_mobilitymap_traffic_modes).length - 2);
        slider.setOnSeekBarChangeListener(new TrafficSeekListener(this));
        checkBox.getValue().setOnCheckedChangeListener((button, checked) -> updateViews(this));
        // Shows the inflated checkbox state; no listener is set yet, so nothing is reported.
        updateViews(this);
    }

    /**
     * Shows the given mode without reporting it.
     */
    public void setMode(int mode) {
        Function1<? super Integer, Unit> listener = onTrafficSituationModeChanged;
        // Cleared so that the checkbox callback fired by setChecked, and the call below, store the
        // new mode without reporting it.
        onTrafficSituationModeChanged = null;
        // For mode 0 the slider keeps its position, so switching on again returns to the last
        // level.
        if (mode > 0) {
            seekBar.getValue().setProgress(mode - 1);
        }
        checkBox.getValue().setChecked(mode > 0);
        updateViews(this);
        onTrafficSituationModeChanged = listener;
    }

    public void setIcon(@Nullable Drawable icon) {
        imageView.getValue().setImageDrawable(icon);
    }

    public void setOnTrafficSituationModeChanged(@Nullable Function1<? super Integer, Unit> listener) {
        this.onTrafficSituationModeChanged = listener;
    }

    /**
     * Reads the mode from the checkbox and slider, shows it, and reports it when it changed.
     */
    public static void updateViews(TrafficSettingsControl control) {
        boolean on = control.checkBox.getValue().isChecked();
        SeekBar slider = control.seekBar.getValue();
        slider.setEnabled(on);
        int newMode = on ? slider.getProgress() + 1 : 0;
        String[] names = control.getResources().getStringArray(R.array.haf_mobilitymap_traffic_modes);
        // Math.min keeps an index past the end of the array on the last name.
        control.textView.getValue().setText(names[Math.min(newMode, names.length - 1)]);
        if (newMode != control.mode) {
            control.mode = newMode;
            Function1<? super Integer, Unit> listener = control.onTrafficSituationModeChanged;
            if (listener != null) {
                listener.invoke(newMode);
            }
        }
    }
}
