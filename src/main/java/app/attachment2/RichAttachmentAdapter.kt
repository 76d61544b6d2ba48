/*
 * Binds the attachment rows of a rich form list into an LBAttachmentView, with one binder for
 * editable rows and one for read-only rows. Both binders set the header title from the item's key,
 * load the item's attachments and store the row's view in the inherited attachmentView field. Each
 * then installs an operate listener: the editable one adds through a choice dialog, opens, removes
 * and renames, while the read-only one only opens.
 */
package app.attachment2

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import org.ServiceLocator
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.lib_person.R
import com.selroria.libmodulebridge.view.rich.RichFormAdapter
import com.selroria.libmodulebridge.view.rich.AttachmentItem as RichFormItem
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView

class RichAttachmentAdapter(
    data: MutableList<MultiItemEntity>?,
    dimensions: SparseIntArray?
) : RichFormAdapter(data, dimensions) {

    /**
     * The asterisk is hidden with INVISIBLE rather than GONE, so it keeps its layout space. The
     * attachment count is capped at item.maxAttachments.
     */
    override fun convertAttachmentEdit(helper: BaseViewHolder, item: RichFormItem) {
        // Stores the row's view in the adapter field; the listeners below use this row's own view.
        val attachmentView: LBAttachmentView = helper.getView(R.id.lbav_item)
        this.attachmentView = attachmentView
        val headerView = attachmentView?.headerView
        headerView?.findViewById<TextView>(R.id.tv_title)?.text = item.key
        headerView?.findViewById<TextView>(R.id.tv_asterisk)?.visibility = if (item.required) View.VISIBLE else View.INVISIBLE
        attachmentView?.maxNum = item.maxAttachments
        attachmentView?.replaceAttachments(item.attachments)
        attachmentView?.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                // Points the shared field back at the row whose add button was tapped, since
                // binding any later row overwrites it.
                this@RichAttachmentAdapter.attachmentView = attachmentView
                attachmentView.showItemDialog(
                    arrayOf(
                        "拍照",
                        "选择本机照片",
                        "选择本地文档"
                    )
                ) { _, which ->
                    when (which) {
                        // which is the index into the dialog array: 0 takes a photo, 1 opens the
                        // album and 2 opens the document picker. Any other index does nothing.
                        0 -> attachmentView.takePhoto()
                        1 -> attachmentView.openAlbum()
                        2 -> attachmentView.openDocumentPicker()
                    }
                }
            }

            override fun onOpen(item: AttachmentItem, position: Int) {
                // Type 1 converts the list position into an index among photos with
                // getPositionInPhoto before previewing. Type 2 opens only when the source is a
                // BvDocInfo and the service lookup is non-null. Every other type opens item.path.
                when (item.type) {
                    // photo
                    1 -> attachmentView.previewEditPhoto(getPositionInPhoto(attachmentView, position))
                    // BIM document
                    2 -> if (item.source is BvDocInfo) {
                        ServiceLocator.getBimService()
                            ?.openDocInfo(item.source as BvDocInfo)
                    }
                    else -> attachmentView.openFile(item.path)
                }
            }

            override fun onRemove(item: AttachmentItem, position: Int) {
                // Removal goes by the position in the view's list, not by item identity.
                attachmentView.removeAttachment(position)
            }

            override fun onRename(item: AttachmentItem, position: Int) {
                // Only a BvDocInfo source receives the new name, in its filename. Other sources
                // are left unchanged.
                if (item.source is BvDocInfo) {
                    (item.source as BvDocInfo).filename = item.name
                }
            }
        })
    }

    /**
     * Read-only binding: editing is turned off, and there is no required marker and no maximum
     * count.
     */
    override fun convertAttachment(helper: BaseViewHolder, item: RichFormItem) {
        val attachmentView: LBAttachmentView = helper.getView(R.id.lbav_item)
        this.attachmentView = attachmentView
        attachmentView?.headerView?.findViewById<TextView>(R.id.tv_title)?.text = item.key
        attachmentView?.setEditable(false)
        attachmentView?.replaceAttachments(item.attachments)
        // Read-only list: only opening an attachment is handled.
        attachmentView?.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
            }

            override fun onOpen(item: AttachmentItem, position: Int) {
                // Photos are previewed through previewWebPhoto with the raw list position, with no
                // conversion to a photo index.
                when (item.type) {
                    // photo
                    1 -> attachmentView.previewWebPhoto(position)
                    // BIM document
                    2 -> if (item.source is BvDocInfo) {
                        ServiceLocator.getBimService()
                            ?.openDocInfo(item.source as BvDocInfo)
                    }
                    else -> attachmentView.openFile(item.path)
                }
            }

            override fun onRemove(item: AttachmentItem, position: Int) {
            }

            override fun onRename(item: AttachmentItem, position: Int) {
            }
        })
    }
}
