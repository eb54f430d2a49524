/*
 * Handles taps on an item's audio and text-to-speech buttons. A tap on the kind that is already
 * playing for that item just stops it. Otherwise both controllers are stopped first, so at most
 * one of audio and speech runs, and then the requested one starts.
 */
package com.siemens.sdk.flow.trm.listener;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class InfotainmentMediaClickListener implements CampaignsAdapter.OnInfotainmentMediaClickListener {
    public MediaPlayerController mediaPlayerController;
    public TtsController ttsController;

    public InfotainmentMediaClickListener(TtsController ttsController, MediaPlayerController mediaPlayerController) {
        this.ttsController = ttsController;
        this.mediaPlayerController = mediaPlayerController;
    }

    private void play(Infotainment infotainment) {
        this.mediaPlayerController.play(infotainment);
    }

    @Override
    public void onAudioClicked(Infotainment infotainment) {
        // Toggle off: only the media player is stopped here, and speech is left as it is.
        if (infotainment.isAudioPlaying()) {
            this.mediaPlayerController.stop();
            return;
        }
        // Stopping both controllers before starting keeps a new clip from playing over earlier
        // audio or speech.
        this.mediaPlayerController.stop();
        this.ttsController.stop();
        play(infotainment);
    }

    @Override
    public void onTtsClicked(Infotainment infotainment) {
        // Same toggle as for audio, but only speech is stopped.
        if (infotainment.isTtsPlaying()) {
            this.ttsController.stop();
            return;
        }
        this.mediaPlayerController.stop();
        this.ttsController.stop();
        this.ttsController.speak(infotainment);
    }
}
