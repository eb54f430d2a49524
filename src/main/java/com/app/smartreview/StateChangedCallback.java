/*
 * Dismisses the review dialog as soon as the review view leaves its asking state, whatever state
 * it moves to.
 */
package com.app.smartreview;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.reviews.view.EllaLixView;

/**
 * Closes the review dialog once the user has answered.
 */
public class StateChangedCallback implements EllaLixView.StateChangedListener {

    public final AlertDialog dialog;

    public StateChangedCallback(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(int state) {
        if (state != EllaLixView.STATE_ASKING) {
            dialog.dismiss();
        }
    }
}
