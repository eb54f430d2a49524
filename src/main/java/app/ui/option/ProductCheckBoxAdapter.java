/*
 * Holds one ProductCheckBox per default product group, all built once in the constructor from the
 * haf_prodgroups_default array. Each box gets its group's name, icon and bit mask, the mask stored
 * as the tag. getView returns these same instances rather than inflating, so list order is group
 * order. setSelectedBits stores a bit mask and ticks each box whose bits are all contained in it.
 */
package app.ui.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.connection.display.ProductGroups;
import app.connection.display.ViewUtils;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that provides a {@link ProductCheckBox} for each default product group.
 *
 */
public class ProductCheckBoxAdapter extends BaseAdapter2 {

    public Context context;
    public List<ProductCheckBox> checkBoxes = new ArrayList<>();

    /**
     * Bit mask of selected product groups, 0 until setSelectedBits is called.
     */
    public int selectedBits = 0;

    public ProductCheckBoxAdapter(Context context) {
        this.context = context;

        checkBoxes.clear();
        ProductGroups prodgroups = new ProductGroups(this.context, R.array.haf_prodgroups_default);
        String[] productNames = prodgroups.getNames();

        for (int i = 0; i < productNames.length; i++) {

            ProductCheckBox productCheckBox = new ProductCheckBox(this.context);

            productCheckBox.setText(productNames[i]);
            productCheckBox.setTag(prodgroups.getBits(i));

            ViewUtils.setClickableBackground(productCheckBox);

            productCheckBox.setProductIcon(prodgroups.getIcon(i));

            checkBoxes.add(productCheckBox);

        }

        if (selectedBits > 0) {
            setSelectedBits(selectedBits);
        }
    }

    @Override
    public int getCount() {
        return checkBoxes.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return checkBoxes.get(position);
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

    /**
     * A box is checked only when all of its group's bits are in the mask. Group bits 0b0110 with
     * mask 0b0111 check it; with mask 0b0100 it stays unchecked. Groups are re-read from resources
     * and matched to boxes by index, so they must keep the constructor's order.
     */
    public void setSelectedBits(int selectedBits) {
        this.selectedBits = selectedBits;

        if (checkBoxes.isEmpty()) {
            return;
        }

        ProductGroups prodgroups = new ProductGroups(context, R.array.haf_prodgroups_default);

        for (int i = 0; i < checkBoxes.size(); i++) {
            int bits = prodgroups.getBits(i);
            boolean checked = (bits & selectedBits) == bits;
            checkBoxes.get(i).setChecked(checked);
        }
    }

}
