package de.talnolor.crashlytics;

import android.content.Context;

import app.crash.ChainedExceptionHandler;
import app.crash.CrashReporter;
import app.hci.util.StateController;
import app.main.HomeInfoSettings;

import de.rendavia.mticket.backend.BackendManager;

/**
 * The crash report module, which the startup task and the settings load by name. The user's answer
 * (consent or not) is kept in the settings' "crashlytics"; with consent the {@link CrashReporter},
 * which posts to the backend's crash URL, is in the chain of handlers of uncaught exceptions,
 * without it it is not.
 */
public class CrashlyticsUtils implements StateController {

    /** Installed as the default handler once, in front of the one there was before. */
    public static ChainedExceptionHandler chain;

    /**
     * Applies the user's answer: keeps it and puts the crash reporter into the chain or takes it out.
     */
    @Override
    public void updateDisplay(Context context, boolean enabled) {
        HomeInfoSettings.getInstance().appSettings.putString("crashlytics", String.valueOf(enabled));
        synchronized (CrashlyticsUtils.class) {
            if (chain == null) {
                chain = new ChainedExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(chain);
            }
            chain.handlers.removeIf(handler -> handler instanceof CrashReporter);
            if (enabled) {
                // The reporter posts to the crash URL of the active ticket backend.
                BackendManager.ensureInitialized(context.getApplicationContext());
                chain.handlers.add(new CrashReporter(context.getApplicationContext()));
            }
        }
    }

    /**
     * Whether the user has answered, so that the start need not ask.
     */
    @Override
    public boolean isReady() {
        return HomeInfoSettings.getInstance().appSettings.getString("crashlytics") != null;
    }

    /**
     * Nothing of this module shows progress.
     */
    @Override
    public void setLoading(boolean loading) {
    }
}
