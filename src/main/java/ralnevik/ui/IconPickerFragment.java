/*
 * Lets the user choose an item icon from a four-column grid. The adapter starts from every icon id
 * that RalneVikIcons provides. Unless the RALNEVIK_ICONS_REUSE_ENABLED setting is true, it drops
 * icons used by other stored items but keeps the one passed in as iconKey. Each cell shows the
 * icon's text with its emoji drawn above it. A tap goes through IconPickerClickListener, which
 * returns to parentScreen and reports the chosen key to iconListener.
 */
package ralnevik.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.ScreenHost;
import app.main.AppConfig;
import app.connection.display.BitmapUtils;
import app.connection.display.RalneVikIcons;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays a list of available item icons for user to pick.
 */
public class IconPickerFragment extends BaseFragment {

    /**
     * Icon key of the icon previously assigned to currently edited item
     */
    public final String iconKey;
    /**
     * Previous screen to return to when an icon was picked
     */
    public final BaseFragment parentScreen;

    /**
     * Recyclerview for displaying icons
     */
    public RecyclerView recyclerView;

    /**
     * Listener for notifying the caller about the icon that was picked
     */
    public IconSelectListener iconListener;

    /**
     * activeIconId is kept as iconKey, which the adapter spares from the reuse filter.
     */
    public IconPickerFragment(ScreenHost appContext, BaseFragment previousScreen, String activeIconId) {
        super(appContext);
        this.parentScreen = previousScreen;
        this.iconKey = activeIconId;

        setTitle2(appContext.getContext().getString(R.string.haf_ralnevik_image_option_icon));
        markMenuDirty();

        // Leaving by back navigation returns to the previous screen without notifying
        // iconListener.
        pendingNavigation = () -> navigateTo(previousScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid and its adapter are built only on the first view creation and reused
        // afterwards, so the filtered icon list reflects the store at that moment.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_icon_selection, container, false);
            recyclerView.setAdapter(new RalneVikListAdapter());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        return recyclerView;
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    /**
     * Listener for notifying the caller when an icon has been picked
     */
    public interface IconSelectListener {

        void onIconPicked(String iconKey);

    }

    /**
     * Inner class, so it reads getContext, getResources and iconKey from the owning fragment.
     */
    public class RalneVikListAdapter extends RecyclerView.Adapter {

        /**
         * Fragment that owns this adapter
         */
        public final IconPickerFragment fragment = IconPickerFragment.this;

        /**
         * Keys offered for picking, in RalneVikIcons order; adapter positions index straight into
         * this list.
         */
        public List<String> iconKeys;

        public RalneVikIcons imageLoader;

        public RalneVikListAdapter() {

            imageLoader = new RalneVikIcons(getContext());

            // set all available icons
            RalneVikStore ralneVikStore = RalneVikStore.getInstance();
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
            // reject the removals below.
            iconKeys = new ArrayList<String>(Arrays.asList(imageLoader.iconIds));

            // The setting defaults to false, so icons are filtered unless reuse is explicitly
            // enabled.
            if (!AppConfig.instance.settings.getBoolean("RALNEVIK_ICONS_REUSE_ENABLED", false)) {
                // remove all icons that are currently assigned
                for (int i = 0; i < ralneVikStore.getItemCount(); ++i) {
                    RalneVikItem currentItem = ralneVikStore.getItem(i);
                    // Items without an icon are skipped. Example: if stored items use icons A and
                    // B and iconKey is B, only A is removed, so the edited item can keep its own
                    // icon; removing a key not in the list changes nothing.
                    if (currentItem != null && currentItem.getIconKey() != null
                            && !currentItem.getIconKey().equals(iconKey)) {
                        iconKeys.remove(currentItem.getIconKey());
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return iconKeys.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            IconViewHolder holder = (IconViewHolder) viewHolder;

            holder.label.setText(imageLoader.getTextForIconKey(iconKeys.get(i)));
            // A new bitmap sized to haf_ralnevik_icon_size is made on every bind and placed as the
            // top compound drawable, above the text.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), BitmapUtils.createDrawableBitmap(getContext(), imageLoader.getEmojiDrawable(iconKeys.get(i)), (int) getResources().getDimension(R.dimen.haf_ralnevik_icon_size))), null, null);
            // A fresh listener is attached on every bind; it resolves the key from the holder's
            // position only when clicked.
            holder.label.setOnClickListener(new IconPickerClickListener(IconPickerFragment.RalneVikListAdapter.this, holder));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            TextView icon = (TextView) LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_ralnevik_iconpicker_item, parent, false);
            icon.setClickable(true);
            return new IconViewHolder(icon);
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {

            public TextView label;

            public IconViewHolder(TextView itemView) {
                super(itemView);
                label = itemView;
            }

        }

    }

    /**
     * Exposes the fragment's appContext to IconPickerClickListener, which uses it to swap pages.
     */
    public static ScreenHost getHost(IconPickerFragment iconPickerFragment) {
        return iconPickerFragment.appContext;
    }
}
