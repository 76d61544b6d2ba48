/*
 * A header-plus-list widget that collects photo and video attachments, shows how many are held
 * against a limit, and opens previews for them. Tapping the header opens an action sheet built
 * from the action maps handed to setup; each action either takes a picture or video through the
 * camera or picks media from the album, and each result is turned into an AttachmentItem and added
 * to the adapter. The capture flows keep the target file paths and content Uri in fields between
 * the request and the result callback. setup should be called before the header is tapped, since
 * the action sheet is only created there.
 */
package com.selroria.lib_common.ui.attachment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_basic.media.ChooseMediaConfiguration
import com.selroria.lib_basic.media.MediaBean
import com.selroria.lib_basic.media.PreviewBean
import com.selroria.lib_basic.media.PreviewVideoActivity
import com.selroria.lib_common.R
import com.selroria.lib_common.business.doc.download.DocDownloadParam
import com.selroria.lib_common.databinding.HeaderAttachmentBinding
import com.selroria.lib_common.media.PreviewPhotoActivity
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView
import app.daltenix.DocNavigator
import app.extensions.generateCapturePath
import app.extensions.generateCaptureVideoPath
import app.extensions.gone
import app.extensions.toast
import app.extensions.visible
import app.media2.ChooseImageContract
import app.media2.ChooseVideoContract
import app.media2.PreviewHolder
import app.media2.ThumbnailGenerator
import app.permission2.PermissionRequest
import app.util.media.isImageSuffix
import ui.dialog.ActionItem
import ui.dialog.ActionSheetDialog
import app.config.authority
import app.attachment.AttachmentAdapter
import app.attachment.AttachmentItem
import app.attachment.AttachmentType
import app.attachment.LocalAttachmentInfo
import app.attachment.SourceType
import app.attachment.WebAttachmentInfo
import java.io.File

@SuppressLint("NotifyDataSetChanged")
class AttachmentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SwipeMenuRecyclerView(context, attrs, defStyleAttr) {

    /**
     * The cast throws if the view is inflated with a context that is not a FragmentActivity, so
     * the view can only be used directly inside such an activity.
     */
    private val activity: FragmentActivity = context as FragmentActivity

    // 头部
    private val headerBinding: HeaderAttachmentBinding =
        HeaderAttachmentBinding.inflate(LayoutInflater.from(context))

    // 拍照
    private val capturePhotoLauncher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(TakePicture()) { handleCapturePhotoResult(it) }
    /**
     * Holds a (file path, thumbnail path) pair; it is regenerated on each capture request, so the
     * construction-time value is only a placeholder until then.
     */
    private var photoFilePaths: Pair<String, String> = activity.generateCapturePath()
    /**
     * Set just before the camera is launched and read back by the result handler; a null value
     * makes the handler drop the result.
     */
    private var photoUri: Uri? = null

    /**
     * Each map pairs a sheet entry with the action it runs; Kotlin's mapOf and + keep insertion
     * order, so mediaActions lists capture photo, album photo, capture video, album video in that
     * order.
     */
    private val capturePhotoActions: Map<ActionItem, () -> Unit> =
        mapOf(ActionItem(CAPTURE_PHOTO_ACTION) to { requestCameraForPhoto() })

    // 从相册选择图片
    private val choosePhotoLauncher: ActivityResultLauncher<ChooseMediaConfiguration> =
        activity.registerForActivityResult(ChooseImageContract()) { handleChoosePhotoResult(it) }
    private val albumPhotoActions: Map<ActionItem, () -> Unit> =
        mapOf(ActionItem(CHOOSE_ALBUM_PHOTO) to { chooseAlbumPhoto() })

    // 拍摄
    private val captureVideoLauncher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(CaptureVideo()) { handleCaptureVideoResult(it) }
    private var videoFilePaths: Pair<String, String> = activity.generateCaptureVideoPath()
    private var videoUri: Uri? = null
    private val captureVideoActions: Map<ActionItem, () -> Unit> =
        mapOf(ActionItem(CAPTURE_VIDEO_ACTION) to { requestCameraForVideo() })

    // 从相册选择视频
    private val chooseVideoLauncher: ActivityResultLauncher<ChooseMediaConfiguration> =
        activity.registerForActivityResult(ChooseVideoContract()) { handleChooseVideoResult(it) }
    private val albumVideoActions: Map<ActionItem, () -> Unit> =
        mapOf(ActionItem(CHOOSE_ALBUM_VIDEO) to { chooseAlbumVideo() })


    /**
     * Null until setup runs; the header click uses a safe call, so tapping before setup does
     * nothing.
     */
    private var actionDialog: ActionSheetDialog? = null
    /**
     * Ready-made action sets for callers to pass to setup.
     */
    val photoActions: Map<ActionItem, () -> Unit> = capturePhotoActions + albumPhotoActions
    val videoActions: Map<ActionItem, () -> Unit> = captureVideoActions + albumVideoActions
    val mediaActions: Map<ActionItem, () -> Unit> =
        photoActions + videoActions

    /**
     * Built on first use, which is initRecyclerView during construction, so the header and count
     * text are attached before any data arrives.
     */
    private val attachmentAdapter: AttachmentAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AttachmentAdapter().apply {
            // The first callback opens a preview by attachment type; the second refreshes the
            // count text after whatever item action fires it.
            setOnItemActionListeners({ attachment, _ ->
                when (attachment.type) {
                    // Unknown types only show a toast; any other type not listed is ignored.
                    AttachmentType.UNKNOWN -> "该文件暂不支持打开".toast()
                    AttachmentType.PHOTO -> previewPhoto(attachment)
                    AttachmentType.VIDEO -> previewVideo(attachment)
                    else -> {}
                }

            }, { _, _ ->
                updateLimitText()
            })
        }
    }

    private var title = ""
    private var maxCount = 0
    private var supportRename = false
    private var showHeadView = false
    private var addImgRes = 0
    private var _editable = false
    private var _required = false

    /**
     * Runs after all property initializers above, so the launchers and header binding already
     * exist. Defaults are title "附件", limit 30, rename, header, editable on, required off.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.AttachmentView).apply {
            title = getString(R.styleable.AttachmentView_title) ?: "附件"
            maxCount = getInt(R.styleable.AttachmentView_maxNum, 30)
            supportRename = getBoolean(R.styleable.AttachmentView_supportRename, true)
            showHeadView = getBoolean(R.styleable.AttachmentView_isShowHeadView, true)
            addImgRes =
                getResourceId(R.styleable.AttachmentView_addImgRes, R.drawable.ic_choose_attachment)
            _editable = getBoolean(R.styleable.AttachmentView_editable, true)
            _required = getBoolean(R.styleable.AttachmentView_required, false)
        }.recycle()
        // The typed array is recycled before this call, and all attributes are read before the
        // header is set up, because initHeader depends on showHeadView, title and _editable.
        initRecyclerView()
    }

    fun getAttachments(): List<AttachmentItem> = attachmentAdapter.data

    //region 预览
    private fun previewPhoto(attachment: AttachmentItem) {
        // Items are kept if typed PHOTO or if their file name has an image extension, so a web
        // file named like an image is also previewed.
        val photoAttachments = getAttachments().filter {
            it.type == AttachmentType.PHOTO || isImageSuffix(FileUtils.getFileExtension(it.fileName))
        }
        // The index is taken from the filtered list; for example, with items [video, photo A,
        // photo B], tapping B gives index 1.
        val index = photoAttachments.indexOf(attachment)
        // Items whose info is neither local nor web are dropped from the previews.
        val previews = photoAttachments.mapNotNull {
            return@mapNotNull when (val info = it.info) {
                is LocalAttachmentInfo -> PreviewBean(info.uri, info.localPath, null)
                is WebAttachmentInfo -> PreviewBean(uuid = info.uuid)
                else -> null
            }
        }
        // The list is passed through the shared PreviewHolder rather than the intent; only the
        // start index goes in the extras.
        PreviewHolder.instance.previews = previews
        activity.startActivity(Intent(activity, PreviewPhotoActivity::class.java).apply {
            putExtra("PreviewPhotoBaseActivity.index", index)
        })
    }

    private fun previewVideo(attachment: AttachmentItem) {
        // Local videos play from their path and Uri, web videos open the download screen by uuid,
        // and other info types do nothing.
        when (val info = attachment.info) {
            is LocalAttachmentInfo -> {
                val intent = Intent(activity, PreviewVideoActivity::class.java).apply {
                    putExtra("PreviewVideoActivity.filePath", info.localPath)
                    putExtra("PreviewVideoActivity.fileUri", info.uri)
                }
                activity.startActivity(intent)
            }
            is WebAttachmentInfo -> {
                val param = DocDownloadParam(attachment.fileName, attachment.size, info.uuid)
                DocNavigator.goDocDownload(activity, param)
            }
        }
    }

    //endregion

    //region 拍照回调
    private fun handleCapturePhotoResult(result: Boolean) {
        // A false result, such as a cancelled capture, adds nothing; neither does a missing Uri or
        // an absent output file.
        if (!result) return
        val photoUri = photoUri ?: return
        val photoFile = File(photoFilePaths.first)
        if (!photoFile.exists()) return
        val thumbBitmap = ThumbnailGenerator.generatePhotoThumbnail(
            photoFilePaths.first, photoFilePaths.second
        )
        val attachment = AttachmentItem().apply {
            fileName = photoFile.name
            size = photoFile.length()
            // The thumbnail path is stored only when the generator returns a bitmap; otherwise it
            // is null.
            info = LocalAttachmentInfo(
                photoUri, photoFilePaths.first,
                if (thumbBitmap != null) photoFilePaths.second else null
            )
            type = AttachmentType.PHOTO
            source = SourceType.SOURCE_TYPE_CAPTURE_PHOTO
        }
        addAttachment(attachment)
    }

    private fun handleCaptureVideoResult(result: Boolean) {
        if (!result) return
        val videoUri = videoUri ?: return
        val videoFile = File(videoFilePaths.first)
        if (!videoFile.exists()) return
        val thumbBitmap = ThumbnailGenerator.generateVideoThumbnail(
            videoFilePaths.first, videoFilePaths.second
        )
        val attachment = AttachmentItem().apply {
            fileName = videoFile.name
            size = videoFile.length()
            info = LocalAttachmentInfo(
                videoUri, videoFilePaths.first,
                if (thumbBitmap != null) videoFilePaths.second else null
            )
            type = AttachmentType.VIDEO
            source = SourceType.SOURCE_TYPE_CAPTURE_VIDEO
        }
        addAttachment(attachment)
    }

    private fun handleChoosePhotoResult(result: ArrayList<MediaBean>) {
        // Earlier album photos are removed first, so each album pick replaces the previous album
        // selection instead of adding to it; captured photos and videos stay.
        attachmentAdapter.data.removeIf { it.source == SourceType.SOURCE_TYPE_ALBUM_PHOTO }
        // Picker entries without a Uri are skipped.
        val newAttachments = result.mapNotNull { item ->
            val uri = item.uri ?: return@mapNotNull null
            return@mapNotNull AttachmentItem().apply {
                fileName = item.displayName
                size = item.size
                info = LocalAttachmentInfo(uri, item.localPath, item.thumbPath)
                type = AttachmentType.PHOTO
                source = SourceType.SOURCE_TYPE_ALBUM_PHOTO
            }
        }
        addAttachments(newAttachments)
        // Needed because removeIf changed the list behind the adapter's back; addAttachments alone
        // would not redraw the removed rows.
        attachmentAdapter.notifyDataSetChanged()
    }

    private fun handleChooseVideoResult(result: ArrayList<MediaBean>) {
        // Same replacement rule as for album photos, limited to album videos.
        attachmentAdapter.data.removeIf { it.source == SourceType.SOURCE_TYPE_ALBUM_VIDEO }
        val newAttachments = result.mapNotNull { item ->
            val uri = item.uri ?: return@mapNotNull null
            return@mapNotNull AttachmentItem().apply {
                fileName = item.displayName
                size = item.size
                info = LocalAttachmentInfo(uri, item.localPath, item.thumbPath)
                type = AttachmentType.VIDEO
                source = SourceType.SOURCE_TYPE_ALBUM_VIDEO
            }
        }
        addAttachments(newAttachments)
        attachmentAdapter.notifyDataSetChanged()
    }
    //endregion

    private fun initRecyclerView() {
        layoutManager = object : LinearLayoutManager(context) {
            // The list never scrolls by itself; all rows are laid out and scroll with whatever
            // contains this view.
            override fun canScrollVertically(): Boolean = false
        }
        initHeader()
        adapter = attachmentAdapter
    }

    fun setup(
        actions: Map<ActionItem, () -> Unit>,
        attachments: List<AttachmentItem>,
        editable: Boolean
    ) {
        // The dialog is created before setEditable so the header click handler added there has a
        // sheet to show.
        actionDialog = ActionSheetDialog(context, actions)
        setAttachments(attachments)
        setEditable(editable)
    }

    private fun initHeader() {
        // With the header hidden nothing is added and setEditable is not called here; editing
        // state is then only applied through setup or setEditable.
        if (!showHeadView) return
        headerBinding.tvTitle.text = this.title
        attachmentAdapter.addHeaderView(headerBinding.root)
        setEditable(_editable)
    }

    fun addAttachment(attachment: AttachmentItem) {
        attachmentAdapter.addData(attachment)
        updateLimitText()
    }

    fun addAttachments(attachments: List<AttachmentItem>) {
        attachmentAdapter.addData(attachments)
        updateLimitText()
    }

    fun setAttachments(attachments: List<AttachmentItem>) {
        attachmentAdapter.setList(attachments)
        updateLimitText()
    }

    /**
     * Stores the flag, passes it to the adapter, and shows or hides the header's add controls.
     */
    fun setEditable(editable: Boolean) {
        _editable = editable
        attachmentAdapter.editable = editable
        if (!editable) {
            headerBinding.root.isClickable = false
            headerBinding.tvAsterisk.gone()
            headerBinding.tvLimit.gone()
            headerBinding.ivAdd.gone()
            return
        }
        // 新增附件入口
        headerBinding.root.setOnClickListener {
            // The limit check counts every attachment, web ones included; with a limit of 30 and
            // 30 items, a toast is shown instead of the sheet.
            if (getAttachments().size >= maxCount) {
                "最多只能选择${maxCount}份$title".toast()
                return@setOnClickListener
            }
            actionDialog?.show()
        }
        // The asterisk follows the required attribute and is only shown while editable.
        if (_required) headerBinding.tvAsterisk.visible()
        else headerBinding.tvAsterisk.gone()
        headerBinding.tvLimit.visible()
        updateLimitText()
        headerBinding.ivAdd.visible()
        headerBinding.ivAdd.setImageResource(addImgRes)
    }

    // 调用相机权限
    private fun requestCameraForPhoto() {
        // A fresh path pair is made before asking for permission, so each capture writes to its
        // own file and the result handler reads this same pair.
        photoFilePaths = activity.generateCapturePath()
        PermissionRequest.with(activity).permission(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // The file is exposed through FileProvider with the app's authority so the
                    // camera app can write to it.
                    val uri = FileProvider.getUriForFile(
                        activity, authority(), File(photoFilePaths.first)
                    )
                    // Stored before launch because the result callback only receives a Boolean,
                    // not the Uri.
                    photoUri = uri
                    capturePhotoLauncher.launch(uri)
                } else {
                    ToastUtils.showShort("请同意权限后重试")
                }
            }
    }

    private fun requestCameraForVideo() {
        // Mirrors the photo flow, using the video path pair, Uri field and launcher.
        videoFilePaths = activity.generateCaptureVideoPath()
        PermissionRequest.with(activity).permission(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    val uri = FileProvider.getUriForFile(
                        activity, authority(), File(videoFilePaths.first)
                    )
                    videoUri = uri
                    captureVideoLauncher.launch(uri)
                } else {
                    ToastUtils.showShort("请同意权限后重试")
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun updateLimitText() {
        // Text lives in the header, so nothing is done when it is hidden.
        if (!showHeadView) return
        // Shows held/maximum; for example, 3 items with a limit of 30 gives "（3/30）".
        headerBinding.tvLimit.text = "（${attachmentAdapter.data.size}/${maxCount}）"
    }

    private fun chooseAlbumPhoto() {
        val total = maxCount
        // The count includes every attachment; for example, 2 web and 3 local items give
        // selectedCount 5.
        val selectedCount = getAttachments().size
        // Only local attachments have a path, so in that example just 3 paths are passed as
        // already selected, captured files and videos included.
        val selected = getAttachments().mapNotNull {
            (it.info as? LocalAttachmentInfo)?.localPath
        }
        val configuration = ChooseMediaConfiguration().apply {
            this.total = total
            this.selectedCount = selectedCount
            this.selected = selected.toMutableList()
        }
        choosePhotoLauncher.launch(configuration)
    }

    private fun chooseAlbumVideo() {
        val total = maxCount
        val selectedCount = getAttachments().size
        val selected = getAttachments().mapNotNull {
            (it.info as? LocalAttachmentInfo)?.localPath
        }
        val configuration = ChooseMediaConfiguration().apply {
            this.total = total
            this.selectedCount = selectedCount
            this.selected = selected.toMutableList()
        }
        chooseVideoLauncher.launch(configuration)
    }

    companion object {
        /**
         * These strings are the entries shown in the action sheet.
         */
        private const val CHOOSE_ALBUM_PHOTO = "选择本地照片"
        private const val CHOOSE_ALBUM_VIDEO = "选择本地视频"
        private const val CAPTURE_PHOTO_ACTION = "拍照上传"
        private const val CAPTURE_VIDEO_ACTION = "拍摄上传"
    }
}
