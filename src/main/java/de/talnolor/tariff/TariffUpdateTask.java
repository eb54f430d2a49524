/*
 * Sends one reconstruction request per connection on a background thread, copies the tariff from
 * each answer onto its connection, and reports one boolean to the callback on the main thread
 * through onPostExecute. Connections are handled in the order given. After a failure the rest are
 * skipped, but the ones already updated keep their new tariff. The owner's lifecycle is checked
 * only when the result is delivered.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.data.model.Connection;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.journey.model.JourneyConnection;
import app.request.config.HciRequestConfig;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

/**
 * Refreshes the tariff of connections in the background and tells the callback on the main
 * thread whether that worked. With an owner, the callback is skipped once the owner is destroyed.
 */
public class TariffUpdateTask extends AsyncTask<Connection, Void, Boolean> {

    /**
     * Told the outcome of one update.
     */
    public interface Callback {
        void onTariffUpdated(boolean success);
    }

    @Nullable
    public final LifecycleOwner owner;
    @NonNull
    public final Context context;
    @NonNull
    public final Callback callback;

    public TariffUpdateTask(@Nullable LifecycleOwner owner, @NonNull Context context, @NonNull Callback callback) {
        this.owner = owner;
        // Keeps the application context where there is one, so the task, which can outlive its
        // owner, holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Connection... connections) {
        // A tariff is refreshed by reconstructing the connection on the HCI server and taking the
        // tariff of the answer; any failure keeps the tariff the connection has.
        try {
            for (Connection connection : connections) {
                // Cancelling stops the loop before the next request. AsyncTask then calls
                // onCancelled instead of onPostExecute, so the callback is not told.
                if (isCancelled()) {
                    return Boolean.FALSE;
                }
                HCIServiceRequest_Reconstruction reconstruction = new HCIServiceRequest_Reconstruction();
                reconstruction.setRecKey(connection.getReconstructionKey());
                HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
                HCIResult response = new HciClient(context).execute(new ConfigProvider(context), config.createRequest(reconstruction, HCIServiceMethod.RECONSTRUCTION), null);
                // Only the first service result frame is read; an empty list gives null, and the
                // check below turns that into failure.
                HCIServiceResultFrame frame = response.getSvcResL().isEmpty() ? null : response.getSvcResL().get(0);
                // Fails on a missing frame, a service error, a result of another type or an answer
                // without connections, since none of these has a tariff to take.
                if (frame == null || frame.getErr() != HCIServiceError.OK || !(frame.getRes() instanceof HCIServiceResult_Reconstruction)
                        || ((HCIServiceResult_Reconstruction) frame.getRes()).getOutConL().isEmpty()) {
                    return Boolean.FALSE;
                }
                connection.setTariff(new JourneyConnection((HCIServiceResult_Reconstruction) frame.getRes()).getTariff());
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // DESTROYED is the only state that drops the callback; with no owner it is always called,
        // and a null result counts as failure.
        if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        callback.onTariffUpdated(Boolean.TRUE.equals(success));
    }
}
