/*
 * Shows a read-only list of a person's attachments passed in the intent. onCreate reads the
 * serialized AttachmentList, shows its entries in the attachment view and makes the back button
 * finish.
 */
package com.selroria.lib_person.ui.activity

import android.os.Bundle
import com.selroria.lib_person.R
import com.selroria.lib_person.databinding.PreviewPersonAttachmentsBinding
import com.selroria.mylubancommon.ui.activity.BaseVBActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.AttachmentList
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import org.ServiceLocator

class PreviewPersonAttachmentsActivity : BaseVBActivity<PreviewPersonAttachmentsBinding>() {

    override fun getViewBinding(): PreviewPersonAttachmentsBinding {
        return PreviewPersonAttachmentsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast has no null check, so the caller must put an AttachmentList under
        // "attachments".
        val attachments = intent.getSerializableExtra("attachments") as AttachmentList
        binding.topBarPreviewPersonAttachments.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            "查看附件",
            R.drawable.topbar_bg2
        )
        binding.topBarPreviewPersonAttachments.setOnFirstBtnClickListener {
            finish()
        }

        binding.viewAttachment.setAttachmentInfoList(attachments.attachments)
        // Only onOpen acts; add, remove and rename have empty bodies, so those actions change
        // nothing here.
        binding.viewAttachment.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {

            }

            override fun onOpen(item: AttachmentItem, position: Int) {
                // Only items whose source is a BvDocInfo are opened, through the BIM service; if
                // the service locator returns null, the safe call does nothing.
                if (item.source is BvDocInfo) {
                    ServiceLocator.getBimService()?.openDocInfo((item.source as BvDocInfo))
                }
            }

            override fun onRemove(item: AttachmentItem, position: Int) {

            }

            override fun onRename(item: AttachmentItem, position: Int) {

            }
        })
    }
}
