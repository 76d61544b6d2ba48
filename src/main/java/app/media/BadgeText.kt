/*
 * Formats badge counts, treating null as 0 and capping at 99+.
 */
package app.media

object BadgeText {
    @JvmStatic
    fun formatCount(number: Int?): String {
        return if ((number ?: 0) > 99) "99+" else (number ?: 0).toString()
    }
}
