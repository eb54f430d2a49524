package app.hci.task;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.hci.HciRequestBuilder;
import app.request.config.HciRequestConfig;

import de.talnolor.common.R;

/**
 * Request builders for the HCI services, set up with the app's HCI version, language, auth,
 * flags and client.
 */
public final class HciServiceFactory {

    private HciServiceFactory() {
    }

    @NonNull
    public static HciRequestBuilder createRequestBuilder(@NonNull Context context) {
        return new HciRequestBuilder(new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null));
    }
}
