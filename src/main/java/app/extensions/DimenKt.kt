package app.extensions

import android.content.res.Resources
import android.util.TypedValue

val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * Uses system display metrics and truncates, so at density 1.5, 3.dp() gives 4.
 */
fun Int.dp(): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}

/** The same conversion as dp(), as the property some callers read. */
val Int.dpToPxInt: Int
    get() = dp()
