package com.siemens.sdk.flow.loyalty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.utils.Utils;

import java.util.Collections;

/**
 * Shows one loyalty campaign of the user, given as JSON (LoyaltyCampaignInfo) in the extra
 * "loyaltyData": its label, description, the collected count and the vouchers won so far; a
 * campaign the user has not joined yet offers to subscribe to it.
 */
public class LoyaltyDetailActivity extends AppCompatActivity {

    public LoyaltyCampaignInfo lci;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_detail);
        String json = getIntent().getStringExtra("loyaltyData");
        lci = json != null ? Utils.getInstance().getGson().fromJson(json, LoyaltyCampaignInfo.class) : null;
        if (lci == null) {
            finish();
            return;
        }

        LoyaltyCampaign campaign = lci.getLoyaltyCampaignRef();
        if (campaign != null) {
            setTitle(campaign.getCampaignLabel());
            ((TextView) findViewById(R.id.loy_detail_name_tv)).setText(campaign.getName());
            ((TextView) findViewById(R.id.loy_detail_description_tv)).setText(campaign.getDescription());
        }
        if (lci.getLoyaltyCounter() != null) {
            ((TextView) findViewById(R.id.loy_detail_counter_tv)).setText(String.valueOf(lci.getLoyaltyCounter().getCounterValue()));
        }

        // a campaign not joined yet (status 0) offers to subscribe to it
        View subscribe = findViewById(R.id.loy_detail_subscribe_btn);
        subscribe.setVisibility(campaign != null && lci.getStatus() <= 0 ? View.VISIBLE : View.GONE);
        subscribe.setOnClickListener(view -> {
            Utils.getInstance().subscribeToLoyalty(campaign.getId());
            view.setVisibility(View.GONE);
        });

        RecyclerView vouchers = findViewById(R.id.loy_detail_voucher_rv);
        vouchers.setLayoutManager(new LinearLayoutManager(this));
        vouchers.setAdapter(new LoyaltyVoucherAdapter(this, Collections.singletonList(lci)));
    }
}
