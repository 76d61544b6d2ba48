package app.ui.extensions

import android.widget.ImageView
import app.model.Uuid
import m0.a_2
import u0.h_2

fun ImageView.loadUUID(uuid: Uuid?, placeholder: Int? = null) {
    // A null or blank uuid loads the placeholder if one is given; otherwise the view is left
    // unchanged.
    if (uuid == null || uuid.value.isBlank()) {
        if (placeholder != null) {
            val imageLoader = a_2.a(context)
            val request = h_2.a_2(context)
                .b(placeholder)
                .j(this)
                .a()
            imageLoader.b(request)
        }
    } else {
        val imageLoader = a_2.a(context)
        val request = h_2.a_2(context)
            .b(uuid)
            .j(this)
            .d(uuid.value)
            .a()
        imageLoader.b(request)
    }
}

/**
 * The string form of loadUUID; a non-blank value is wrapped in Uuid first.
 */
fun ImageView.loadUUIDStr(uuidStr: String?, placeholder: Int?) {
    if (uuidStr.isNullOrBlank()) {
        if (placeholder != null) {
            val imageLoader = a_2.a(context)
            val request = h_2.a_2(context)
                .b(placeholder)
                .j(this)
                .a()
            imageLoader.b(request)
        }
    } else {
        val uuid = Uuid(uuidStr)
        val imageLoader = a_2.a(context)
        val request = h_2.a_2(context)
            .b(uuid)
            .j(this)
            .d(uuidStr)
            .a()
        imageLoader.b(request)
    }
}
