/*
 * Formats a map entry as key=value, as a one-argument Kotlin function with one shared INSTANCE.
 * For example, key "a" and value "1" give "a=1".
 */
package app.ui.format;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KeyValueFormatter extends Lambda<String> implements Function1<Map.Entry<? extends String, ? extends String>, String> {
    public static final KeyValueFormatter INSTANCE = new KeyValueFormatter();

    public KeyValueFormatter() {
        super(1);
    }

    @Override
    public String invoke(Map.Entry<? extends String, ? extends String> it) {
        // A null entry throws a NullPointerException naming it, while a null key or value prints
        // as null.
        if (it != null) {
            return (String) it.getKey() + "=" + ((String) it.getValue());
        }
        Intrinsics.throwJavaNpe("it");
        throw null;
    }
}
