/*
 * Extends the shared attachment view with an action sheet for adding files and with opening logic
 * chosen by each item's type. initData resolves a string-array resource and hands it to
 * setupActions, which loads the list, builds the sheet and installs one listener for add, open,
 * remove and rename events. The host hears through onStart before a picker or viewer opens and
 * gets the updated list through onDone after each activity result.
 */
package com.selroria.lib_person.ui.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import com.blankj.utilcode.util.ToastUtils
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import org.ServiceLocator
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog

class AttachmentView(context: Context, attrs: AttributeSet) :
    LBAttachmentView(context, attrs) {

    private var dialog: ActionSheetDialog? = null

    fun initData(list: List<AttachmentItem>, actionArrayId: Int?) {
        // A null resource id leaves the view without an action sheet, so tapping add only fires
        // onStart.
        setupActions(list, actionArrayId?.let { context.resources.getStringArray(it) })
    }

    private fun setupActions(list: List<AttachmentItem>, actionArray: Array<out String>?) {
        // The list is loaded before the listener is installed, so the listener's position
        // arguments index into this list.
        replaceAttachments(list)
        if (actionArray != null) {
            dialog = ActionSheetDialog(context, actionArray.associate {
                ActionItem(it, ActionLevel.NORMAL) to {
                    // Labels are matched by exact text; a label with no branch here shows in the
                    // sheet but does nothing when chosen.
                    when (it) {
                        "选择本地视频" -> openMediaChooser()
                        "选择本地照片" -> openAlbum()
                        "拍照上传" -> takePhoto()
                        "拍照\\拍摄" -> requestCameraAndTakePhoto()
                        "选择本地文档" -> openDocumentPicker()
                        else -> {}
                    }
                }
            })
        }
        setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                dialog?.show()
                onStart?.invoke()
            }

            override fun onOpen(item: AttachmentItem, position: Int) {
                when (item.type) {
                    // Editable views preview only local images, so the list position is mapped to
                    // an image-only index; read-only views pass the raw position.
                    1 -> if (editable) {
                        this@AttachmentView.previewEditPhoto(position.getLocalImageIndex())
                    } else {
                        this@AttachmentView.previewWebPhoto(position)
                    }
                    4 -> {
                        if (!TextUtils.isEmpty(item.path)) {
                            PreviewVideoActivity.enter(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), item.path)
                        } else {
                            ToastUtils.showShort("视频文件异常")
                        }
                    }
                    2 -> {
                        (item.source as? BvDocInfo)?.let { ServiceLocator.getBimService()?.openDocInfo(it) }
                    }
                    else -> {
                        openFile(item.path)
                    }
                }
                // Runs after every open, including the failed-video toast.
                onStart?.invoke()
            }

            override fun onRemove(item: AttachmentItem, position: Int) {
                removeAttachment(position)
            }

            override fun onRename(item: AttachmentItem, position: Int) {
                (item.source as? BvDocInfo)?.filename = item.name
            }

        })
    }

    var onStart: (() -> Unit)? = null
    var onDone: ((List<AttachmentItem>) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class runs first so attachmentInfoList already holds any new pick; onDone then
        // fires for every result, cancellations included.
        super.onActivityResult(requestCode, resultCode, data)
        onDone?.invoke(attachmentInfoList)
    }

    // Index of the item at this position among the previewable images (photos and BIM image docs).
    private fun Int.getLocalImageIndex(): Int {
        val hi = this
        // Starting at -1 makes the first matching item index 0; for types [3,1,2(docType 8),1],
        // position 3 counts three matches and returns 2.
        var result = -1
        val attachmentList = attachment
        for (i in 0..hi) {
            // A position past the list end stops the loop before any count, so the result falls
            // back to 0.
            if (hi >= attachmentList.size) break
            when {
                attachmentList[i].type == 1 -> result++
                attachmentList[i].type == 2 -> {
                    val isIMG = ((attachmentList[i].source as? BvDocInfo)?.docType == 8)
                    if (isIMG) {
                        result++
                    }
                }
            }
        }
        return 0.coerceAtLeast(result)
    }
}
