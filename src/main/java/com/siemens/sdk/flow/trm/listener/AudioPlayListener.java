/*
 * Connects audio playback status to the campaigns list. The base class posts each status change to
 * the main thread and calls setPlaying, which this class forwards to the adapter. Cancelling the
 * loading dialog stops the media player.
 */
package com.siemens.sdk.flow.trm.listener;

import android.content.Context;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class AudioPlayListener extends OnMediaStatusListener {
    public CampaignsAdapter adapter;
    public MediaPlayerController controller;

    public AudioPlayListener(Context context, CampaignsAdapter campaignsAdapter, MediaPlayerController mediaPlayerController) {
        super(context);
        this.adapter = campaignsAdapter;
        this.controller = mediaPlayerController;
    }

    @Override
    public void onCancel() {
        this.controller.stop();
    }

    @Override
    public void setPlaying(Infotainment infotainment, boolean playing) {
        if (infotainment == null) {
            this.adapter.setAudioPlaying(playing);
        } else {
            this.adapter.setAudioPlaying(infotainment, playing);
        }
    }

    @Override
    public void showErrorDialog() {
    }
}
