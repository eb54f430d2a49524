/*
 * Binds a list of Infotainment objects to two row layouts: a title-only header for items whose id
 * is GROUP_ID and a full row for the rest. The adapter keeps its own copy of the list, replaced on
 * the main thread by refill. The audio and speech playing flags live on the items themselves, so
 * the set*Playing methods change those flags and redraw to swap the stop, play and speak icons.
 * Taps on a row's media buttons go to the optional mediaClickListener; a tap on the row opens
 * CampaignDetailActivity with the item as JSON.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The infotainment list of CampaignsActivity. Group headers (id -999, see
 * CampaignsActivity.insertGroups) show their title alone; every other row shows image, title and
 * text with an audio and a speech button, and opens CampaignDetailActivity when tapped.
 */
public class CampaignsAdapter extends BaseAdapter {

    /**
     * Told when the audio or speech button of a row is tapped.
     */
    public interface OnInfotainmentMediaClickListener {
        void onAudioClicked(Infotainment infotainment);

        void onTtsClicked(Infotainment infotainment);
    }

    public static final int GROUP_ID = -999;

    public Context ctx;
    public List<Infotainment> list;
    public OnInfotainmentMediaClickListener mediaClickListener;

    public CampaignsAdapter(Context ctx, List<Infotainment> list) {
        this.ctx = ctx;
        // Copied, so later changes to the caller's list do not alter what the adapter shows until
        // refill is called.
        this.list = new ArrayList<>(list);
    }

    public int getListSize() {
        return list.size();
    }

    public void setMediaClickListener(OnInfotainmentMediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    /**
     * The list's activity refills from a background task; the list changes on the UI thread.
     */
    public void refill(List<Infotainment> l) {
        // The copy is taken on the calling thread, so the caller may keep changing l after this
        // returns; the swap and notifyDataSetChanged run together on the main looper, where a
        // ListView's adapter must change.
        List<Infotainment> items = new ArrayList<>(l);
        new Handler(Looper.getMainLooper()).post(() -> {
            list = items;
            notifyDataSetChanged();
        });
    }

    /**
     * Marks every item as not speaking, or (with playing) leaves the flags as they are, and
     * redraws.
     */
    public void setTtsPlaying(boolean playing) {
        if (!playing) {
            for (Infotainment infotainment : list) {
                infotainment.setTtsPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setTtsPlaying(Infotainment infotainment, boolean playing) {
        for (Infotainment item : list) {
            if (item.getId() == infotainment.getId()) {
                item.setTtsPlaying(playing);
            }
        }
        // The passed object gets the flag too, so it shows the new state even when it is not one
        // of the list's items.
        infotainment.setTtsPlaying(playing);
        notifyDataSetChanged();
    }

    public void setAudioPlaying(boolean playing) {
        if (!playing) {
            for (Infotainment infotainment : list) {
                infotainment.setAudioPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same as the speech variant, for the audio flag that picks the play or stop icon.
     */
    public void setAudioPlaying(Infotainment infotainment, boolean playing) {
        for (Infotainment item : list) {
            if (item.getId() == infotainment.getId()) {
                item.setAudioPlaying(playing);
            }
        }
        infotainment.setAudioPlaying(playing);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Infotainment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is a group header, type 0 a full row; declaring both means a recycled convertView
        // always comes from a row of the same type, so it can be refilled without checking its
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getId() == GROUP_ID ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Infotainment infotainment = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (getItemViewType(position) == 1) {
            // Headers show only the title; none of the media or click handling below is set up for
            // them.
            View v = convertView != null ? convertView : inflater.inflate(R.layout.trm_campaign_group, parent, false);
            ((TextView) v.findViewById(R.id.trm_group_title)).setText(infotainment.getTitle());
            return v;
        }

        View v = convertView != null ? convertView : inflater.inflate(R.layout.trm_campaign_item, parent, false);
        ((TextView) v.findViewById(R.id.trm_item_title)).setText(infotainment.getTitle());
        ((TextView) v.findViewById(R.id.trm_item_text)).setText(infotainment.getText());

        ImageView image = v.findViewById(R.id.trm_item_image);
        // A missing or empty image reference hides the image view; visibility is set in both
        // branches because a recycled row may still carry its previous item's state.
        if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
            image.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(infotainment.getImageRef()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        ImageView audio = v.findViewById(R.id.trm_item_audio);
        // The audio button shows only when there is an audio reference, while the speech button
        // below always shows.
        boolean hasAudio = infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("");
        audio.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        // A playing item shows the stop icon in place of play, read from the item's flag on each
        // redraw.
        audio.setImageResource(infotainment.isAudioPlaying() ? R.drawable.ic_trm_stop : R.drawable.ic_trm_play);
        // Listeners are replaced on every bind and capture this position's item, so a recycled
        // view never calls back with its previous item; with no listener set, taps do nothing.
        audio.setOnClickListener(view -> {
            if (mediaClickListener != null) {
                mediaClickListener.onAudioClicked(infotainment);
            }
        });

        ImageView tts = v.findViewById(R.id.trm_item_tts);
        tts.setImageResource(infotainment.isTtsPlaying() ? R.drawable.ic_trm_stop : R.drawable.ic_trm_speak);
        tts.setOnClickListener(view -> {
            if (mediaClickListener != null) {
                mediaClickListener.onTtsClicked(infotainment);
            }
        });

        v.setOnClickListener(view -> {
            // the row's own context is the list's activity, so the detail joins its task
            Intent intent = new Intent(view.getContext(), CampaignDetailActivity.class);
            // The item goes as Gson JSON under "infotainmentData", which CampaignDetailActivity
            // parses back.
            intent.putExtra("infotainmentData", Utils.getInstance().getGson().toJson(infotainment));
            view.getContext().startActivity(intent);
        });
        return v;
    }
}
