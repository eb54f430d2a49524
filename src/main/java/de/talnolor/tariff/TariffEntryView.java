package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.TariffAction;
import app.data.model.TariffActionType;
import app.tariff.TariffBuilder.TariffProduct;

/**
 * Shows one tariff product: its name, description, price and hint, and, when it has something to
 * buy with, a button with its buy label that hands the product's ticket action to the listener.
 */
public class TariffEntryView extends LinearLayout {

    /**
     * Told which ticket action the user chose.
     */
    public interface OnTariffClickListener {
        void onTariffClick(@NonNull TariffAction action, @Nullable String webbugRoot);
    }

    @Nullable
    public TariffProduct tariffDefinition;
    @Nullable
    public OnTariffClickListener clickListener;
    public boolean showButton;

    public TariffEntryView(Context context) {
        this(context, null);
    }

    public TariffEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the product; with showButton the buy label is shown as a button.
     */
    public void setTariffDefinition(@Nullable TariffProduct product, boolean showButton) {
        this.tariffDefinition = product;
        this.showButton = showButton;
        removeAllViews();
        if (product == null) {
            return;
        }
        addLine(product.name, 18);
        addLine(product.description, 14);
        addLine(product.price, 16);
        addLine(product.hint, 12);
        TariffAction action = getAction();
        if (showButton && action != null && action.type != TariffActionType.WITHOUT_CONTENT) {
            android.widget.Button button = new android.widget.Button(getContext());
            button.setText(product.buyText);
            button.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onTariffClick(action, null);
                }
            });
            addView(button);
        }
    }

    public void setTariffClickListener(@Nullable OnTariffClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The ticket of the entry, else the product's own action.
     */
    @Nullable
    private TariffAction getAction() {
        if (tariffDefinition == null) {
            return null;
        }
        return tariffDefinition.getTicket() != null ? tariffDefinition.getTicket() : tariffDefinition.getTicketContent();
    }

    private void addLine(@Nullable CharSequence text, int sizeSp) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setTextSize(sizeSp);
        line.setText(text);
        addView(line);
    }
}
