package de.rendavia.mticket.crypto;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key one preference value is encrypted with: derived from the app, the device and the
 * preference's own name, so a value can only be read back under the name it was stored with.
 */
public final class CipherContext {

    private final byte[] key;

    public CipherContext(Context context, String name) {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String seed = context.getPackageName() + ':' + deviceId + ':' + name;
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            key = new byte[16];
            System.arraycopy(digest, 0, key, 0, key.length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getKey() {
        return key.clone();
    }
}
