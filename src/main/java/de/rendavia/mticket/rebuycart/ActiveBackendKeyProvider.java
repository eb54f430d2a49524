/*
 * Supplies the active backend's key through the BackendKeyProvider interface.
 */
package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveBackendKeyProvider implements BackendKeyProvider
{
    @Override
    public final String getKey() {
        // Fails with an exception naming the expression if either the active backend or its key is
        // null.
        final Backend activeBackend = BackendManager.getActiveBackend();
        Intrinsics.checkNotNullExpressionValue(activeBackend, "BackendManager.getActiveBackend()");
        final String key = activeBackend.getKey();
        Intrinsics.checkNotNullExpressionValue(key, "BackendManager.getActiveBackend().key");
        return key;
    }
}
