package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;

import l.o.b.h_2;

public final class ActiveBackendKeyProvider implements BackendKeyProvider
{
    @Override
    public final String getKey() {
        final Backend activeBackend = BackendManager.getActiveBackend();
        h_2.b(activeBackend, "BackendManager.getActiveBackend()");
        final String key = activeBackend.getKey();
        h_2.b(key, "BackendManager.getActiveBackend().key");
        return key;
    }
}
