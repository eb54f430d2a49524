/*
 * Supplies the content of an expandable section that lists line status rows. The caller's
 * container is the header. On the first expansion one row is built for each line, with the line
 * wrapped in a LineStatus. Rows whose status carries messages open a line info screen through the
 * owning fragment when tapped. The built rows are cached and returned again on later calls.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.model.Timed;
import app.data.model.status.LineStatus;
import app.settings.LineInfoScreen;

import de.talnolor.android.R;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

/**
 * The expanded content is the cached list of rows, and the collapsed content adds nothing below
 * the header.
 */
public class LineStatusAdapter implements ExpandView.ContentAdapter {
    public Context context;
    public ViewGroup container;
    public LineSelectListener listener;

    public List<Timed> lines;
    /**
     * This stays null until getExpandedViews first runs, and after that the same list is returned,
     * so later changes to lines do not appear.
     */
    public List<View> cachedViews;

    public LineStatusAdapter(Context context, ViewGroup container, List<Timed> lines) {
        this.context = context;
        this.container = container;
        this.lines = lines;
    }

    public class LineClickListener implements View.OnClickListener {
        public LineStatus lineStatus;

        public LineClickListener(LineStatus lineStatus) {
            this.lineStatus = lineStatus;
        }

        @Override
        public void onClick(View view) {
            // With no listener set a tap does nothing. A listener that is set must be a
            // LocationInfoFragment.ProductSelectionListener, because the cast is the only way this
            // code reaches the fragment.
            if (listener != null) {
                // Opens the line info screen from the fragment that owns the listener
                LocationInfoFragment fragment = ((LocationInfoFragment.ProductSelectionListener) listener).fragment;
                LineInfoScreen screen = new LineInfoScreen(fragment.appContext, fragment.visibleFragment, lineStatus);
                fragment.getNavigator().swapPages(screen, fragment.visibleFragment, 7);
            }
        }
    }

    @Override
    public ViewGroup getHeaderView(ViewGroup parent) {
        return container;
    }

    @Override
    public List<View> getExpandedViews(ViewGroup parent) {
        if (cachedViews != null) {
            return cachedViews;
        }

        cachedViews = new ArrayList<>();
        for (Timed line : lines) {
            LineStatusLineView lineView = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, parent, false);
            LineStatus lineStatus = new LineStatus(line);
            lineView.setProduct(lineStatus);
            // A click listener is added only to rows with at least one message, so rows without
            // messages have nothing to open.
            if (lineStatus.messages.size() > 0) {
                lineView.setOnClickListener(new LineClickListener(lineStatus));
            }
            lineView.setNextIconVisibility(View.GONE);

            cachedViews.add(lineView);
        }
        return cachedViews;
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup parent) {
        // No extra rows show while collapsed, so the header is all that is visible.
        return new ArrayList<>();
    }

    public interface LineSelectListener {
    }
}
