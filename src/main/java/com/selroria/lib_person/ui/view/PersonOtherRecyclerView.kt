/*
 * Shows and edits a person's extra details inside EditPersonOtherInfoActivity, whose personInfo it
 * reads and writes directly. The rows come from RichRecyclerView, and a footer holding two
 * attachment pickers is added when the adapter is built. Tapping the editable sex row opens a
 * picker, and its result updates both personInfo and that row. Attachment results are passed on to
 * whichever picker was started last. collectAndValidate copies rows 0 to 6 back into personInfo by
 * fixed position, checks the phone, then saves both attachment lists.
 */
package com.selroria.lib_person.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import app.person.pick.PickPersonSexContract
import com.blankj.utilcode.util.RegexUtils
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.databinding.FooterPersonOtherInfoBinding
import com.selroria.lib_person.ui.activity.EditPersonOtherInfoActivity
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.MultipleTextItem
import com.selroria.libmodulebridge.view.rich.RichRecyclerView
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import attachments.PersonAttachments
import mapper.AttachmentMapper

class PersonOtherRecyclerView(context: Context, attrs: AttributeSet?) :
    RichRecyclerView(context, attrs) {

    /**
     * Hosting this view in any other context throws ClassCastException here.
     */
    private val activity = context as EditPersonOtherInfoActivity
    private val personInfo: PersonInfo
        get() = activity.personInfo
    /**
     * Registered while the view is constructed, because AndroidX only allows registration before
     * the activity reaches STARTED.
     */
    private val sexPickerLauncher: ActivityResultLauncher<Void?> =
        activity.registerForActivityResult(PickPersonSexContract()) { personSex ->
            updatePersonSex(personSex)
        }
    /**
     * Built lazily on first access from initAdapter, which also fills certificates and files from
     * personInfo; until then both stay null.
     */
    private val footerBinding: FooterPersonOtherInfoBinding by lazy {
        FooterPersonOtherInfoBinding.inflate(LayoutInflater.from(context)).also { binding ->
            certificates = AttachmentMapper.map(personInfo.enclosures)
            binding.attachmentCertificate.apply {
                initData(certificates.orEmpty(), R.array.choose_person_certificate)
                // Records which footer picker began a selection so that onActivityResult can send
                // the result back to it.
                onStart = {
                    this@PersonOtherRecyclerView.attachment = this
                }
                // Copies the picker's list so later changes inside the picker do not alter the
                // saved list.
                onDone = {
                    certificates = ArrayList(it)
                }
            }
            files = AttachmentMapper.map(personInfo.enclosureFiles)
            binding.attachmentFile.apply {
                initData(files.orEmpty(), R.array.choose_person_file)
                onStart = {
                    this@PersonOtherRecyclerView.attachment = this
                }
                onDone = {
                    files = ArrayList(it)
                }
            }
        }
    }
    /**
     * Stays null until a picker starts, so activity results that arrive before then are dropped.
     */
    private var attachment: AttachmentView? = null
    private var certificates: ArrayList<AttachmentItem>? = null
    private var files: ArrayList<AttachmentItem>? = null

    override fun initData(data: List<MultiItemEntity>) {
        super.initData(data)
        layoutManager = LinearLayoutManager(context)
    }

    override fun initAdapter(data: List<MultiItemEntity>): BaseMultiItemQuickAdapter<*> {
        val result = super.initAdapter(data)
        result.addFooterView(footerBinding.root)
        return result
    }

    override fun onItemClick(entity: MultiItemEntity, position: Int) {
        super.onItemClick(entity, position)
        val item = entity as BaseRichItem
        // Read-only rows ignore taps, and among editable rows only the "性别" key starts anything.
        if (!item.editable) return
        when (item.key) {
            "性别" -> sexPickerLauncher.launch(null)
        }
    }

    private fun updatePersonSex(personSex: String?) {
        // A null result, for example when the picker returns nothing, leaves everything unchanged.
        if (personSex == null) return
        if (personSex == personInfo.sex) return // 没有修改性别就不再更新
        // Only the first row with the "性别" key is updated and redrawn; the return stops the scan
        // after it.
        adapter.data.forEachIndexed { index, multiItemEntity ->
            (multiItemEntity as? BaseRichItem)?.apply {
                if (key == "性别") {
                    // 更新选中的性别
                    personInfo.sex = personSex
                    (this as SelectListItem).value =
                        personSex
                    adapter.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        attachment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns false only when the phone is invalid. Rows 0 to 3 have already been written to
     * personInfo by then, but the address, remark and attachments are not.
     */
    fun collectAndValidate(): Boolean {
        // 收集数据的顺序，依赖于这里数据索引从0开始递增
        personInfo.nation = (adapter.getItem(0) as SingleTextItem).text.let {
            // Blank text becomes null, for example "  " is stored as null.
            if (it.isNullOrBlank()) null else it
        }
        personInfo.education = (adapter.getItem(1) as SingleTextItem).text.let {
            if (it.isNullOrBlank()) null else it
        }
        // Any value that is not a String is stored as null.
        personInfo.sex = (adapter.getItem(2) as SelectListItem).value as? String
        personInfo.urgentPerson = (adapter.getItem(3) as SingleTextItem).text.let {
            if (it.isNullOrBlank()) null else it
        }
        val phone = (adapter.getItem(4) as SingleTextItem).text.let {
            if (it.isNullOrBlank()) null else it
        }
        // An empty phone is accepted, but a non-empty one must pass RegexUtils.isMobileExact.
        if (!phone.isNullOrBlank() && !RegexUtils.isMobileExact(phone)) {
            activity.showToast("紧急联系人电话不合法")
            return false
        }
        personInfo.urgentPhone = phone
        personInfo.addr = (adapter.getItem(5) as MultipleTextItem).text.let {
            if (it.isNullOrBlank()) null else it
        }
        personInfo.remark = (adapter.getItem(6) as MultipleTextItem).text.let {
            if (it.isNullOrBlank()) null else it
        }

        // Either list is still null if the footer was never inflated.
        PersonAttachments.saveCertificates(certificates)
        PersonAttachments.saveFiles(files)

        return true
    }
}
