/*
 * Replaces a mutable list's contents in place, and copies collections into ArrayLists.
 */
package app.extensions

fun <E> MutableList<E>.replaceAll(list: Collection<E>) {
    clear()
    addAll(list)
}

fun <T> Collection<T?>.toArrayList() = ArrayList(this)
