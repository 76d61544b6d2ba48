/*
 * Lets pages in this WebView pick files through a native action sheet. The chrome client stores
 * WebView's pending upload callback and chooser parameters, then builds menu entries from the
 * accepted MIME types. Each entry sets waitingForResult and starts a camera or picker launcher.
 * The launcher result goes to a handler that either sends the chosen Uris to the stored callback
 * or calls cancelFileChooser to answer null. Both clear the callback, so the page is answered at
 * most once.
 */
package com.selroria.lib_common.widget

import android.Manifest
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_basic.media.ChooseMediaConfiguration
import com.selroria.lib_basic.media.MediaBean
import com.selroria.lib_basic.widget.BaseWebView
import app.config.authority
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo
import app.extensions.generateCaptureVideoPath
import app.extensions.generateCapturePath
import app.media2.ChooseImageContract
import app.media2.ChooseVideoContract
import app.permission2.PermissionRequest
import ui.dialog.ActionItem
import ui.dialog.ActionSheetDialog
import ui.dialog.JsBridge
import java.io.File

class CommonWebView : BaseWebView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The context must be a FragmentActivity; any other context makes this cast throw during
     * construction.
     */
    private val activity: FragmentActivity = context as FragmentActivity
    private var photoUri: Uri? = null
    private var videoUri: Uri? = null
    /**
     * Set by onShowFileChooser and nulled once answered, so a result that arrives after the answer
     * finds nothing to deliver to.
     */
    private var filePathCallback: ValueCallback<Array<Uri>?>? = null
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Tells the sheet's dismiss listener that an action has taken over the pending callback, so
     * dismissal must not cancel it; the listener resets it to false afterwards.
     */
    private var waitingForResult = false

    init {
        // 添加JS桥接对象
        addJavascriptInterface(JsBridge(), "NativeMethod")
        // 添加相关回调client
        webChromeClient = FileChooserClient(context)
    }

    /**
     * Launchers are registered while the view is constructed, and ActivityResult registration must
     * happen before the activity reaches STARTED, so this view has to be created early, for
     * example during layout inflation in onCreate.
     */
    private val photoCaptureLauncher = activity.registerForActivityResult(TakePicture()) { saved ->
        onPhotoResult(saved)
    }

    /**
     * @see [ChooseMediaConfiguration]
     */
    private val photoPickLauncher = activity.registerForActivityResult(ChooseImageContract()) {
        onPhotosPicked(it)
    }

    private val videoCaptureLauncher = activity.registerForActivityResult(CaptureVideo()) {
        onVideoResult(it)
    }

    private val videoPickLauncher = activity.registerForActivityResult(ChooseVideoContract()) {
        onVideosPicked(it)
    }

    private val documentPickLauncher = activity.registerForActivityResult(OpenDocument()) {
        onDocumentPicked(it)
    }


    /**
     * Returning true from onShowFileChooser tells WebView that this class will answer
     * filePathCallback, either with Uris or with null through cancelFileChooser.
     */
    private inner class FileChooserClient(private val context: Context) : ProgressChromeClient() {
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>?>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            this@CommonWebView.filePathCallback = filePathCallback
            this@CommonWebView.fileChooserParams = fileChooserParams

            val map = buildActionMap()
            val actionSheetDialog = ActionSheetDialog(context, map)

            // A dismissal with no action having set waitingForResult cancels the upload so the
            // page's input is released; if an action set it first, the callback stays pending for
            // the launcher result.
            actionSheetDialog.setOnDismissListener { di ->
                if (!waitingForResult) {
                    cancelFileChooser()
                }
                waitingForResult = false
            }
            actionSheetDialog.show()
            return true
        }
    }

    /**
     * Picked beans with no Uri are dropped; a null or empty list cancels instead of delivering an
     * empty array.
     */
    private fun onPhotosPicked(mediaBeans: ArrayList<MediaBean>?) {
        if (!mediaBeans.isNullOrEmpty() && filePathCallback != null) {
            filePathCallback?.onReceiveValue(mediaBeans.mapNotNull { it.uri }.toTypedArray())
            filePathCallback = null
        } else {
            cancelFileChooser()
        }
    }

    private fun onVideosPicked(mediaBeans: ArrayList<MediaBean>?) {
        if (!mediaBeans.isNullOrEmpty() && filePathCallback != null) {
            filePathCallback?.onReceiveValue(mediaBeans.mapNotNull { it.uri }.toTypedArray())
            filePathCallback = null
        } else {
            cancelFileChooser()
        }
    }

    /**
     * 构建选择菜单列表
     */
    private fun buildActionMap(): Map<ActionItem, () -> Unit> {
        // Without stored params the sheet gets an empty map and offers nothing.
        val params = fileChooserParams ?: return emptyMap()
        val acceptTypes = params.acceptTypes.toList()
        val actionItemMap = mutableMapOf<ActionItem, () -> Unit>()
        if (acceptTypes.isEmpty() || acceptTypes.contains("") || acceptTypes.contains("*/*")) {
            actionItemMap[ActionItem("拍照上传")] = { requestCameraPermissionForPhoto() }
            actionItemMap[ActionItem("选择本地照片")] = { choosePhoto() }
            actionItemMap[ActionItem("拍摄上传")] = { requestCameraPermissionForVideo() }
            actionItemMap[ActionItem("选择本地视频")] = { chooseVideo() }
            actionItemMap[ActionItem("选择本地文档")] = { chooseDocument() }
        } else {
            if (acceptTypes.any { it.startsWith("image/") }) {
                actionItemMap[ActionItem("拍照上传")] = { requestCameraPermissionForPhoto() }
                actionItemMap[ActionItem("选择本地照片")] = { choosePhoto() }
            }
            if (acceptTypes.any { it.startsWith("video/") }) {
                actionItemMap[ActionItem("拍摄上传")] = { requestCameraPermissionForVideo() }
                actionItemMap[ActionItem("选择本地视频")] = { chooseVideo() }
            }
            if (acceptTypes.any { !it.startsWith("image/") && !it.startsWith("video/") }) {
                actionItemMap[ActionItem("选择本地文档")] = { chooseDocument() }
            }
        }
        return actionItemMap.toMap()
    }

    private fun requestCameraPermissionForPhoto() {
        waitingForResult = true
        PermissionRequest
            .with(activity)
            .permission(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // The capture file from generateCapturePath is shared through the FileProvider
                    // authority; its Uri is kept in photoUri because TakePicture only returns
                    // whether it saved.
                    val uri = FileProvider.getUriForFile(
                        activity,
                        authority(),
                        File(activity.generateCapturePath().first)
                    )
                    photoUri = uri
                    photoCaptureLauncher.launch(uri)
                } else {
                    // Denial answers null right away, since waitingForResult already stopped the
                    // dismiss listener from doing so.
                    cancelFileChooser()
                    ToastUtils.showShort("请同意权限后重试")
                }
            }
    }

    private fun choosePhoto() {
        waitingForResult = true
        // Mode 0 is MODE_OPEN, a single file, so the picker allows 1; any other mode, or missing
        // params, allows up to 30.
        val allowCount = if (fileChooserParams != null && fileChooserParams!!.mode == 0) {
            1
        } else {
            30
        }
        photoPickLauncher.launch(
            ChooseMediaConfiguration().apply {
                total = allowCount
                selectedCount = 0
            }
        )
    }

    private fun requestCameraPermissionForVideo() {
        waitingForResult = true
        PermissionRequest
            .with(activity)
            .permission(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    val uri = FileProvider.getUriForFile(
                        activity,
                        authority(),
                        File(activity.generateCaptureVideoPath().first)
                    )
                    videoUri = uri
                    videoCaptureLauncher.launch(uri)
                } else {
                    cancelFileChooser()
                    ToastUtils.showShort("请同意权限后重试")
                }
            }
    }

    private fun chooseVideo() {
        waitingForResult = true
        val allowCount = if (fileChooserParams != null && fileChooserParams!!.mode == 0) {
            1
        } else {
            30
        }
        videoPickLauncher.launch(
            ChooseMediaConfiguration().apply {
                total = allowCount
                selectedCount = 0
            }
        )
    }

    private fun chooseDocument() {
        waitingForResult = true
        // OpenDocument yields one Uri, so even in multiple mode the page receives a single
        // document.
        documentPickLauncher.launch(arrayOf("*/*"))
    }

    private fun onPhotoResult(saved: Boolean?) {
        val imageUri = photoUri
        // Both false and null count as failure, as does a missing photoUri.
        if (saved != true || imageUri == null) {
            return cancelFileChooser()
        }
        filePathCallback?.run {
            onReceiveValue(arrayOf(imageUri))
            filePathCallback = null
        }
    }

    private fun onVideoResult(saved: Boolean?) {
        val videoUri = videoUri
        if (saved != true || videoUri == null) {
            return cancelFileChooser()
        }
        filePathCallback?.run {
            onReceiveValue(arrayOf(videoUri))
            filePathCallback = null
        }
    }

    private fun onDocumentPicked(uri: Uri?) {
        if (uri == null) {
            return cancelFileChooser()
        }
        filePathCallback?.run {
            onReceiveValue(arrayOf(uri))
            filePathCallback = null
        }
    }

    /**
     * A null answer tells WebView the selection was cancelled, so the page can open the chooser
     * again; clearing the field makes later calls do nothing.
     */
    private fun cancelFileChooser() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

}
