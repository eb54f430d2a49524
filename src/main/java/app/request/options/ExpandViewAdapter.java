/*
 * Serves a list of prebuilt expandable views to an overview list with no header. It also carries
 * an optional listener, which other code calls when a connection list is chosen.
 */
package app.request.options;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.ScreenHost;
import app.data.model.ConnectionList;
import app.core.ui.adapter.OverviewAdapter;

import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

public class ExpandViewAdapter extends OverviewAdapter {

    public final ItemSelectListener listener;
    /**
     * Starts empty, so getCount is 0 until callers add views. getView returns these same instances
     * instead of creating new ones.
     */
    public List<ExpandView> expandViews;
    public ScreenHost host;

    public ExpandViewAdapter(ScreenHost host, @Nullable ItemSelectListener listener) {
        super(host.getContext(), null);
        this.host = host;
        this.listener = listener;
        this.expandViews = new ArrayList<>();
    }

    @Override
    public void setHeaderText(CharSequence headerText) {
    }

    @Override
    public int getCount() {
        return expandViews.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return expandViews.get(position);
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }

    public interface ItemSelectListener {
        void onSelected(@NonNull ConnectionList connectionList);
    }
}
