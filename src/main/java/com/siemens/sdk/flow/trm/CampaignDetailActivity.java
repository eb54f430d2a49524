package com.siemens.sdk.flow.trm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.Utils;

/**
 * Shows one infotainment, given as JSON in the extra "infotainmentData" (from banners, push
 * messages and the campaign list). Without the extra, the infotainment last set in Utils is shown.
 */
public class CampaignDetailActivity extends AppCompatActivity {

    public static final String TAG = CampaignDetailActivity.class.getSimpleName();

    public Infotainment infotainment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trm_campaign_detail);
        Utils u = Utils.getInstance();
        String json = getIntent().getStringExtra("infotainmentData");
        infotainment = json != null ? u.getGson().fromJson(json, Infotainment.class) : u.getInfotainment();
        if (infotainment != null && infotainment.getTitle() != null) {
            setTitle(infotainment.getTitle());
        }
        CampaignDetailFragment.showInfotainment(findViewById(android.R.id.content), infotainment);
    }
}
