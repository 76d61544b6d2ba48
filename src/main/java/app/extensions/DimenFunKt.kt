package app.extensions

/** dp to whole pixels, in the call form `dpToPxInt(12)`; the same conversion as Int.dp(). */
fun dpToPxInt(dp: Int): Int = dp.dp()

/** dp to pixels as a Float, in the call form `dpToPx(8f)`. */
fun dpToPx(dp: Float): Float = dp.dp
