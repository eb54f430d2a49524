package app.ui.option;

import app.connection.display.ViewUtils;

import de.talnolor.data.request.options.model.IntRequestOption;

/**
 * The slider of an int option: snaps to the option's step and writes the value into the request
 * of its builder (see {@link ViewUtils.SeekBarSnapListener}).
 */
@SuppressWarnings("rawtypes")
public class OptionSeekBarListener extends ViewUtils.SeekBarSnapListener {
    public final OptionViewBuilder optionView;
    public final IntRequestOption option;

    public OptionSeekBarListener(OptionViewBuilder optionView, int step, int initialValue, IntRequestOption option) {
        super(step, initialValue);
        this.optionView = optionView;
        this.option = option;
    }
}
