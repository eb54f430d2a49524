/*
 * Reads an infotainment item's title and text aloud with the platform TextToSpeech engine and
 * reports progress to a MediaStatusListener. Each speak shuts down the previous engine and builds
 * a new one, and speaking starts in the init callback once the engine is ready. stop halts and
 * shuts down the current engine.
 */
package com.siemens.sdk.flow.trm.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

import java.util.Locale;

public class TtsController {

    public TextToSpeech tts;
    public MediaStatusListener listener;
    public Context context;

    public TtsController(Context context) {
        this.context = context;
    }

    public boolean isSpeaking() {
        if (tts != null)
            return tts.isSpeaking();
        return false;
    }

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    private void ttsSpeak(String text) {
        ttsGreater21(text);
    }

    private void ttsGreater21(String text) {
        // The id is the controller's hash, so it is the same for every utterance; the progress
        // callbacks below do not use it.
        String utteranceId = "" + hashCode();
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    public void speak(final Infotainment infotainment) {

        listener.onPrepare();

        if (tts != null)
            tts.shutdown();
        // This one-slot array lets the init callback reach the engine being built, since neither
        // tts nor a local is assigned until the constructor returns.
        final TextToSpeech[] engine = new TextToSpeech[1];

        engine[0] = tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    if (engine[0] != null)
                        engine[0].shutdown();
                    listener.onError(infotainment);
                    return;
                }
                // Init of an engine replaced by a later speak is ignored, so only the newest
                // request speaks.
                if (engine[0] != tts)
                    return;
                engine[0].setLanguage(new Locale(infotainment.getLanguage()));
                // Html.fromHtml strips markup: for title "Hi" and text "<b>News</b>" the engine
                // gets "Hi. News".
                ttsSpeak(Html.fromHtml(infotainment.getTitle() + ". " + infotainment.getText()).toString());
            }
        });

        // Registered right after construction, before onInit can speak, so the first utterance's
        // start is reported.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onStart(infotainment);
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onDone(infotainment);
            }

            @Override
            public void onError(String utteranceId) {
                listener.onError(infotainment);
            }
        });
    }

    public void stop() {
        if(tts == null)
            return;
        try {
            tts.stop();
            tts.shutdown();
            // onStop is reported only if stop and shutdown did not throw.
            listener.onStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
