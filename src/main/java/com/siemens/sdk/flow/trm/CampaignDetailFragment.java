package com.siemens.sdk.flow.trm;

public class CampaignDetailFragment extends android.app.Fragment {
}
