/*
 * Abstract Glide app module base that supplies no custom request-manager factory and leaves the
 * excluded module classes to subclasses.
 */
package i.c.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Set;

public abstract class a extends com.bumptech.glide.module.AppGlideModule {
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }

    @NonNull
    public abstract Set<Class<?>> getExcludedModuleClasses();
}
