package app.security;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Host name check of the app's HTTPS connections when SSL_PINNING_ENABLED is set: the platform's
 * host name check must pass and, when pins are configured (setting SSL_PINNING_KEYS, a comma
 * separated list of base64 SHA-256 hashes of certificate public keys), one certificate of the
 * server's chain must carry a pinned key.
 */
public class PinningHostnameVerifier implements HostnameVerifier {

    public final Set<String> pins = new HashSet<>();

    public PinningHostnameVerifier(@Nullable Context context) {
        String keys = MainConfig.instance.settings.getString("SSL_PINNING_KEYS", null);
        if (keys != null) {
            for (String key : keys.split(",")) {
                if (!key.trim().isEmpty()) {
                    pins.add(key.trim());
                }
            }
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return false;
        }
        if (pins.isEmpty()) {
            return true;
        }
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            for (Certificate certificate : session.getPeerCertificates()) {
                String pin = Base64.encodeToString(sha256.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
                if (pins.contains(pin)) {
                    return true;
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
