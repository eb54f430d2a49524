package de.rendavia.mticket.init;

import android.content.Context;

import de.rendavia.mticket.crypto.CipherUtils;

/**
 * Sets up what the library needs once per process before anything else runs: the key of its
 * encrypted files.
 */
public final class ApplicationInitializer {

    private ApplicationInitializer() {
    }

    public static void init(Context applicationContext) {
        CipherUtils.init(applicationContext);
    }
}
