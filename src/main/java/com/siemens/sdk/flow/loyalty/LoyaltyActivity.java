/*
 * Lists the user's loyalty campaigns held in Utils and opens the detail screen for the one tapped.
 * onCreate starts the loyalty loads; both onResume and a "LOYALTY_UPDATE" message on the EventBus
 * rebuild the list from u.getLoyaltyCampaignInfo(), attaching a fresh adapter each time.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The loyalty screen (feature 20, opened by class name from Trm): the user's loyalty campaigns,
 * joined or open to join, each opening LoyaltyDetailActivity with its info as JSON in "loyaltyData". The title
 * is the feature's label ("feature_activity_name").
 */
public class LoyaltyActivity extends AppCompatActivity {

    public Utils u;
    /**
     * Read by the click listener and by CampaignAdapter at the time of use, so replacing it in
     * showCampaigns changes what both see.
     */
    public List<LoyaltyCampaignInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);
        u = Utils.getInstance();
        // The title stays the activity's default when the starter passed no label.
        String label = getIntent().getStringExtra("feature_activity_name");
        if (label != null) {
            setTitle(label);
        }
        // the user's loyalty campaigns and the voucher types, from the loyalty backend
        u.getLoyaltyVoucherTypesFromRest(null);
        u.getBasicLoyaltyData(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so LOYALTY_UPDATE messages that arrive while
        // stopped are not received; onResume rebuilds the list anyway.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The loyalty data came in: the list shows it. */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("LOYALTY_UPDATE".equals(event.getMessage())) {
            // EventBus may deliver this on the posting thread, so the list is rebuilt on the UI
            // thread.
            runOnUiThread(this::showCampaigns);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the campaigns Utils already holds on every return to the screen, whether or not an
        // update message has come.
        showCampaigns();
    }

    public void showCampaigns() {
        // Copied into a new list, so the shown rows depend only on this copy until the next
        // rebuild.
        infos = new ArrayList<>(u.getLoyaltyCampaignInfo());
        ListView list = findViewById(R.id.loy_campaign_lv);
        // With no campaigns the list view hides and the empty text shows instead.
        list.setEmptyView(findViewById(R.id.loy_empty_tv));
        list.setAdapter(new CampaignAdapter());
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, LoyaltyDetailActivity.class);
            // The campaign at the tapped position goes as Gson JSON in "loyaltyData", which
            // LoyaltyDetailActivity parses back.
            intent.putExtra("loyaltyData", u.getGson().toJson(infos.get(position)));
            startActivity(intent);
        });
    }

    public class CampaignAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public LoyaltyCampaignInfo getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            Integer id = infos.get(position).getId();
            // Campaigns without an id fall back to their position: id 12 gives 12, a null id at
            // position 3 gives 3.
            return id != null ? id : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled; the item layout is inflated only when there is none.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_campaign_list_item, parent, false);
            // A campaign info without a campaign reference shows an empty name and description, so
            // a recycled row does not keep its previous text.
            LoyaltyCampaign campaign = getItem(position).getLoyaltyCampaignRef();
            ((TextView) v.findViewById(R.id.loy_campaign_name_tv)).setText(campaign != null ? campaign.getCampaignLabel() : "");
            ((TextView) v.findViewById(R.id.loy_campaign_description_tv)).setText(campaign != null ? campaign.getDescription() : "");
            return v;
        }
    }
}
