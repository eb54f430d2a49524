package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;

import l.o.b.h_2;

public final class VuIdentifierKeyProvider implements BackendKeyProvider
{
    @Override
    public final String getKey() {
        final Backend activeBackend = BackendManager.getActiveBackend();
        h_2.b(activeBackend, "BackendManager.getActiveBackend()");
        final String vuIdentifier = activeBackend.getVuIdentifier();
        h_2.b(vuIdentifier, "BackendManager.getActiveBackend().vuIdentifier");
        return vuIdentifier;
    }
}
