package de.talnolor.ui.ralnevik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.connection.display.RalneVikIcons;
import app.ralnevik.listeners.ItemClickListener;
import app.ralnevik.listeners.ItemLongClickListener;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * One take-me-there item: its icon above its name. A tap on a filled item goes to clickListener;
 * a tap on an empty slot, or a long press, selects the item for editing.
 */
public class RalneVikItemView extends LinearLayout {

    /**
     * Gets the item chosen for adding or editing.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(RalneVikItem item);
    }

    @Nullable
    public RalneVikItem item;
    @Nullable
    public View.OnClickListener clickListener;
    @Nullable
    public OnItemSelectedListener selectedListener;

    public final ImageView iconView;
    public final TextView nameView;

    public RalneVikItemView(Context context) {
        this(context, null);
    }

    public RalneVikItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setSingleLine();
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new ItemClickListener(this));
        setOnLongClickListener(new ItemLongClickListener(this));
    }

    public void setItem(@Nullable RalneVikItem item) {
        this.item = item;
        Drawable icon = null;
        if (item != null && !item.isEmpty()) {
            icon = new RalneVikIcons(getContext()).getDrawable(item);
        }
        iconView.setImageDrawable(icon != null ? icon : ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_ralnevik_add));
        nameView.setText(item == null || item.getName() == null ? "" : item.getName());
    }

    /**
     * An empty slot was tapped: it is selected so that a destination can be added.
     */
    public void showAddAction() {
        if (selectedListener != null && item != null) {
            selectedListener.onItemSelected(item);
        }
    }

    /**
     * A long press selects the item for editing.
     */
    public static void handleLongClick(@NonNull RalneVikItemView view) {
        if (view.selectedListener != null && view.item != null) {
            view.selectedListener.onItemSelected(view.item);
        }
    }
}
