package com.siemens.sdk.flow.loyalty;

public class LoyaltyDetailActivity extends androidx.appcompat.app.AppCompatActivity {
}
