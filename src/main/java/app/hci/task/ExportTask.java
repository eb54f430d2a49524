/*
 * Runs an export request for one ExportItem off the UI thread. onPreExecute checks the context and
 * the network and shows a cancellable progress dialog. doInBackground builds an HCI request from
 * the item's connection reconstruction key and request type, sends it through HciClient and stores
 * the returned key and content on the item. onPostExecute dismisses the dialog and then either
 * exports the item or shows a failure toast; cancelling the dialog stops both the task and the
 * running request.
 */
package app.hci.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.hci.task.AppUtils;
import app.data.model.ExportResult;
import app.export.ExportItem;
import app.hci.ConfigProvider;
import app.hci.RequestParams;
import app.request.config.HciRequestConfig;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;

import java.lang.ref.WeakReference;

public class ExportTask extends AsyncTask<ExportItem, Void, ExportItem> {

    public AlertDialog progressDialog;
    /**
     * The reference is weak so a running task does not keep the context alive; each callback
     * re-reads it and stops if it is gone.
     */
    public WeakReference<Context> contextRef;
    /**
     * Written on the worker thread when the request starts and read on the UI thread by
     * onCancelRequested, hence volatile; it stays null until then.
     */
    public volatile RequestParams callback;

    public ExportTask(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public ExportItem doInBackground(ExportItem... params) {
        Context context = contextRef.get();
        // Only the first item passed to execute is exported.
        ExportItem menuItem = params[0];
        if (isCancelled()) {
            return null;
        }
        if (context == null || menuItem == null) {
            return null;
        }
        try {
            Resources resources = context.getResources();
            HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
            HCIRequest request = config.createRequest(menuItem.connection.getReconstructionKey(), menuItem.getRequestType());
            HciClient httpClient = new HciClient(context);
            // The ConfigProvider is stored in callback before execute runs, so a cancel from the
            // dialog can reach the request while it is in flight.
            HCIResult response = httpClient.execute(callback = new ConfigProvider(context), request, null);
            ExportResult info = config.resultParser.parseExport(response);

            menuItem.exportKey = info.key;
            menuItem.exportContent = info.content;

            if (isCancelled()) {
                return null;
            }
            return menuItem;
        } catch (Exception ignored) {}
        return null;
    }

    public final void onCancelRequested(DialogInterface dialog) {
        cancel(true);
        if (callback != null) {
            callback.cancel();
        }
    }

    @Override
    public void onPreExecute() {
        Context context = contextRef.get();
        if (context == null) {
            cancel(true);
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            cancel(true);
            new AlertDialog.Builder(context)
                    .setMessage(R.string.haf_error_device_offline)
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }
        //show progress dialog
        progressDialog = new AlertDialog.Builder(context)
                .setView(R.layout.haf_view_progress_indeterminate)
                .setCancelable(true)
                .setOnCancelListener(this::onCancelRequested)
                .show();
    }

    /**
     * This runs instead of onPostExecute after a cancel, so the dialog is dismissed here too;
     * progressDialog is still null when onPreExecute cancelled early.
     */
    @Override
    public void onCancelled(ExportItem data) {
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPostExecute(ExportItem menuItem) {
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (menuItem == null) {
            Toast.makeText(context, R.string.haf_export_failed, Toast.LENGTH_SHORT).show();
        } else {
            menuItem.export(context);
        }
    }

}
