package app.core.data.request.connection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.request.config.HciRequestConfig;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;

/**
 * The loader of a connection shown without its search (one saved in my trips): a refresh has the
 * server reconstruct the connection by its reconstruction key (HCI RECONSTRUCTION).
 */
public class ReconstructionLoader extends ConnectionLoader {

    public ReconstructionLoader(@NonNull Context context, @Nullable ConnectionRequest request) {
        super(context, request);
    }

    @Override
    public HCIResult search(@Nullable String scrollContext) throws Exception {
        Connection connection = taskListeners.pendingConnection;
        HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
        HCIServiceRequest_Reconstruction reconstruction = new HCIServiceRequest_Reconstruction();
        reconstruction.setRecKey(connection != null ? connection.getReconstructionKey() : null);
        return new HciClient(context).execute(new ConfigProvider(context), config.createRequest(reconstruction, HCIServiceMethod.RECONSTRUCTION), null);
    }
}
