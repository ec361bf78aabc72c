/*
 * Copies a collection into an array while tolerating an iterator that yields fewer or more
 * elements than size reported. toArray always builds a fresh Any? array, trimming or growing it as
 * needed. toTypedArray fills the caller's array when it is large enough and marks the end with
 * null; otherwise it creates a new array of the same component type.
 */
package app.util

/**
 * Each empty result from toArray is this one shared instance.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

public fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) return result
            // grow by about half when the collection holds more than its size reported
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // When there are fewer elements than reported, e.g. size 5 but only 3 yielded, the
            // result is trimmed to 3.
            return result.copyOf(index)
        }
    }
}

public fun Collection<*>.toTypedArray(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        // An empty collection only sets a null end marker in the caller's array.
        if (array.isNotEmpty()) { array[0] = null }
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) { array[0] = null }
        return array
    }
    var result = if (size <= array.size) {
        array as Array<Any?>
    } else {
        // Reflection keeps the caller's element type, so a String array stays a String array.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var index = 0
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) return result
            // grow by about half when the collection holds more than its size reported
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            if (result === array) {
                // Marks the end inside a larger caller array, e.g. 3 elements in an array of 5
                // gives [a, b, c, null, old].
                array[index] = null
                return array
            } else {
                return result.copyOf(index)
            }
        }
    }
}
