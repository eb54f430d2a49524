/*
 * Shows the filter categories held by the shared Utils instance as a grid of tiles, each with a
 * title and an image, and hands a tapped tile on to the list screen. onCreate registers this
 * activity with Utils. onResume copies the categories anew and builds a fresh adapter. onDestroy
 * clears the registration only while Utils still points at this instance. The adapter and the
 * click listener both read the categories field, so they always index the same snapshot.
 */
package com.siemens.sdk.flow.trm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign screen as a grid of content categories. Tapping a category opens CampaignsActivity
 * with that category alone ("from_grid", "category_filter"), passing on this screen's extras; the
 * list button switches back to the list screen for good (LibConst.SETTING_USE_CON_GRID).
 */
public class CampaignsGridActivity extends AppCompatActivity {

    public static final String TAG = CampaignsGridActivity.class.getSimpleName();

    public Utils u;
    /**
     * Snapshot rebuilt in each onResume; grid positions index into it.
     */
    public List<InfotainmentType> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns_grid);
        u = Utils.getInstance();
        u.setCampaignGridActivity(this);
        // Without an "activity_name" extra the screen keeps its default title.
        String label = getIntent().getStringExtra("activity_name");
        if (label != null) {
            setTitle(label);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copied into a new list so later changes to Utils' list cannot shift positions under the
        // grid until the next resume.
        categories = new ArrayList<>(u.getFilterCategories());
        GridView grid = findViewById(R.id.campaign_grid);
        // The empty view is shown in place of the grid when there are no categories.
        grid.setEmptyView(findViewById(R.id.empty_con));
        grid.setAdapter(new CategoryAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> openCategory(categories.get(position)));
    }

    @Override
    protected void onDestroy() {
        // Compared first so that an older grid activity being destroyed does not clear a newer one
        // registered after it.
        if (u.cga == this) {
            u.setCampaignGridActivity(null);
        }
        super.onDestroy();
    }

    public void openCategory(InfotainmentType category) {
        Intent intent = new Intent(this, CampaignsActivity.class);
        // The incoming extras are copied first, so the three values put below override any extras
        // of the same name; for example an incoming "activity_name" is replaced by the category
        // title.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("from_grid", true);
        intent.putExtra("category_filter", category.getElementTypeId());
        intent.putExtra("activity_name", category.getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same id is matched in onOptionsItemSelected.
        menu.add(Menu.NONE, R.id.con_menu_list_button, Menu.NONE, R.string.trm_show_as_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.con_menu_list_button) {
            // The static setting is switched off before the list screen starts; finish removes the
            // grid, so Back does not return to it.
            LibConst.SETTING_USE_CON_GRID = false;
            Intent intent = new Intent(this, CampaignsActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public InfotainmentType getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The element type id serves as the item id, so two categories with the same type id
            // share an item id.
            return categories.get(position).getElementTypeId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile is reused as is; only its title and image are set again.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.trm_campaign_grid_item, parent, false);
            InfotainmentType category = getItem(position);
            ((TextView) v.findViewById(R.id.trm_grid_title)).setText(category.getTitle());
            ImageView image = v.findViewById(R.id.trm_grid_image);
            // A null or empty URL falls back to the bundled category icon, and Glide loads any
            // other URL into the tile.
            if (category.getImageUrl() != null && !category.getImageUrl().equals("")) {
                Glide.with(CampaignsGridActivity.this).load(category.getImageUrl()).into(image);
            } else {
                image.setImageResource(R.drawable.ic_trm_category);
            }
            return v;
        }
    }
}
