package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.backend.BackendManager;

/**
 * The provider class is chosen once in create(), but each provider reads the active backend again
 * on every getKey call.
 */
public final class BackendKeyProviderFactory
{
    public static final BackendKeyProviderFactory INSTANCE;
    
    static {
        INSTANCE = new BackendKeyProviderFactory();
    }
    
    // Backends that use a VU identifier are keyed by it instead of the backend key.
    public static BackendKeyProvider create() {
        if (BackendManager.getActiveBackend().usesVuIdentifier()) {
            return new VuIdentifierKeyProvider();
        }
        return new ActiveBackendKeyProvider();
    }
}
