/*
 * Plays an infotainment item's audio through one MediaPlayer that lives as long as the controller.
 * play starts a PlayAudioTask that sets the data source and prepares off the main thread, then
 * starts playback and reports onPrepare, onStart, onDone or onError to the listener. stop halts
 * and resets the player and cancels the task; release frees the player, after which it cannot be
 * used again.
 */
package com.siemens.sdk.flow.trm.controller;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class MediaPlayerController {

    /**
     * Shared by every PlayAudioTask. setDataSource works only from the idle state, so a clip still
     * playing must be stopped, which resets the player, before the next play.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Used without null checks by stop and by the task, so setListener must be called before play
     * or stop.
     */
    public MediaStatusListener listener;
    public PlayAudioTask playAudioTask;


    public boolean isPlaying() {
        // isPlaying throws IllegalStateException on a released player; that case, like a null
        // player, reads as not playing.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    public void play(Infotainment infotainment) {

        if (playAudioTask != null) {
            // cancel(true) only marks the task and interrupts its thread; it does not stop or
            // reset the shared player.
            playAudioTask.cancel(true);
        }

        playAudioTask = new PlayAudioTask(mediaPlayer, listener, infotainment);
        playAudioTask.execute();
    }

    public void stop() {

        if (isPlaying()) {
            listener.onStop();
            mediaPlayer.stop();
        }
        // reset returns the player to idle, also after a clip ended or failed, so the next play
        // can set a data source.
        mediaPlayer.reset();

        if (playAudioTask != null) {
            playAudioTask.cancel(true);
        }
    }

    public void release() {
        mediaPlayer.release();
    }


    public class PlayAudioTask extends AsyncTask<String, Void, Boolean> {

        public MediaPlayer mediaPlayer;
        public Infotainment infotainment;
        public MediaStatusListener listener;

        public PlayAudioTask(MediaPlayer mediaPlayer, MediaStatusListener listener, Infotainment infotainment) {
            this.mediaPlayer = mediaPlayer;
            this.listener = listener;
            this.infotainment = infotainment;
        }

        @Override
        public void onPreExecute() {
            listener.onPrepare();
        }

        @Override
        public Boolean doInBackground(String... strings) {
            try {

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        listener.onDone(infotainment);
                    }
                });

                mediaPlayer.setDataSource(infotainment.getAudioRef());
                // prepare blocks until the source is ready, which is why it runs on the AsyncTask
                // background thread.
                mediaPlayer.prepare();
                // A stop during prepare cancels the task: the clip is not started, and the player
                // goes back to idle for the next play.
                if (isCancelled()) {
                    mediaPlayer.reset();
                    return false;
                }
                mediaPlayer.start();
                return true;

            } catch (Throwable e) {
                // Any failure, such as an unreadable source, reports onError and hands false to
                // onPostExecute, so onStart is not sent.
                listener.onError(infotainment);
            }
            return false;

        }

        @Override
        public void onPostExecute(Boolean result) {
            // AsyncTask skips this method for a cancelled task, so a stopped or replaced clip
            // never reports onStart.
            if (result)
                listener.onStart(infotainment);
        }
    }


}
