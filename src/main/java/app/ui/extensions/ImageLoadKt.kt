package app.ui.extensions

import android.widget.ImageView
import imagedata.UUIDData as Uuid

fun ImageView.loadUUID(uuid: Uuid?, placeholder: Int? = null) {
    // A null or blank uuid loads the placeholder if one is given; otherwise the view is left
    // unchanged.
    if (uuid == null || uuid.uuid.isBlank()) {
        if (placeholder != null) {
            val imageLoader = coil.Coil.imageLoader(context)
            val request = coil.request.ImageRequest.Builder(context)
                .data(placeholder)
                .target(this)
                .build()
            imageLoader.enqueue(request)
        }
    } else {
        val imageLoader = coil.Coil.imageLoader(context)
        val request = coil.request.ImageRequest.Builder(context)
            .data(uuid)
            .target(this)
            .memoryCacheKey(uuid.uuid)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * The string form of loadUUID; a non-blank value is wrapped in Uuid first.
 */
fun ImageView.loadUUIDStr(uuidStr: String?, placeholder: Int?) {
    if (uuidStr.isNullOrBlank()) {
        if (placeholder != null) {
            val imageLoader = coil.Coil.imageLoader(context)
            val request = coil.request.ImageRequest.Builder(context)
                .data(placeholder)
                .target(this)
                .build()
            imageLoader.enqueue(request)
        }
    } else {
        val uuid = Uuid(uuidStr)
        val imageLoader = coil.Coil.imageLoader(context)
        val request = coil.request.ImageRequest.Builder(context)
            .data(uuid)
            .target(this)
            .memoryCacheKey(uuidStr)
            .build()
        imageLoader.enqueue(request)
    }
}

/** The call form loadUuidString(uuid =, default =) of [loadUUIDStr]. */
fun ImageView.loadUuidString(uuid: String?, default: Int?) = loadUUIDStr(uuid, default)
