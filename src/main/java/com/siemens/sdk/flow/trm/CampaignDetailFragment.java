/*
 * Renders one Infotainment into the trm_campaign_detail layout: the fragment parses it from its
 * arguments, and the static showInfotainment does the filling, which CampaignDetailActivity also
 * calls with its own content view.
 */
package com.siemens.sdk.flow.trm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.Utils;

/**
 * Shows one infotainment, given as JSON in the argument "infotainmentData": image, title, text and,
 * when it has a web link, a button that opens it.
 */
public class CampaignDetailFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trm_campaign_detail, container, false);
        // No arguments, or no "infotainmentData" key, gives a null infotainment, which leaves the
        // inflated layout unfilled.
        String json = getArguments() != null ? getArguments().getString("infotainmentData") : null;
        Infotainment infotainment = json != null ? Utils.getInstance().getGson().fromJson(json, Infotainment.class) : null;
        // The same filling code as CampaignDetailActivity, so both screens show an infotainment
        // alike.
        showInfotainment(v, infotainment);
        return v;
    }

    /**
     * Fills the detail layout v; with no infotainment the views stay empty.
     */
    public static void showInfotainment(View v, Infotainment infotainment) {
        if (infotainment == null) {
            return;
        }
        ((TextView) v.findViewById(R.id.trm_detail_title)).setText(infotainment.getTitle());
        ((TextView) v.findViewById(R.id.trm_detail_text)).setText(infotainment.getText());

        ImageView image = v.findViewById(R.id.trm_detail_image);
        // Only a non-empty image reference is loaded with Glide; both branches set visibility, so
        // the result does not rely on the layout's default.
        if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
            image.setVisibility(View.VISIBLE);
            Glide.with(v.getContext()).load(infotainment.getImageRef()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        Button link = v.findViewById(R.id.trm_detail_link);
        // The url is captured by the click listener, which opens it with an ACTION_VIEW intent
        // through the view's context, letting the system choose the app that handles it.
        final String url = infotainment.getWebRef();
        if (url != null && !url.equals("")) {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(view -> view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        } else {
            // Without a web reference the button is hidden, so no link can be tapped.
            link.setVisibility(View.GONE);
        }
    }
}
