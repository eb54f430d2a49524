package app.hci.task;

import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The server extension part of the HCI parser's exclusion (setting HCI_EXT): a wire-model field
 * that belongs to one server extension ({@link Only}) is read and written only when that
 * extension is the configured one. Fields without the mark are always kept.
 */
public class HciExtensionExclusion implements ExclusionStrategy {

    /** Marks a wire-model field as part of the named server extension. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Only {
        String value();
    }

    @Nullable
    public final String extension;

    public HciExtensionExclusion(@Nullable String extension) {
        this.extension = extension;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Only only = f.getAnnotation(Only.class);
        return only != null && !only.value().equals(extension);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
