/*
 * Turns preference strings into storable text and back with AES-GCM, using the key from the given
 * CipherContext. A value only decrypts under a context holding the same key it was encrypted with.
 * decrypt splits off the leading IV that encrypt wrote. When the text cannot be parsed or
 * authenticated, decrypt returns null instead of throwing.
 */
package de.rendavia.mticket.crypto;

import android.util.Base64;

import de.rendavia.mticket.common.LogCat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts preference values with AES-GCM under their {@link CipherContext}; the stored text is
 * Base64 of the 12-byte IV followed by the cipher text.
 */
public final class PrefsCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PrefsCipher() {
    }

    public static String encrypt(String value, CipherContext context) {
        if (value == null) {
            return null;
        }
        try {
            // A fresh random IV per call makes the same value encrypt to different text each time;
            // the IV is kept in the clear as the first 12 bytes.
            final byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(context.getKey(), "AES"), new GCMParameterSpec(128, iv));
            // doFinal returns the cipher text with the 128-bit (16-byte) tag appended, so a 5-byte
            // value gives 21 bytes, 33 with the IV, 44 Base64 characters.
            final byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            final byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * The stored value, or null when it cannot be read under this context.
     */
    public static String decrypt(String stored, CipherContext context) {
        if (stored == null) {
            return null;
        }
        try {
            final byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(context.getKey(), "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogCat.w("PrefsCipher", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
