/*
 * Binds each AttachmentItem to a swipeable row that shows a thumbnail, a shortened name and a
 * formatted size, and sends taps to open, rename and delete actions. The thumbnail depends on type
 * and source: web photos and videos load by thumbnail UUID, local ones load through Coil from the
 * thumbnail file, and documents and unknown types show icons. The editable flag turns row swiping
 * on or off. Renaming uses shared state: the tapped item is saved in rename before the one reused
 * dialog opens, and the dialog's confirm action writes the new name back onto that item.
 */
package app.attachment

import android.annotation.SuppressLint
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.FileIconMapper
import app.ui.extensions.loadUuidString
import app.util.media.formatSize
import coil.Coil
import coil.request.ImageRequest
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.R
import com.selroria.lib_common.ui.swipe.SwipeItemLayout
import ui.dialog.InputDialog
import java.io.File
import kotlin.properties.Delegates

/**
 * 附件适配器
 *
 * 功能：
 * - 展示通用附件（照片/视频/文档）；
 * - 本地缩略图使用 Coil 加载；
 * - 允许在列表项中处理可编辑状态。
 */
@SuppressLint("NotifyDataSetChanged")
class AttachmentAdapter @JvmOverloads constructor(
    data: MutableList<AttachmentItem>? = null
) : BaseQuickAdapter<AttachmentItem, BaseViewHolder>(R.layout.rv_attachment_item, data) {

    /**
     * Every assignment rebinds the whole list, even one that keeps the same value, so each visible
     * row runs setSwipeEnable again in convert.
     */
    var editable: Boolean by Delegates.observable(true){
        _, _, _ -> notifyDataSetChanged()
    }
    /**
     * Both callbacks stay null until setOnItemActionListeners is called; a delete tap still
     * removes the item without them.
     */
    private var onOpen: ((AttachmentItem, Int) -> Unit)? = null
    private var onRemove: ((AttachmentItem, Int) -> Unit)? = null

    /**
     * Replaces both callbacks together, so passing null for one clears it.
     */
    fun setOnItemActionListeners(onOpen: ((AttachmentItem, Int) -> Unit)?, onRemove: ((AttachmentItem, Int) -> Unit)?) {
        this.onOpen = onOpen
        this.onRemove = onRemove
    }

    /**
     * Built on the first rename tap, with no locking, and reused for every later rename.
     */
    private val renameDialog: InputDialog by lazy(LazyThreadSafetyMode.NONE) {
        InputDialog(
            context,
            textLimit = 36,
            dialogTitle = "重命名",
            hintText = "最多支持36个字符",
            selectAllOnFocus = true,
            positiveAction = { text ->
                rename?.let {
                    // The extension comes from the current name, so the user edits only the base
                    // name: "report.pdf" renamed to "summary" becomes "summary.pdf".
                    val ext = FileUtils.getFileExtension(it.fileName)
                    // 没有扩展名时不追加 "."
                    val newFileName = if (ext.isNullOrBlank()) text else "$text.$ext"
                    // Changes the stored item in place; the item's position is not tracked, so the
                    // whole list is rebound.
                    it.fileName = newFileName
                    notifyDataSetChanged()
                    renameDialog.dismiss2()
                }
            }
        )
    }

    /**
     * The item the rename dialog acts on; set before the dialog is shown and left set after it
     * closes.
     */
    private var rename: AttachmentItem? = null

    override fun convert(holder: BaseViewHolder, item: AttachmentItem) {
        // 1、设置内容是否可滑动
        val swipe = holder.getViewOrNull<SwipeItemLayout>(R.id.swipe_item_layout)?.apply {
            setSwipeEnable(editable)
        }
        // 2、加载缩略图
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_thumb)?.let { loadThumbnail(it, item) }
        // 3、展示属性
        holder
            .setText(R.id.tv_name, truncateFileName(item.fileName))
            .setText(R.id.tv_size, formatSize(item.size))
        // 5、设置点击打开事件
        holder.getViewOrNull<ConstraintLayout>(R.id.item_attachment)?.setOnClickListener {
            // The position is read at click time and shifted by headerLayoutCount, so the callback
            // gets an index into the data list.
            onOpen?.invoke(item, holder.bindingAdapterPosition - headerLayoutCount)
        }
        // 6、设置重命名
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_rename)?.setOnClickListener {
            // Has to come before showing the dialog, because the shared dialog's confirm action
            // reads rename.
            rename = item
            swipe?.close()
            // Fills in the base name only; the confirm action adds the extension back.
            renameDialog.showWithText(FileUtils.getFileNameNoExtension(item.fileName))
        }
        // 7、设置删除事件
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_delete)?.setOnClickListener {
            swipe?.close()
            // 移除后 holder 不再有有效位置，需提前取得
            val position = holder.bindingAdapterPosition - headerLayoutCount
            // onRemove runs after the item has left the data, with the position it had before.
            remove(item)
            onRemove?.invoke(item, position)
        }
    }

    /**
     * Every branch hands the image view a source: a path, a UUID or a drawable id.
     */
    private fun loadThumbnail(imageView: AppCompatImageView, item: AttachmentItem) {
        // 处理逻辑：
        // 1、远端的文件按thumbUuid加载，并传入默认图片。
        // 2、本地文件使用Coil加载，thumbPath为空或文件不存在则使用默认图片
        when (item.type) {
            AttachmentType.PHOTO -> {
                if(item.source == SourceType.SOURCE_TYPE_WEB){
                    imageView.loadUuidString(
                        uuid = (item.info as? WebAttachmentInfo)?.thumbUuid,
                        default = R.drawable.default_iworks_40x40
                    )
                }else{
                    (item.info as? LocalAttachmentInfo)?.let { localInfo ->
                        val pathFile = localInfo.thumbPath.let { path ->
                            if (path.isNullOrBlank()) null else File(path)
                        }
                        // A null, blank or missing thumbnail path falls back to the default
                        // drawable id, which Coil then loads as a resource.
                        val data = pathFile?.takeIf { it.exists() } ?: R.drawable.default_iworks_40x40
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(data)
                            .target(imageView)
                            .build()
                        loader.enqueue(request)
                    }
                }
            }
            AttachmentType.VIDEO -> {
                if(item.source == SourceType.SOURCE_TYPE_WEB){
                    imageView.loadUuidString(
                        uuid = (item.info as? WebAttachmentInfo)?.thumbUuid,
                        default = FileIconMapper.getIconByFileName(item.fileName)
                    )
                }else{
                    (item.info as? LocalAttachmentInfo)?.let { localInfo ->
                        val pathFile = localInfo.thumbPath.let { path ->
                            if (path.isNullOrBlank()) null else File(path)
                        }
                        // Local videos with no usable thumbnail show the icon matched to the file
                        // name, not the photo default.
                        var data = pathFile?.takeIf { it.exists() } ?: FileIconMapper.getIconByFileName(item.fileName)
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(data)
                            .target(imageView)
                            .build()
                        loader.enqueue(request)
                    }
                }
            }
            AttachmentType.DOC -> {
                // Documents ignore source and info; the icon comes from the file name alone.
                val data = FileIconMapper.getIconByFileName(item.fileName)
                val loader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(data)
                    .target(imageView)
                    .build()
                loader.enqueue(request)
            }
            AttachmentType.UNKNOWN -> {
                // Unknown types always show the generic file icon.
                val data = R.drawable.file_format_other
                val loader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(data)
                    .target(imageView)
                    .build()
                loader.enqueue(request)
            }
        }
    }

    /**
     * Only the base name is capped, and the extension is kept: a 40-character base with ".pdf"
     * shows its first 36 characters plus ".pdf". Names of 36 characters or fewer are returned
     * unchanged.
     */
    private fun truncateFileName(fileName: String): String {
        val nameNoExt = FileUtils.getFileNameNoExtension(fileName).orEmpty()
        val ext = FileUtils.getFileExtension(fileName).orEmpty()
        // 文件名（不含扩展名）超过36个字符时截断，否则原样展示
        val limited = if (nameNoExt.length > 36) {
            val prefix = nameNoExt.substring(0 until 36)
            // A blank extension gives no trailing dot.
            if (ext.isBlank()) prefix else "$prefix.$ext"
        } else {
            fileName
        }
        return limited
    }
}
