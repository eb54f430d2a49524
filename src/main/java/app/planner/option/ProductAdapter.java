package app.planner.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import java.util.List;

import app.connection.display.ViewUtils;
import app.map.hint.SettingsState;
import app.ui.option.BaseAdapter2;

import de.talnolor.maps.pojo.LiveMapProduct;

/**
 * One check box per live map product, checked while the product is shown. The row's tag is its
 * product; a click toggles the box, and the page's click listener toggles the product.
 */
public class ProductAdapter extends BaseAdapter2 {
    public final Context context;
    @Nullable
    public final SettingsState settings;
    public final List<LiveMapProduct> products;
    /** The hint to zoom nearer is needless while there is no product to show. */
    public boolean hideZoomHint;

    public ProductAdapter(Context context, @Nullable SettingsState settings, List<LiveMapProduct> products) {
        this.context = context;
        this.settings = settings;
        this.products = products;
        this.hideZoomHint = products.isEmpty();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        LiveMapProduct product = products.get(position);
        CheckBox box = new CheckBox(context);
        box.setChecked(product.getEnabled());
        box.setTag(product);
        ViewUtils.setClickableBackground(box);
        return box;
    }
}
