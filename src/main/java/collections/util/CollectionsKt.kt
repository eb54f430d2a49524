/*
 * Provides Kotlin-style collection helpers built on java.util: extension and top-level functions
 * for building, sorting, indexing, subtracting and joining collections. Several of them share
 * small helpers. toMutableList, subtract and toHashSet fill their targets through addAllTo.
 * HafasUtils.nextCapacity sizes the hash containers before they are filled. Where a LinkedHashMap
 * or LinkedHashSet is used, the result keeps the order in which elements were met.
 */
package collections.util

import app.util.HafasUtils
import java.util.Arrays
import java.util.Collections

/**
 * Arrays.asList wraps the array without copying it, so set writes through to the array, and add or
 * remove throw UnsupportedOperationException.
 */
fun <T> Array<out T>.asList(): List<T> {
    return Arrays.asList<T>(*this)
}

fun <T> arrayListOf(vararg elements: T): ArrayList<T> {
    // Empty input gets a fresh ArrayList. Otherwise the elements are copied through an ArrayView
    // over the same array.
    return if (elements.isEmpty()) ArrayList() else ArrayList(ArrayView<T>(elements, true))
}

fun <T> List<T>.firstOrNull(): T? {
    return if (this.isEmpty()) null else this[0]
}

/**
 * A later pair with an equal key overwrites the value but keeps the key's first position:
 * ("a",1),("b",2),("a",3) gives {a=3, b=2}. With no pairs, emptyMap is returned.
 */
fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> {
    if (pairs.size > 0) {
        val map = LinkedHashMap<K, V>(HafasUtils.nextCapacity(pairs.size))
        for (pair in pairs) {
            map.put(pair.first, pair.second)
        }
        return map
    } else {
        return emptyMap()
    }
}

/**
 * Collections of zero or one element never call the comparator. Larger collections are copied to
 * an array and sorted with Arrays.sort, which is stable. Any other Iterable is sorted inside a new
 * ArrayList.
 */
fun <T> Iterable<T>.sortedWith(comparator: Comparator<in T>): List<T> {
    if (this is Collection) {
        if (this.size <= 1) {
            val result: List<T>
            when (this.size) {
                0 -> result = emptyList()
                // A Collection that is not a List has no index access, so its single element is
                // read through the iterator.
                1 -> result = HafasUtils.singletonListOf(if (this is List) this[0] else this.iterator()
                    .next())
                else -> result = ArrayList(this)
            }

            return result
        } else {
            @Suppress("UNCHECKED_CAST")
            val array = this.toTypedArray<Any?>() as Array<T>
            if (array.size > 1) {
                Arrays.sort(array, comparator)
            }

            // The sorted array is wrapped rather than copied, so this result is fixed-size.
            return array.asList()
        }
    } else {
        val list = toMutableList(this)
        if (list.size > 1) {
            Collections.sort(list, comparator)
        }
        return list
    }
}

fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

fun <T> List<T>.getOrNull(index: Int): T? {
    // Any index outside 0..lastIndex gives null instead of throwing. On an empty list lastIndex is
    // -1, so every index gives null.
    return if (index >= 0 && index <= this.lastIndex()) this[index] else null
}

/**
 * Fills the caller's map and returns that same map. A duplicate key keeps the last pair's value.
 */
fun <K, V, M : MutableMap<in K, in V>> toMapTo(
    iterable: Iterable<Pair<K, V>>,
    map: M
): M {
    for (pair in iterable) {
        map.put(pair.first, pair.second)
    }
    return map
}

/**
 * Keeps receiver order and drops duplicates: [1,2,2,3] subtract [2] gives {1,3}.
 */
fun <T> Iterable<T>.subtract(other: Iterable<T>): Set<T> {
    val set: LinkedHashSet<T>
    if (this is Collection) {
        set = LinkedHashSet(this)
    } else {
        set = LinkedHashSet()
        addAllTo(this, set)
    }
    // Larger array lists are copied into a hash set for faster lookups
    val toRemove: Collection<T>
    if (other is Set) {
        toRemove = other
    } else if (other is Collection) {
        // With fewer than two elements to check, building a hash set of other would cost more than
        // scanning it.
        if (set.size < 2) {
            toRemove = other
        } else if (other.size > 2 && other is ArrayList) {
            toRemove = toHashSet(other)
        } else {
            toRemove = other
        }
    } else {
        toRemove = toHashSet(other)
    }
    set.removeAll(toRemove)
    return set
}

fun <T> toMutableList(iterable: Iterable<T>): MutableList<T> {
    if (iterable is Collection) {
        return ArrayList(iterable)
    } else {
        val list = ArrayList<T>()
        addAllTo(iterable, list)
        return list
    }
}

fun <T, C : MutableCollection<in T>> addAllTo(iterable: Iterable<T>, collection: C): C {
    for (element in iterable) {
        collection.add(element)
    }
    return collection
}

fun <T> toHashSet(iterable: Iterable<T>): HashSet<T> {
    return addAllTo(
        iterable,
        HashSet<T>(HafasUtils.nextCapacity(HafasUtils.sizeOrDefault(iterable, 12)))
    )
}

fun <T> List<T>.lastIndex(): Int {
    // Gives -1 for an empty list.
    return this.size - 1
}

fun <T> Iterable<T>.joinToString(
    separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1,
    truncated: CharSequence = "...", transform: ((T) -> CharSequence)? = null
): String {
    val builder = StringBuilder()
    builder.append(prefix)
    var count = 0
    for (element in this) {
        ++count
        if (count > 1) {
            builder.append(separator)
        }

        // The separator is appended before the limit is tested, so truncated follows it: limit 2
        // over a,b,c gives "a, b, ...". A negative limit means no limit.
        if (limit >= 0 && count > limit) {
            break
        }
        HafasUtils.appendElement(builder, element, transform)
    }

    if (limit >= 0 && count > limit) {
        builder.append(truncated)
    }

    builder.append(postfix)
    return builder.toString()
}
