package collections.util;

import androidx.annotation.NonNull;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only collection over an array, e.g. to hand it to a collection constructor. A varargs
 * array belongs to the call alone, so toArray() may return it as it is when it is an Object[];
 * any other array is copied.
 */
public final class ArrayView<T> extends AbstractCollection<T> {

    public final T[] values;
    public final boolean isVarargs;

    public ArrayView(@NonNull T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public boolean isEmpty() {
        return values.length == 0;
    }

    @Override
    public boolean contains(Object o) {
        for (T value : values) {
            if (o == null ? value == null : o.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(values).iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        if (isVarargs && values.getClass() == Object[].class) {
            return values;
        }
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
