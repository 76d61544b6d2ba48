@file:JvmName("ActivityKt")

package app.extensions

import android.app.Activity
import java.io.File
import java.util.UUID

fun Activity.router(path: String, requestCode: Int = -1, block: router.Router.Postcard.() -> Unit = {}) {
    val postcard = router.Router.getInstance().build(path)
    block(postcard)
    postcard.navigation(this, requestCode)
}

fun Activity.routerAndFinish(
    path: String,
    requestCode: Int = -1,
    block: router.Router.Postcard.() -> Unit = {}
) {
    router(path, requestCode, block)
    finish()
}

/**
 * @return Pair<FilePath, ThumbFilePath>
 */
fun Activity.generateCapturePath(): Pair<String, String> {
    // Both paths share one UUID, so a thumbnail pairs with its capture by name, e.g. "<uuid>.png"
    // and "<uuid>_thumb.png".
    val uuid = UUID.randomUUID().toString()
    // With no external cache dir, both paths are empty strings, so callers must check before
    // writing.
    val filePath =
        externalCacheDir?.let { it.absolutePath + File.separator + uuid + ".png" } ?: ""
    val fileThumbPath =
        externalCacheDir?.let { it.absolutePath + File.separator + uuid + "_thumb.png" } ?: ""

    return filePath to fileThumbPath
}

/**
 * @return Pair<FilePath, ThumbFilePath>
 */
fun Activity.generateCaptureVideoPath(): Pair<String, String> {
    val uuid = UUID.randomUUID().toString()
    val filePath =
        externalCacheDir?.let { it.absolutePath + File.separator + uuid + ".mp4" } ?: ""
    // Video thumbnails are still PNG files, named from the video's UUID.
    val fileThumbPath =
        externalCacheDir?.let { it.absolutePath + File.separator + uuid + "_thumb.png" } ?: ""

    return filePath to fileThumbPath
}

/** New empty target for a camera photo in the external cache dir (<uuid>.jpg). */
fun Activity.createPhotoFile(): File = File(externalCacheDir ?: cacheDir, UUID.randomUUID().toString() + ".jpg")

/** New empty target for a camera video in the external cache dir (<uuid>.mp4). */
fun Activity.createVideoFile(): File = File(externalCacheDir ?: cacheDir, UUID.randomUUID().toString() + ".mp4")
