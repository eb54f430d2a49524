package com.siemens.sdk.flow.trm;

public class CampaignDetailActivity extends androidx.appcompat.app.AppCompatActivity {
}
