/*
 * Shows one voucher's description, code and image, or a default reward image. onCreate reads three
 * int extras, each defaulting to -1. Without infoRef, it looks up the voucher type and the voucher
 * through Utils when voucher_id is non-negative. With infoRef, it looks up that infotainment and
 * reports a tracking event. initViews then fills the views from lvt and lv.
 */
package com.siemens.sdk.flow.loyalty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class LoyaltyVoucherRedeemActivity extends AppCompatActivity {
    public static final String TAG = LoyaltyVoucherRedeemActivity.class.getSimpleName();
    public final int ELEMENT_TYPE = 5;
    public TextView descriptionText;
    public TextView voucherCode;
    public ImageView voucherImage;
    public Infotainment infotainment;
    public LoyaltyVoucher lv;
    public LoyaltyVoucherType lvt;
    public RequestManager glide ;
    public Utils u;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_voucher_redeem2);
        u =  Utils.getInstance();
        glide = Glide.with(this);
        // -1 marks an absent extra, which is why the checks below test for negative values.
        int infotainmentRef = getIntent().getIntExtra("infoRef", -1);
        int voucherId = getIntent().getIntExtra("voucher_id", -1);
        int voucherTypeId = getIntent().getIntExtra("voucher_type_id", -1);
        if(infotainmentRef<0) {

            if (voucherId>=0){
                lvt= u.getLoyaltyVoucherTypesById(voucherTypeId);
                lv = u.getLoyaltyVoucherById(voucherId);
            }else {
                // finish() does not end onCreate, so initViews still runs with lvt null and loads
                // only the default image.
                finish();
            }
        }else {
            infotainment = u.getInfotainmentById(infotainmentRef);
            // An infotainment must exist for infotainmentRef, since its reward label and group ref
            // are read without a null check.
            TrmTracker.getInstance(this).track( TAG,infotainment.getRewardLabel(),
                    2, ELEMENT_TYPE,infotainment.getGroupRef());
        }

        initViews();


    }

    /**
     * Must run after setContentView, because findViewById searches that layout. When lvt is set,
     * lv must be set too, since its voucher code is read without a check.
     */
    private void initViews() {
        descriptionText  = findViewById(R.id.loy_vredeem_description_tv);
        voucherCode  = findViewById(R.id.loy_vredeem_code_tv);
        voucherImage = findViewById(R.id.loy_vredeem_iv);


        RequestBuilder requestBuilder;
        BaseRequestOptions<?> requestOptions = null;
        if (lvt!=null) {
            descriptionText.setText(u.getLabel( lvt.getDescription()));
            voucherCode.setText(lv.getVoucherCode());
            // Image refs ending in ".gif" go through glide.asGif() and then load(). All other refs,
            // including a null ref, go through glide.load(). Both branches then get the same options.
            if(lvt.getImageRef() != null && lvt.getImageRef().endsWith(".gif")){
                requestBuilder = glide.asGif();
                requestBuilder.load(lvt.getImageRef());
                 requestOptions  = new RequestOptions();
            }else {
                requestBuilder = glide.load(lvt.getImageRef());
                requestOptions  = new RequestOptions();
            }
            requestOptions =requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_con_reward_blue_xl).centerCrop();

        }else {
            // Without a voucher type, the reward drawable itself is loaded. It uses the same
            // placeholder options plus the extra dontAnimate() call.
            requestBuilder = glide.load(R.drawable.ic_con_reward_blue_xl);
             requestOptions  = new RequestOptions();
            requestOptions= ((RequestOptions)requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_con_reward_blue_xl).centerCrop()).dontAnimate();
        }

        // Glide.with(this) ties this request to the activity's lifecycle.
        requestBuilder.apply(requestOptions).into(voucherImage);
    }



    /**
     * The single View parameter fits an android:onClick handler. Only the description and the
     * passed view are hidden; the voucher code stays visible.
     */
    public void onRedeem(View view) {
        descriptionText.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}
