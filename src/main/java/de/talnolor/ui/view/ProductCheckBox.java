package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * A product's icon beside a checkbox with the product's name. A tap anywhere on the row toggles it.
 */
public class ProductCheckBox extends LinearLayout implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ProductCheckBox productCheckBox, boolean checked);
    }

    public final ImageView productIcon;
    public final CheckBox checkBox;
    @Nullable
    public OnCheckedChangeListener onCheckedChangeListener;

    public ProductCheckBox(Context context) {
        this(context, null);
    }

    public ProductCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        productIcon = new ImageView(context);
        productIcon.setVisibility(GONE);
        addView(productIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            OnCheckedChangeListener listener = onCheckedChangeListener;
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
        setOnClickListener(v -> toggle());
    }

    public void setText(@Nullable CharSequence text) {
        checkBox.setText(text);
    }

    public void setText(@StringRes int text) {
        checkBox.setText(text);
    }

    public void setProductIcon(@DrawableRes int iconRes) {
        if (iconRes == 0) {
            productIcon.setVisibility(GONE);
        } else {
            productIcon.setImageResource(iconRes);
            productIcon.setVisibility(VISIBLE);
        }
    }

    public void setProductIcon(@Nullable Drawable icon) {
        productIcon.setImageDrawable(icon);
        productIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
