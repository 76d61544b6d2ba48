/*
 * Builds thumbnail bitmaps for photos and videos, writes each as a quality-40 JPEG to the given
 * thumbnail path, and returns the bitmap, or null when anything throws. The photo functions decode
 * the full file, fit it to 640x480 and rotate it by the angle getRotationDegrees reports. The Q
 * variants use ContentResolver.loadThumbnail on Android 10 and later instead. The
 * ThumbnailGenerator object only forwards to the path-based functions.
 */
package app.media2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size

import app.extensions.getRotationDegrees

import java.io.File
import java.io.FileOutputStream

/**
 * 生成图片缩略图 bitmap，按原图旋转角度旋转后以 JPEG 写入缩略图路径
 * @param photoPath 原图路径
 * @param thumbPath 缩略图路径
 */
fun generatePhotoThumbnailBitmap(photoPath: String, thumbPath: String): Bitmap? =
  try {
    // extractThumbnail scales and center-crops to exactly 640x480. A portrait photo is therefore
    // cropped before rotation, and a 90 degree rotation then leaves it at 480x640.
    val thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photoPath), 640, 480)
    val matrix = Matrix().apply {
      postRotate(getRotationDegrees(photoPath).toFloat())
    }
    val rotatedThumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.width, thumbnail.height, matrix, true)
    FileOutputStream(File(thumbPath)).apply {
      rotatedThumbnail?.compress(Bitmap.CompressFormat.JPEG, 40, this)
      flush()
      close()
    }
    rotatedThumbnail
  } catch (e: Exception) {
    null
  }

/**
 * 生成图片缩略图 bitmap，Android 29 及以上由 ContentResolver 生成，否则解码原图并旋转
 * @param photoUri 原图 uri
 * @param photoPath 原图路径
 * @param thumbPath 缩略图路径
 */
fun Context.generatePhotoThumbnailBitmapForQ(photoUri: Uri, photoPath: String, thumbPath: String): Bitmap? =
  try {
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) contentResolver.loadThumbnail(photoUri,
      Size(640, 480), null)
    else {
      // Below Android 10 the photo path is decoded as in generatePhotoThumbnailBitmap, but the uri
      // is also passed to the rotation lookup.
      ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photoPath), 640, 480).let { bitmap ->
        val matrix = Matrix().apply {
          postRotate(getRotationDegrees(photoPath, photoUri).toFloat())
        }
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
      }
    })?.run {
      FileOutputStream(File(thumbPath)).run {
        compress(Bitmap.CompressFormat.JPEG, 40, this)
        flush()
        close()
      }
      this
    }
  } catch (e: Exception) {
    null
  }

/**
 * 生成视频缩略图 bitmap
 * @param videoPath 视频路径
 * @param thumbPath 缩略图路径
 */
fun generateVideoThumbnailBitmap(videoPath: String, thumbPath: String): Bitmap? =
  try {
    // MINI_KIND asks for a reduced frame. A null result still creates an empty thumbnail file and
    // returns null.
    val thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND)
    FileOutputStream(File(thumbPath)).run {
      thumbnail?.compress(Bitmap.CompressFormat.JPEG, 40, this)
      flush()
      close()
    }
    thumbnail
  } catch (e: Exception) {
    null
  }

/**
 * 生成视频缩略图 bitmap，Android 29 及以上由 ContentResolver 生成
 * @param videoUri 视频 uri
 * @param videoPath 视频路径
 * @param thumbPath 缩略图路径
 */
fun Context.generateVideoThumbnailBitmapForQ(videoUri: Uri, videoPath: String, thumbPath: String): Bitmap? =
  try {
    // On Android 10 and later only the uri is used and videoPath is ignored; earlier versions use
    // only the path.
    val thumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) contentResolver.loadThumbnail(videoUri,
      Size(640, 480), null) else ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND)
    FileOutputStream(File(thumbPath)).run {
      thumbnail?.compress(Bitmap.CompressFormat.JPEG, 40, this)
      flush()
      close()
    }
    thumbnail
  } catch (e: Exception) {
    null
  }

/**
 * The call form ThumbnailGenerator.generatePhotoThumbnail / generateVideoThumbnail(path, thumbPath)
 * used by the attachment views.
 */
object ThumbnailGenerator {
  /**
   * These only forward the call, so results and null on failure match the top-level functions.
   */
  fun generatePhotoThumbnail(photoPath: String, thumbPath: String): Bitmap? =
    generatePhotoThumbnailBitmap(photoPath, thumbPath)

  fun generateVideoThumbnail(videoPath: String, thumbPath: String): Bitmap? =
    generateVideoThumbnailBitmap(videoPath, thumbPath)
}
