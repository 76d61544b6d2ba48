package utils

/** A count for a badge: the number itself, or "99+" above 99. */
fun formatNumMax99(num: Int): String = if (num > 99) "99+" else num.toString()
