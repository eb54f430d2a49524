package com.siemens.sdk.flow.trm;

public class CampaignsGridActivity extends androidx.appcompat.app.AppCompatActivity {
}
