/*
 * Builds one button per product preset name in the haf_prodgroups_presets array, once in the
 * constructor, and getView serves those same instances, ignoring the parent. The buttons carry
 * only text; no click handling is set here, and no header is supplied.
 */
package app.ui.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.connection.display.ProductGroups;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that provides a button for each product preset defined in the resources.
 *
 */
public class ProductPresetAdapter extends BaseAdapter2 {

    public Context context;
    public List<Button> buttons = new ArrayList<>();

    public ProductPresetAdapter(Context context) {
        this.context = context;

        buttons.clear();
        LayoutInflater inflater = LayoutInflater.from(this.context);

        String[] productPresetNames = new ProductGroups(this.context, R.array.haf_prodgroups_presets).getNames();
        Button button;

        for (String name : productPresetNames) {
            // Inflated with a null parent, so the button gets no layout params from any container.
            button = (Button) inflater.inflate(de.talnolor.android.R.layout.haf_button_product_preset, null);
            button.setText(name);
            buttons.add(button);
        }

    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return buttons.get(position);
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

}
