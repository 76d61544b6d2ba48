/*
 * A WebView subclass that answers a page's file-input request with a native choice between taking
 * a photo and picking one from the gallery. When the page asks for a file, the chrome client opens
 * a dialog. Choosing an option stores the page's callback and launches an activity with one of two
 * request codes. The hosting activity must pass its results to handleActivityResult, which sends
 * them to the camera or gallery handler. Each handler delivers one Uri or an empty array, then
 * clears the stored callback.
 */
package com.selroria.lib_things.ui.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import ui.dialog.JsBridge
import com.selroria.lbcommon.ui.webview.LubanWebView
import com.selroria.lib_things.R
import app.storage.StorageHelper
import app.util.PhoneUtils
import app.util.ProjectHelper
import java.io.File
import java.util.UUID

class ThingsWebView(context: Context?, attrs: AttributeSet?) : LubanWebView(context, attrs) {

  /**
   * Target file for the camera; takePhoto sets it, it is swapped for the compressed file's path
   * after capture, and it is cleared once delivered.
   */
  private var photoPath: String? = null

  private var lastUri: Uri? = null

  /**
   * Null until an option is chosen; each result handler invokes it once and then nulls it, so a
   * later result with no chooser open delivers nothing.
   */
  private var filePathCallback: ValueCallback<Array<Uri>>? = null

  private var fileDialog: AlertDialog? = null

  // Set once an option is chosen, so dismissing the dialog leaves the callback to the activity result
  private var pendingPick: Boolean = false

  init {
    addJavascriptInterface(JsBridge(), "NativeMethod")
    // Without this client, page file inputs would not reach onShowFileChooser below.
    webChromeClient = FileChooserChromeClient()
  }

  /**
   * Request codes other than the two constants are ignored, so the host can forward every activity
   * result here.
   */
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      REQUEST_CAMERA_PHOTO -> handleCameraResult()
      REQUEST_PICK_PHOTO -> handlePickResult(data)
    }
  }

  private fun showChooserDialog(filePathCallback: ValueCallback<Array<Uri>>) {
    // Index 0 starts the camera and index 1 the gallery. The item order in R.array.choose_photo
    // must match. pendingPick is set before the dialog dismisses itself, so the dismiss listener
    // does not answer the page a second time.
    fileDialog = AlertDialog.Builder(mContext).setItems(R.array.choose_photo) { _, which ->
      pendingPick = true
      this.filePathCallback = filePathCallback
      when (which) {
        0 -> takePhoto()
        1 -> pickFromGallery()
      }
    }.create()

    fileDialog?.show()
    fileDialog?.setCanceledOnTouchOutside(true)
    // If the dialog closes with no option picked, the page still gets an answer: an empty
    // array. pendingPick is then reset for the next chooser.
    fileDialog?.setOnDismissListener { _ ->
      if (!pendingPick) {
        filePathCallback.onReceiveValue(arrayOf())
        fileDialog = null
      }
      pendingPick = false
    }
  }

  private fun takePhoto() {
    // A random UUID name keeps each capture from overwriting an earlier one in the image cache
    // directory.
    val file =
      StorageHelper.getImageCachePath() + File.separator + UUID.randomUUID() + ".png"
    photoPath = file
    ProjectHelper.openCamera(mContext, file, REQUEST_CAMERA_PHOTO)
  }

  private fun pickFromGallery() {
    // The view's context must be an Activity here, or the cast throws.
    PhoneUtils.openGallery(mContext as Activity, REQUEST_PICK_PHOTO)
  }

  private fun handleCameraResult() {
    // A cancelled capture leaves no file at photoPath, so an empty array is delivered in that case.
    if (!TextUtils.isEmpty(photoPath) && filePathCallback != null && File(photoPath!!).exists()) {
      // compressImage returns a path, and the delivered Uri is built from that returned path, not
      // from the original capture.
      photoPath = ProjectHelper.compressImage(photoPath!!)
      lastUri = Uri.fromFile(File(photoPath!!))
      filePathCallback?.onReceiveValue(arrayOf(lastUri!!))
      photoPath = null
    } else {
      filePathCallback?.onReceiveValue(arrayOf())
    }
    filePathCallback = null
  }

  private fun handlePickResult(data: Intent?) {
    if (data != null && data.data != null && filePathCallback != null) {
      lastUri = data.data
      filePathCallback?.onReceiveValue(arrayOf(lastUri!!))
    } else {
      filePathCallback?.onReceiveValue(arrayOf())
    }
    filePathCallback = null
  }

  inner class FileChooserChromeClient : ProgressChromeClient() {
    override fun onShowFileChooser(
      webView: WebView,
      filePathCallback: ValueCallback<Array<Uri>>,
      fileChooserParams: WebChromeClient.FileChooserParams,
    ): Boolean {
      showChooserDialog(filePathCallback)
      // Returning true tells WebView that this view will invoke the callback, which the dismiss
      // listener or a result handler then does.
      return true
    }
  }

  companion object {
    /**
     * Passed when launching the camera and the gallery, and matched again in handleActivityResult.
     */
    private const val REQUEST_CAMERA_PHOTO = 101
    private const val REQUEST_PICK_PHOTO = 102
  }
}
