package app.request.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;

/**
 * Builds HCI requests: the envelope (interface version, language, server extension, auth and
 * client) around the service requests of one call. The Light/Basic/Full/Remote/Default configs
 * and the map config are this with more context for their kind of request.
 */
public class HciRequestConfig {

    @Nullable
    public final String version;
    @Nullable
    public final String language;
    @Nullable
    public final AuthConfig auth;
    @Nullable
    public final ConfigFlags flags;
    @Nullable
    public final ClientInfo client;

    /**
     * @param version  the HCI interface version the requests are written for
     * @param language the request language (three letters, resource haf_config_language_key3)
     * @param auth     the auth block (settings HCI_AUTH_*)
     * @param flags    which optional answer parts to ask for, and the server extension
     * @param client   the client block (settings HCI_CLIENT_*, device, app version)
     */
    public HciRequestConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client) {
        this.version = version;
        this.language = language;
        this.auth = auth;
        this.flags = flags;
        this.client = client;
    }

    /**
     * @return a request of one service call: method and its request object in the envelope
     */
    @NonNull
    public HCIRequest createRequest(@NonNull HCIServiceRequest request, @NonNull HCIServiceMethod method) {
        HCIRequest envelope = createEnvelope();
        envelope.getSvcReqL().add(createFrame(request, method));
        return envelope;
    }

    @NonNull
    public HCIServiceRequestFrame createFrame(@NonNull HCIServiceRequest request, @NonNull HCIServiceMethod method) {
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setMeth(method);
        frame.setReq(request);
        return frame;
    }

    /**
     * @return an envelope with no service calls yet
     */
    @NonNull
    public HCIRequest createEnvelope() {
        HCIRequest envelope = new HCIRequest();
        envelope.setVer(version);
        envelope.setLang(language);
        if (flags != null) {
            envelope.setExt(flags.hciExtension);
        }
        if (auth != null) {
            HCIAuth hciAuth = new HCIAuth();
            hciAuth.setType(auth.type);
            hciAuth.setAid(auth.aid);
            hciAuth.setPw(auth.password);
            hciAuth.setUser(auth.user);
            envelope.setAuth(hciAuth);
        }
        if (client != null) {
            HCIClient hciClient = new HCIClient();
            hciClient.setId(client.clientId);
            hciClient.setName(client.clientName);
            hciClient.setL(client.clientLanguage);
            hciClient.setV(client.appVersion);
            hciClient.setDev(client.deviceId);
            hciClient.setType("AND");
            hciClient.setOs("Android " + android.os.Build.VERSION.RELEASE);
            envelope.setClient(hciClient);
        }
        return envelope;
    }
}
