/*
 * Holds what one navigation page displays. Subclasses fill the nullable fields in their
 * constructors and views read them; text and expanded are LiveData, so a bound view follows later
 * changes. refresh, getAdapter and getAlternatives are hooks whose defaults do nothing, return the
 * stored adapter, and return null.
 */
package kids.navigate.step;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Timed;
import app.data.model.Trip;

import java.util.List;

public abstract class BaseStepItem {

    @Nullable
    public Drawable icon = null;

    @Nullable
    public CharSequence label = null;

    @Nullable
    public CharSequence instruction = null;

    @Nullable
    public CharSequence detail = null;

    @Nullable
    public CharSequence extra = null;

    /**
     * LiveData, so a subclass's refresh can replace the time text and any bound view updates.
     */
    @NonNull
    public final MutableLiveData<CharSequence> text = new MutableLiveData<>();

    @Nullable
    public CharSequence duration = null;

    @Nullable
    public CharSequence stopsSummary = null;

    @Nullable
    public Timed trip = null;

    @Nullable
    public String tooltipKey = null;

    /**
     * Starts collapsed; toggleExpanded flips it when the stops control is tapped.
     */
    @NonNull
    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>(false);

    @Nullable
    public RecyclerView.Adapter adapter = null;
    public boolean highlighted = false;
    public boolean loading = false;
    public boolean selected = false;

    public BaseStepItem() {
        Transformations.map(text, sequence -> sequence != null);
    }

    /**
     * Empty text counts as no extra.
     */
    public boolean hasExtra() {
        return this.extra != null && this.extra.length() > 0;
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Updates the time dependent {@link #text}; does nothing by default.
     */
    @UiThread
    public void refresh() {
    }

    public boolean hasStopsSummary() {
        return stopsSummary != null;
    }

    public void toggleExpanded() {
        // Relies on expanded holding a non-null value; it starts at false.
        expanded.setValue(!expanded.getValue());
    }

    /**
     * Null means the step has no alternatives, and showAlternatives then opens no dialog.
     */
    @Nullable
    public List<Trip> getAlternatives() {
        return null;
    }

}
