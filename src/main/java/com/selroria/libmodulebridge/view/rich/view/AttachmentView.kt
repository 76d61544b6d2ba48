/*
 * Extends the attachment list widget with add actions. A string-array resource becomes an action
 * sheet whose labels map to handlers. Those handlers either ask for camera permission and launch a
 * capture contract, or open an album or document picker. Each result becomes an AttachmentItem
 * that is added to the list. The status field records where an item came from: 1 camera photo, 2
 * camera video, 3 album photo, 4 album video. A new album result replaces the earlier album items
 * of its kind. The result launchers are registered in property initializers, so the view must be
 * built before its activity reaches STARTED.
 */
package com.selroria.libmodulebridge.view.rich.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ArrayRes
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_basic.media.ChooseMediaConfiguration
import com.selroria.lib_basic.media.MediaBean
import com.selroria.lib_basic.media.PreviewBean
import com.selroria.lib_common.media.PreviewPhotoActivity
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import app.extensions.generateCapturePath
import app.extensions.generateCaptureVideoPath
import app.config.getDeviceInfo
import util.CollectionUtils
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog
import app.util2.FileUtils
import app.media2.ChooseImageContract
import app.media2.ChooseVideoContract
import app.media2.PreviewHolder
import app.media2.ThumbnailGenerator
import app.permission2.PermissionRequest
import org.ServiceLocator
import java.io.File

@SuppressLint("NotifyDataSetChanged")
class AttachmentView(context: Context, attrs: AttributeSet) : LBAttachmentView(context, attrs) {

    /**
     * Called when the add button is tapped and again after any item is opened, including opens
     * that do nothing.
     */
    var onStart: (() -> Unit)? = null
    /**
     * Receives attachmentInfoList after every onActivityResult, whatever its request or result
     * code.
     */
    var onDone: ((List<AttachmentItem>) -> Unit)? = null

    /**
     * Stays null when no array id is given, so tapping add shows nothing but still fires onStart.
     */
    private var actionDialog: ActionSheetDialog? = null

    /**
     * 选择 actions
     * arrayId 为字符串数组资源 id，数组中的每一项对应一个添加附件的操作
     */
    fun loadActionsFromArrayId(list: List<AttachmentItem>? = null, @ArrayRes arrayId: Int? = null) {
        // A null arrayId leaves actions null, so no action dialog is built.
        val actions = if (arrayId != null) context.resources.getStringArray(arrayId) else null
        // Every call replaces the list, rebuilds the dialog and installs a fresh listener.
        initData(list, actions)
    }

    private fun initData(list: List<AttachmentItem>?, actionArray: Array<String>?) {
        replaceAttachments(list)

        // Each label becomes an ActionItem keyed to a lambda. A label that matches no branch below
        // yields an entry that does nothing when tapped.
        actionArray?.also { actions ->
            actionDialog = ActionSheetDialog(context, actions.associate { action ->
                ActionItem(action, ActionLevel.NORMAL) to {
                    // Labels are compared by exact string equality. Resource text must match these
                    // literals character for character, including the escaped backslash in the
                    // first one.
                    when (action) {
                        ("拍照\\拍摄") -> {
                            requestCameraAndTakePhoto()
                        }
                        ("拍照上传") -> {
                            requestPhotoPermission()
                        }
                        ("选择本地照片") -> {
                            chooseAlbumPhoto()
                        }
                        ("拍摄上传") -> {
                            requestVideoPermission()
                        }
                        ("选择本地视频") -> {
                            chooseAlbumVideo()
                        }
                        ("选择本地文档") -> {
                            openDocumentPicker()
                        }
                        else -> {
                        }
                    }
                }
            })
        }

        setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                actionDialog?.show()
                onStart?.invoke()
            }

            // The type codes follow the note below. Any other type falls back to opening the file
            // by its path.
            override fun onOpen(item: AttachmentItem, position: Int) {
                // type: 1 图片，2 文档，4 视频
                when (item.type) {
                    1 -> {
                        //preview
                        previewAttachment(item)
                    }
                    4 -> {
                        if (!TextUtils.isEmpty(item.path)) {
                            // Uses the current top activity rather than this view's activity.
                            PreviewVideoActivity.enter(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), item.path)
                        } else {
                            ToastUtils.showShort("视频文件异常")
                        }
                    }
                    2 -> {
                        // A document whose source is not a BvDocInfo does nothing when opened.
                        if (item.source is BvDocInfo) {
                            ServiceLocator.getBimService()?.openDocInfo(item.source as BvDocInfo)
                        }
                    }
                    else -> {
                        openFile(item.path)
                    }
                }
                onStart?.invoke()
            }

            override fun onRemove(item: AttachmentItem, position: Int) {
                removeAttachment(position)
            }

            override fun onRename(item: AttachmentItem, position: Int) {
                // Only BvDocInfo sources receive the new name. Other items keep the rename only in
                // item.name.
                when (val source = item.source) {
                    is BvDocInfo -> {
                        source.filename = item.name
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass runs first, so onDone sees the list after it has handled the result.
        super.onActivityResult(requestCode, resultCode, data)
        onDone?.invoke(attachmentInfoList)
    }

//-- 查看图片

    private fun previewAttachment(attachmentInfo: AttachmentItem) {
        // Collects what the preview can page through: items with an image path or with type 1.
        // Only type 1 items reach this method, so the tapped item passes the filter and its index
        // is normally found.
        val previewAttachments = this.attachment.filter { com.blankj.utilcode.util.ImageUtils.isImage(it.path) || it.type == 1 }
        val index = previewAttachments.indexOf(attachmentInfo)
        //准备预览数据
        val previews = previewAttachments.map { PreviewBean(it?.uri, it?.path, (it?.source as? Pair<*, *>)?.first as? String) }
        // The preview list is handed over through a shared holder. Only the start index travels as
        // an intent extra.
        PreviewHolder.instance.previews = previews
        activity.startActivity(Intent(activity, PreviewPhotoActivity::class.java).apply {
            putExtra("PreviewPhotoBaseActivity.index", index)
        })
    }

//-- 拍照

    private var photoUri: Uri? = null
    /**
     * Receives true only when the camera app reports that it saved the picture.
     */
    private val takePhotoLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) {
        handleCapturePhotoResult(it)
    }
    // first 为照片路径，second 为缩略图路径
    private var photoPathPair = activity.generateCapturePath()

    private fun requestPhotoPermission() {
        // A new photo/thumbnail path pair is made for each request. The result handler reads this
        // field when it runs, so a second request before the first returns would redirect the
        // first capture's bookkeeping.
        photoPathPair = activity.generateCapturePath()
        PermissionRequest.with(activity)
                .permission(Manifest.permission.CAMERA)
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        // The authority comes from getDeviceInfo(). FileProvider throws
                        // IllegalArgumentException if the path lies outside the paths configured
                        // for that authority.
                        FileProvider.getUriForFile(activity, getDeviceInfo(), File(photoPathPair.first)).also {
                            photoUri = it
                            takePhotoLauncher.launch(it)
                        }
                    } else {
                        ToastUtils.showShort("请同意权限后重试")
                    }
                }
    }

    private fun handleCapturePhotoResult(result: Boolean) {
        // A cancelled or failed capture adds nothing.
        if (!result) return
        val thumb = ThumbnailGenerator.generatePhotoThumbnail(photoPathPair.first, photoPathPair.second)
        val attachmentInfo = AttachmentItem().apply {
            path = photoPathPair.first
            // The thumbnail path is kept only when the generator returned a non-null result.
            thumbPath = if (thumb != null) photoPathPair.second else null
            type = 1
            name = FileUtils.getFileName(photoPathPair.first)
            // File.length() returns 0 if the file is missing.
            size = File(photoPathPair.first).length()
            uri = photoUri
            // Status 1 marks camera photos, which the album replacement step never removes.
            status = 1
        }
        addAttachment(attachmentInfo)
    }

//-- 从相册选择照片

    private val choosePhotoLauncher = activity.registerForActivityResult(ChooseImageContract()) {
        handleChoosePhotoResult(it)
    }

    private fun chooseAlbumPhoto() {
        this.choosePhotoLauncher.launch(ChooseMediaConfiguration().apply {
            // The picker gets the overall limit, the current count and every existing path. This
            // lets it cap the selection and pre-mark earlier picks.
            total = maxNum
            selectedCount = attachment.size
            selected = attachment.map { it.path }.toMutableList()
        })
    }

    private fun handleChoosePhotoResult(mediaBeans: ArrayList<MediaBean>) {
        // An empty result returns early and leaves the previous album photos in place.
        if (CollectionUtils.isEmpty(mediaBeans)) {
            return
        }

        // 先移除之前从相册选择的图片再插入用户选择的图片
        attachment.removeIf { it.status == 3 }
        // Example: with [camera photo (1), album A (3), album B (3)], picking C removes A and B
        // here, then adds C, giving [camera photo, C].
        adapter.notifyDataSetChanged()

        val attachments = mediaBeans.map { media ->
            AttachmentItem().apply {
                path = media.localPath
                thumbPath = media.thumbPath
                type = 1
                name = FileUtils.getFileName(media.localPath)
                size = media.size
                uri = media.uri
                status = 3
            }
        }
        addAttachments(attachments)
    }

//-- 拍照上传视频

    private var videoUri: Uri? = null
    private val takeVideoLauncher = activity.registerForActivityResult(ActivityResultContracts.CaptureVideo()) {
        handleCaptureVideoResult(it)
    }
    // first 为视频路径，second 为缩略图路径
    private var videoPathPair = activity.generateCaptureVideoPath()

    private fun requestVideoPermission() {
        // A new video/thumbnail path pair per request, with the same timing caveat as the photo
        // path.
        videoPathPair = activity.generateCaptureVideoPath()
        PermissionRequest.with(activity)
                .permission(Manifest.permission.CAMERA)
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        // Same authority and path rules as the photo capture.
                        FileProvider.getUriForFile(activity, getDeviceInfo(), File(videoPathPair.first)).also {
                            videoUri = it
                            takeVideoLauncher.launch(it)
                        }
                    } else {
                        ToastUtils.showShort("请同意权限后重试")
                    }
                }
    }

    private fun handleCaptureVideoResult(result: Boolean) {
        // Nothing is added when recording is cancelled.
        if (!result) return
        val thumb = ThumbnailGenerator.generateVideoThumbnail(videoPathPair.first, videoPathPair.second)
        val attachmentInfo = AttachmentItem().apply {
            path = videoPathPair.first
            thumbPath = if (thumb != null) videoPathPair.second else null
            type = 4
            name = FileUtils.getFileName(videoPathPair.first)
            size = File(videoPathPair.first).length()
            uri = videoUri
            // Status 2 marks camera videos, so album video replacement leaves them alone.
            status = 2
        }
        addAttachment(attachmentInfo)
    }

//-- 从相册选择视频

    private val chooseVideoLauncher = activity.registerForActivityResult(ChooseVideoContract()) {
        handleChooseVideoResult(it)
    }

    private fun chooseAlbumVideo() {
        this.chooseVideoLauncher.launch(ChooseMediaConfiguration().apply {
            // Same limits and pre-selection as the photo picker.
            total = maxNum
            selectedCount = attachment.size
            selected = attachment.map { it.path }.toMutableList()
        })
    }

    private fun handleChooseVideoResult(mediaBeans: ArrayList<MediaBean>) {
        // An empty selection keeps the earlier album videos.
        if (mediaBeans.isEmpty()) return

        // 先移除之前从相册选择的视频再插入用户选择的视频
        attachment.removeIf { it.status == 4 }
        // Removes only status 4 items, so album photos and camera captures survive a new video
        // pick.
        adapter.notifyDataSetChanged()

        val attachments = mediaBeans.map { media ->
            AttachmentItem().apply {
                path = media.localPath
                thumbPath = media.thumbPath
                type = 4
                name = FileUtils.getFileName(media.localPath)
                size = media.size
                uri = media.uri
                status = 4
            }
        }
        addAttachments(attachments)
    }
}
