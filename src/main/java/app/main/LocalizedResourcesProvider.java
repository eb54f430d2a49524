/*
 * Supplier for the lazy holder in LocalizedContext. When invoked, it asks the owner's base context
 * for a configuration context using the owner's configuration and returns that context's
 * resources.
 */
package app.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function0;

public final class LocalizedResourcesProvider implements Function0<Resources> {
    public final LocalizedContext owner;

    @Override
    public Resources invoke() {
        Context localizedContext = this.owner.baseContext;
        Configuration localizedConfig = this.owner.configuration;

        Context localized = localizedContext.createConfigurationContext(localizedConfig);
        return localized.getResources();
    }

    public LocalizedResourcesProvider(LocalizedContext owner) {
        this.owner = owner;
    }
}
