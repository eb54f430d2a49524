/*
 * Turns a text into a fixed-length fingerprint: its UTF-8 bytes go through SHA-1, and each digest
 * byte becomes two lower-case hex digits, so equal texts always give equal 40-character strings.
 */
package de.rendavia.mticket.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hashes for change detection.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The SHA-1 of the text as lower-case hex; null for null.
     */
    public static String hashOf(String text) {
        if (text == null) {
            return null;
        }
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte such as -1 print as ff instead of a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
