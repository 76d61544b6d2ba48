/*
 * Rounds a numeric string up to an Int; null or non-numeric text gives 0.
 */
package app.extensions

fun String?.ceilToInt(): Int = try {
    Math.ceil(this?.toDouble() ?: 0.0).toInt()
} catch (e: NumberFormatException) {
    0
}
