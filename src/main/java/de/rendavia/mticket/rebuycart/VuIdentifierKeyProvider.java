/*
 * Supplies the active backend's VU identifier as the key. BackendKeyProviderFactory picks this
 * provider for backends that report using a VU identifier.
 */
package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;

import kotlin.jvm.internal.Intrinsics;

public final class VuIdentifierKeyProvider implements BackendKeyProvider
{
    @Override
    public final String getKey() {
        // Throws if the active backend or its VU identifier is null, instead of returning null.
        final Backend activeBackend = BackendManager.getActiveBackend();
        Intrinsics.checkNotNullExpressionValue(activeBackend, "BackendManager.getActiveBackend()");
        final String vuIdentifier = activeBackend.getVuIdentifier();
        Intrinsics.checkNotNullExpressionValue(vuIdentifier, "BackendManager.getActiveBackend().vuIdentifier");
        return vuIdentifier;
    }
}
