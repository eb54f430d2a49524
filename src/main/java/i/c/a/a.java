package i.c.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

public abstract class a extends AppGlideModule {
    /**
     * Null unless a subclass overrides this.
     */
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory e() {
        return null;
    }

    /**
     * Subclasses must return a non-null set.
     */
    @NonNull
    public abstract Set<Class<?>> d();
}
