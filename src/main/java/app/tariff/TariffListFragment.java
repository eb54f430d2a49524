/*
 * Flattens a tariff result's groups into one row list and builds every row view in code as a
 * vertical stack of text lines. Group rows get a name and description; product rows get name,
 * description, price and hint, plus a buy text and a click handler when their chosen action has
 * content. The rows list is filled only in the constructor, so the adapter shows the result as it
 * was then.
 */
package app.tariff;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ItemGroup;
import app.data.model.TariffAction;
import app.data.model.TariffActionType;
import app.tariff.TariffBuilder.TariffGroup;
import app.tariff.TariffBuilder.TariffProduct;
import app.tariff.TariffBuilder.TariffResult;
import app.tariff.filters.TariffFilterState;

import de.talnolor.app.MainConfig;
import de.talnolor.main.TalnolorApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a tariff result's products, as rows of a RecyclerView: one caption row per group
 * (in the grouped modes) and one row per product with its name, description, price and, when the
 * product has a ticket action, its buy label. Tapping such a row runs the action. Mode OFF lists
 * nothing.
 */
public class TariffListFragment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_PRODUCT = 1;

    @NonNull
    public final TalnolorApp screenHost;
    @NonNull
    public final ItemGroup tariff;
    @NonNull
    public final TariffResult result;
    public final boolean isTicket;
    @Nullable
    public final TariffFilterState filterState;
    @NonNull
    public final TariffClickHandler clickHandler;
    @NonNull
    public final MainConfig.TariffListMode mode;
    /**
     * Groups and products in display order.
     */
    public final List<Object> rows = new ArrayList<>();

    public TariffListFragment(@NonNull TalnolorApp screenHost, @NonNull ItemGroup tariff, @NonNull TariffResult result, boolean isTicket,
                              @Nullable TariffFilterState filterState, @NonNull TariffClickHandler clickHandler, @NonNull MainConfig.TariffListMode mode) {
        this.screenHost = screenHost;
        this.tariff = tariff;
        this.result = result;
        this.isTicket = isTicket;
        this.filterState = filterState;
        this.clickHandler = clickHandler;
        this.mode = mode;
        // OFF or a result without groups leaves the list empty. With groups G1 [p1, p2] and G2
        // [p3], the grouped modes give G1, p1, p2, G2, p3 and UNGROUPED gives p1, p2, p3.
        if (mode != MainConfig.TariffListMode.OFF && result.groups != null) {
            boolean grouped = mode != MainConfig.TariffListMode.UNGROUPED;
            for (TariffGroup group : result.groups) {
                if (grouped) {
                    rows.add(group);
                }
                rows.addAll(group.products);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only group captions are TariffGroup objects, so every other row is bound as a product.
        return rows.get(position) instanceof TariffGroup ? TYPE_GROUP : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels and rounded, with half of it above and below; at density 2.0
        // that is 24 px at the sides and 12 px at top and bottom.
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row may still hold the lines and click listener of an earlier product, so
        // both are reset before binding.
        row.removeAllViews();
        row.setOnClickListener(null);
        row.setClickable(false);
        Object item = rows.get(position);
        if (item instanceof TariffGroup) {
            TariffGroup group = (TariffGroup) item;
            addLine(row, group.name, 18);
            addLine(row, group.description, 14);
            return;
        }
        TariffProduct product = (TariffProduct) item;
        addLine(row, product.name, 16);
        addLine(row, product.description, 14);
        addLine(row, product.price, 16);
        addLine(row, product.hint, 12);
        // The ticket of the entry wins over the product's own action.
        TariffAction action = product.getTicket() != null ? product.getTicket() : product.getTicketContent();
        // Products whose action is WITHOUT_CONTENT show no buy text and stay unclickable; a tap
        // passes the action with null as the second argument.
        if (action.type != TariffActionType.WITHOUT_CONTENT) {
            addLine(row, product.buyText, 14);
            row.setOnClickListener(v -> clickHandler.onTariffClick(action, null));
        }
    }

    private static void addLine(@NonNull LinearLayout row, @Nullable CharSequence text, int sizeSp) {
        // Missing or empty texts add no view, so a row is only as tall as its filled fields. Sizes
        // are in sp, the TextView default unit.
        if (text == null || text.length() == 0) {
            return;
        }
        TextView line = new TextView(row.getContext());
        line.setTextSize(sizeSp);
        line.setText(text);
        row.addView(line);
    }
}
