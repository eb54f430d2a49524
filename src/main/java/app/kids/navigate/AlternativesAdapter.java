/*
 * Shows each trip of a list as a row of the alternative journey layout, with the trip's product
 * signet and its direction text.
 */
package app.kids.navigate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.view.list.simple.RecyclerAdapterBase;
import app.data.model.Trip;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductSignetView;

import java.util.List;

/**
 * Lists the other rides a step can be made with: the ride's signet and its direction.
 */
public class AlternativesAdapter extends RecyclerAdapterBase {

    public final List<Trip> alternatives;

    public AlternativesAdapter(@NonNull List<Trip> alternatives) {
        super(R.layout.haf_view_alternative_journey);
        this.alternatives = alternatives;
    }

    @Override
    public void bindView(@NonNull View itemView, int position) {
        // position must lie within alternatives; getItemCount gives the adapter that range.
        Trip trip = alternatives.get(position);
        ProductSignetView signet = itemView.findViewById(de.talnolor.common.R.id.text_product);
        // Each view is looked up in the row and skipped when the layout lacks it, so a layout
        // without a signet or direction still binds.
        if (signet != null) {
            signet.setProductAndVisibility(trip);
        }
        TextView direction = itemView.findViewById(de.talnolor.common.R.id.text_product_direction);
        if (direction != null) {
            direction.setText(trip.getDirection());
        }
    }

    @Override
    public int getItemCount() {
        return alternatives.size();
    }
}
