package de.rendavia.mticket.crypto;

import android.content.Context;

import de.rendavia.mticket.common.LogCat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the library's downloaded files at rest (AES/GCM, the 12-byte IV before the data) with
 * the installation's file key, set up by {@link #init(Context)}.
 */
public final class CipherUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static CipherContext fileContext;

    private CipherUtils() {
    }

    public static synchronized void init(Context context) {
        if (fileContext == null) {
            fileContext = new CipherContext(context.getApplicationContext(), "ticket_files");
        }
    }

    /** The installation's file key; {@link #init(Context)} must have run. */
    public static synchronized byte[] getKey() {
        if (fileContext == null) {
            throw new IllegalStateException("CipherUtils not initialized");
        }
        return fileContext.getKey();
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            final byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            final byte[] encrypted = cipher.doFinal(data);
            final byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** The plain bytes, or null when the data is missing, too short or does not fit the key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || data.length <= 12) {
            return null;
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (GeneralSecurityException e) {
            LogCat.w("CipherUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    /** The bytes as UTF-8 text; null for null. */
    public static String toText(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
    }
}
