package app.connection.display;

import androidx.annotation.Nullable;

/**
 * Stands in for the decoder of the app's hidden strings (the HCI_CHECKSUM key of request
 * validation). The project decodes none of them: every call fails, so a request that needs the
 * key (validation mode CHECKSUM or MICMAC) is not built. The shipped settings use no validation.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(@Nullable String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
