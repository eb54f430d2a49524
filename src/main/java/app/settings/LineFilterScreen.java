/*
 * Edits the line filter of a ConnectionRequest. The radio group writes lineFilterInclusive into
 * the filter at once, and the text field holds the lines separated by commas. The text is parsed
 * back into lineFilter and the filter is pushed to filterListener both on back navigation, through
 * applyFilter, and in markNotResumed when AppConfig allows editing filters.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import app.main.AppConfig;
import app.request.task.LiveState;
import app.core.data.request.connection.ConnectionRequest;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;

public class LineFilterScreen extends BaseFragment {

    public ConnectionRequest filter;
    public LiveState<ConnectionRequest> filterListener;
    public EditText lineFilterInput;

    public LineFilterScreen(BaseFragment parent, ConnectionRequest filter, LiveState<ConnectionRequest> filterListener) {
        this.filter = filter;
        this.filterListener = filterListener;
        // Back navigation first applies the typed filter and then returns to the parent.
        pendingNavigation = () -> runAndNavigateTo(this::applyFilter, parent);
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    @Override
    public void markNotResumed() {
        resumed = false;
        // When filters are not editable, leaving the screen only clears the resumed flag; the text
        // is not written back.
        if (!AppConfig.sharedInstance.isFilterEditable()) {
            return;
        }
        // Empty text stores null rather than an empty list; text such as "S1,S2" is split on
        // commas into the line list.
        if (lineFilterInput.getText() != null && lineFilterInput.getText().length() > 0) {
            filter.lineFilter = HafasUtils.splitAny(lineFilterInput.getText().toString(), ",");
        } else {
            filter.lineFilter = null;
        }
        filterListener.update(filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle2(requireContext().getString(R.string.haf_option_line_filter));

        ViewGroup v = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_option_line_filter, container, false);
        RadioGroup defaultGroup = v.findViewById(R.id.group_line_filter);
        defaultGroup.check(filter.lineFilterInclusive ? R.id.line_filter_include : R.id.line_filter_exclude);
        defaultGroup.setOnCheckedChangeListener(this::onFilterModeChanged);
        lineFilterInput = v.findViewById(R.id.input_line_filter);
        if (filter.lineFilter != null) {
            // An existing filter list is shown as one comma-joined string, the same form that
            // splitting reads back.
            lineFilterInput.setText(HafasUtils.joinStrings(filter.lineFilter, ","));
        }
        ImageButton resetButton = v.findViewById(R.id.button_reset_line_filter);
        if (resetButton != null) {
            // Reset only clears the field; the filter changes once the text is applied.
            resetButton.setOnClickListener(resetView -> lineFilterInput.setText(null));
        }

        return v;
    }

    public void onFilterModeChanged(RadioGroup group, int checkedId) {
        // The mode is stored at once, but filterListener hears of it only when the text is
        // applied.
        filter.lineFilterInclusive = checkedId == R.id.line_filter_include;
    }

    public final void applyFilter() {
        if (lineFilterInput.getText() != null && lineFilterInput.getText().length() > 0) {
            filter.lineFilter = HafasUtils.splitAny(lineFilterInput.getText().toString(), ",");
        } else {
            filter.lineFilter = null;
        }
        filterListener.update(filter);
    }

}
