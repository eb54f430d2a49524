/*
 * Context wrapper whose resources come from a configuration context built from the stored base
 * context and configuration. A kotlin Lazy holding a LocalizedResourcesProvider creates those
 * resources on the first getResources call and reuses them afterwards.
 */
package app.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.util.HafasUtils;

import kotlin.Lazy;

public final class LocalizedContext extends ContextWrapper {
    public final Lazy resourcesLazy;

    public final Context baseContext;

    public final Configuration configuration;

    @Override
    public Resources getResources() {
        return (Resources)this.resourcesLazy.getValue();
    }

    public LocalizedContext(Context baseContext, Configuration configuration, Context base) {
        super(base);
        this.resourcesLazy = HafasUtils.lazy(new LocalizedResourcesProvider(this));
        this.baseContext = baseContext;
        this.configuration = configuration;
    }
}
