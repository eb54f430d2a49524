/*
 * Pages through the tariff items of one section, building a new content view for each page and
 * using that view itself as the page key.
 */
package app.tariff;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.tariff.TariffBuilder.TariffItem;
import app.tariff.TariffBuilder.TariffSection;

import de.talnolor.tariff.TariffInfoBoxContentView;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoPagerAdapter extends PagerAdapter {
    @NonNull
    public List<TariffItem> groups;

    /**
     * A section whose items are null becomes an empty list, so getCount returns 0 instead of
     * failing.
     */
    public TariffInfoPagerAdapter(@NonNull TariffSection group) {
        this.groups = group.items;
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }

    }

    /**
     * The key is the page view, so it can be removed directly.
     */
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    public int getCount() {
        return this.groups.size();
    }

    /**
     * Each call creates a new view styled with the details header info style, inserts it at index
     * 0 of the container and returns it as the key.
     */
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TariffInfoBoxContentView contentView = new TariffInfoBoxContentView(container.getContext());
        TariffItem tariffItem = this.groups.get(position);
        contentView.setTariffInfoBox(tariffItem, "TariffDetailsHeaderInfo", true);
        container.addView(contentView, 0);
        container.invalidate();
        return contentView;
    }

    /**
     * Identity check works because instantiateItem returns the page view itself.
     */
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
