/*
 * Connects text-to-speech status to the campaigns list, the same way AudioPlayListener does for
 * audio. It forwards playing-state changes to the adapter's TTS methods, stops the TTS controller
 * when the loading dialog is cancelled, and shows a short toast on error.
 */
package com.siemens.sdk.flow.trm.listener;

import android.content.Context;
import android.widget.Toast;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class TtsListener extends OnMediaStatusListener {
    public CampaignsAdapter adapter;
    public TtsController controller;

    public TtsListener(Context context, CampaignsAdapter campaignsAdapter, TtsController ttsController) {
        super(context);
        this.adapter = campaignsAdapter;
        this.controller = ttsController;
    }

    @Override
    public void onCancel() {
        this.controller.stop();
    }

    @Override
    public void setPlaying(Infotainment infotainment, boolean playing) {
        // A null infotainment comes from onStop and updates TTS state without naming an item.
        if (infotainment == null) {
            this.adapter.setTtsPlaying(playing);
        } else {
            this.adapter.setTtsPlaying(infotainment, playing);
        }
    }

    @Override
    public void showErrorDialog() {
        // Uses the application context, so the toast does not depend on the activity that showed
        // the dialog.
        Toast.makeText(getContext().getApplicationContext(), "Error while reading text,\nplease try again!", 0).show();
    }
}
