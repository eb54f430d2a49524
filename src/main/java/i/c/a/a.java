package i.c.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import i.c.a.n.l_2;

import java.util.Set;

public abstract class a extends i.c.a.o.a {
    /**
     * Null unless a subclass overrides this.
     */
    @Nullable
    public l_2.b e() {
        return null;
    }

    /**
     * Subclasses must return a non-null set.
     */
    @NonNull
    public abstract Set<Class<?>> d();
}
