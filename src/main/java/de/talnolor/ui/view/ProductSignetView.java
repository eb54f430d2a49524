package de.talnolor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.connection.display.ProductIcon;
import app.data.model.Icon2;
import app.data.model.Timed;

/**
 * A product's line name as a signet: its label in the product's text colour on its colour.
 */
public class ProductSignetView extends AppCompatTextView {

    public ProductSignetView(Context context) {
        this(context, null);
    }

    public ProductSignetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setProduct(@Nullable Timed product) {
        Icon2 icon = product != null ? product.getIcon() : null;
        if (icon == null) {
            setText(null);
            setBackground(null);
            return;
        }
        setText(icon.getLabel() != null ? icon.getLabel() : product.getName());
        ProductIcon iconModel = new ProductIcon(getContext(), product);
        setBackgroundColor(iconModel.getColor());
        if (iconModel.getBorderColor() != 0) {
            setTextColor(iconModel.getBorderColor());
        }
    }

    /**
     * Shows the product, and hides the signet when it has no text.
     */
    public void setProductAndVisibility(@Nullable Timed product) {
        setProduct(product);
        setVisibility(isEmpty() ? GONE : VISIBLE);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getText());
    }
}
