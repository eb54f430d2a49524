/*
 * Binds RSS items to list rows for the news screen. On each call, getView picks a full or compact
 * row layout from a shared preference and reuses a recycled row only when its ViewHolder records
 * that same layout. It fills the title and description from HTML, loads an image enclosure with
 * Glide, and makes a tap open the item's link as a fullscreen article feature. Items marked as
 * headers get a separate header row, inflated fresh on every call. refill swaps the backing list's
 * contents in place and redraws.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssItem;
import com.siemens.sdk.flow.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that takes a list of {@link RssItem} and presents a list with them.
 */
public class RssAdapter extends ArrayAdapter<RssItem> {

    public static final String TAG = RssAdapter.class.getSimpleName();
    public final Context context;
    /**
     * The same list object handed to ArrayAdapter's constructor, so refill's clear and addAll
     * change what the superclass counts and returns.
     */
    public final List<RssItem> list;
    public Typeface font;
    public Utils u;
    public List<Integer> intl = new ArrayList<>();
    public Map<Integer, Integer> plm = new HashMap<>();
    public RequestManager glide;
    public long startTimestamp;


    public RssAdapter(Context context, List<RssItem> list) {
        super(context, R.layout.campaign_row_layout, list);
        this.context = context;
        glide = Glide.with(context);
        intl.clear();
        plm.clear();
        this.list = list;
        // Loaded from the app assets once per adapter. Typeface.createFromAsset throws if the
        // asset is missing, so the adapter cannot be built without it.
        font = Typeface.createFromAsset(context.getAssets(),
                "OpenSans-CondLight.ttf");

        u = Utils.getInstance();

        startTimestamp = new Date().getTime() + 800;
    }

    public int getListSize() {
        return list.size();
    }

    /**
     * Fallback for the layout preference: false selects the compact row when the preference was
     * never written.
     */
    public boolean defaultLayout = false;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RssItem rssItem = list.get(position);

        // Read on every call, so a preference change takes effect as rows are redrawn: true gives
        // campaign_row_layout, false gives campaign_row_layout_compact.
        int layout = u.getPrefs().getBoolean("con_menu_filter_1", defaultLayout) ? R.layout.campaign_row_layout : R.layout.campaign_row_layout_compact;

        // header rows are marked with the id -999
        if (rssItem.getId() == -999) {

            View row;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored here. The header holder never sets layout, which leaves it 0;
            // resource ids are nonzero, so a recycled header row never passes the layout check
            // below and is re-inflated as a normal row.
            row = inflater.inflate(R.layout.campaign_row_layout_header, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.campaign_header_title = (TextView) row.findViewById(R.id.campaign_header_title);
            holder.campaign_header_title.setTypeface(font);
            holder.campaign_header_title.setText(rssItem.getTitle());

            row.setTag(holder);

            return row;
        }

        // A recycled row is reused only if its holder was built for the layout chosen above.
        // Otherwise a new row of that layout is inflated, so the holder's views match.
        if (convertView != null && (((ViewHolder) convertView.getTag()).layout == layout)) {
            Log.i(TAG, "same layout");
        } else {

            Log.i(TAG, "new layout");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.text_tv = (TextView) convertView.findViewById(R.id.campaign_text_list);
            holder.title_tv = (TextView) convertView.findViewById(R.id.campaign_title_list);
            holder.image_iv = (ImageView) convertView.findViewById(R.id.campaign_image_list);
            holder.campaign_info_iv = (ImageView) convertView.findViewById(R.id.con_type_iv);

            holder.layout = layout;

            holder.text_tv.setTypeface(font);
            holder.title_tv.setTypeface(font);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Already equal in both branches; this is the field the reuse check above compares.
        holder.layout = layout;


        // Always hidden for RSS rows; this view belongs to the shared campaign row layouts.
        holder.campaign_info_iv.setVisibility(View.GONE);


        holder.title_tv.setText(Html.fromHtml(rssItem.getTitle()));
        holder.text_tv.setText(Html.fromHtml(rssItem.getDescription()));

        // An image shows only for an enclosure whose type starts with "image" and whose URL is
        // non-empty. Any other row hides the image view, including one left visible by an earlier
        // item in a recycled row.
        if (rssItem.getEnclosure() != null  && rssItem.getEnclosure().getType().startsWith("image") && rssItem.getEnclosure().getUrl() != null && !rssItem.getEnclosure().getUrl().equals("")) {

            final String iconURL = rssItem.getEnclosure().getUrl();

            // DiskCacheStrategy.ALL caches both the downloaded source and the resized result. The
            // placeholder shows until the load finishes, and loading into the same ImageView
            // cancels a load started for the row's previous item.
            glide.load(iconURL)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).fitCenter())
                    .into(holder.image_iv);

            holder.image_iv.setVisibility(View.VISIBLE);
        } else {
            holder.image_iv.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so it captures this call's position. The link is read
        // from list at click time.
        convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String detailUrl = list.get(position).getLink();
                    Log.i(TAG, "detailUrl: " + detailUrl);

                    // prepare the Feature Instance
                    FeatureInstance featInsT = new FeatureInstance();
                    featInsT.setFeatureCode(15);

                    //pass the article url to the feature, shown fullscreen
                    featInsT.setFeatureConfig("url==" + detailUrl + "|fullscreen==true");
                    featInsT.setLabel("News Article");
                    featInsT.setName("News Article");
                    u.startFeatureInstance(featInsT, context);
                }
            });


        return convertView;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Orders items by the mode chosen at construction, matching the constants: 1 by title, 2 by id
     * ascending, 3 by id then title. In mode 3, equal ids fall through to case 1, so items (5,
     * "B") and (5, "A") sort as "A" then "B". Any other mode reports all items as equal.
     */
    public class MyComparatorB implements Comparator<RssItem> {
        public static final int ALPHA = 1;
        public static final int LAST_ACT = 2;
        public static final int GROUP = 3;

        public int orderType;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }


        @Override
        public int compare(RssItem object1, RssItem object2) {

            switch (this.orderType) {

                case 2:

                    return object1.getId() - object2.getId();
                case 3:
                    int v = object1.getId() - object2.getId();
                    if (v != 0)
                        return v;
                case 1:

                    return object1.getTitle().compareTo(object2.getTitle());
            }

            return 0;
        }

    }


    public static class ViewHolder {
        public TextView campaign_header_title;
        public int type;
        public TextView text_tv;
        public TextView title_tv;
        public ImageView campaign_info_iv;
        public ImageView image_iv;
        public int layout;
    }

    /**
     * Clears the list and then copies the new items in, so the list passed to the constructor
     * changes too. notifyDataSetChanged makes the ListView call getView again.
     */
    public void refill(List<RssItem> represeantaionList) {
        intl.clear();
        plm.clear();

        this.list.clear();

        this.list.addAll(represeantaionList);

        notifyDataSetChanged();
    }
}
