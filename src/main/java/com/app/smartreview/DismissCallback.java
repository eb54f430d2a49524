package com.app.smartreview;

import android.content.DialogInterface;

import app.main.ReviewPromptCallback;

/**
 * Tells the prompt's callback that the review dialog has closed.
 */
public class DismissCallback implements DialogInterface.OnDismissListener {

    public final ReviewPromptCallback callback;

    public DismissCallback(ReviewPromptCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.onPromptClosed();
    }
}
