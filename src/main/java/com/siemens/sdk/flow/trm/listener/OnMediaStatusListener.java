/*
 * Base for turning MediaStatusListener callbacks into UI updates. onPrepare shows a cancelable
 * loading dialog. onStart dismisses it and marks the item playing, onDone and onStop clear the
 * playing state, and onError clears it, dismisses the dialog and asks the subclass to report the
 * error. All callbacks but onPrepare are posted to a main-looper handler, so they may arrive from
 * any thread. Subclasses supply setPlaying, showErrorDialog and the no-argument onCancel.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public abstract class OnMediaStatusListener implements MediaStatusListener, DialogInterface.OnCancelListener {
    public Context context;
    public Handler handler;
    /**
     * Assigned only in onPrepare; if onStart or onError comes first, the posted task hits a null
     * dialog.
     */
    public ProgressDialog dialog;

    public OnMediaStatusListener(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return this.context;
    }

    public abstract void onCancel();

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        onCancel();
    }

    @Override
    public void onDone(final Infotainment infotainment) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                OnMediaStatusListener.this.setPlaying(infotainment, false);
            }
        });
    }

    @Override
    public void onError(final Infotainment infotainment) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                OnMediaStatusListener.this.setPlaying(infotainment, false);
                // Unlike onDone, this also closes the loading dialog, since an error can come
                // before onStart has dismissed it.
                OnMediaStatusListener.this.dialog.dismiss();
                OnMediaStatusListener.this.showErrorDialog();
            }
        });
    }

    @Override
    public void onPrepare() {
        // Not posted to the handler, so the caller must already be on the UI thread;
        // ProgressDialog.show has already displayed the dialog before the later show call.
        this.dialog = ProgressDialog.show(this.context, "", "Loading ...", true, true);
        this.dialog.setOnCancelListener(this);
        this.dialog.show();
    }

    @Override
    public void onStart(final Infotainment infotainment) {
        Handler mainHandler = this.handler;
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                OnMediaStatusListener.this.dialog.dismiss();
                OnMediaStatusListener.this.setPlaying(infotainment, true);
            }
        };
        mainHandler.post(startTask);
    }

    @Override
    public void onStop() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Null means the reset is not tied to one item; subclasses then use the adapter's
                // overload without an item.
                OnMediaStatusListener.this.setPlaying(null, false);
            }
        });
    }

    public abstract void setPlaying(Infotainment infotainment, boolean playing);

    public abstract void showErrorDialog();
}
