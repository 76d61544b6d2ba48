/*
 * Loads images into an ImageView through Coil's shared image loader, taking the identifier either
 * as UUIDData or as a raw string; a null or blank identifier falls back to an optional drawable
 * placeholder, and otherwise the identifier string itself becomes the memory cache key.
 */
package app.ui.extensions

import android.widget.ImageView
import imagedata.UUIDData

fun ImageView.loadUUID(uuid: UUIDData?, placeholder: Int? = null) {
    // With no usable identifier and no placeholder, nothing is enqueued and the view is left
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
        // The memory cache is keyed by the raw uuid string, so loadUUIDStr called with the same
        // string hits the same entry.
        val request = coil.request.ImageRequest.Builder(context)
            .data(uuid)
            .target(this)
            .memoryCacheKey(uuid.uuid)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * The string form of loadUUID; a non-blank value is wrapped in UUIDData first.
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
        val uuid = UUIDData(uuidStr)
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
