/*
 * Hosts a screen for composing and publishing a notice with a theme, type, body text, recipient
 * list and attachments. Picker screens return via onActivityResult and fill the selected contacts,
 * the recipient user names and the type label. Submitting validates the theme, builds an
 * AddNoticeArg from the form and runs AddNoticeJob behind a busy indicator. The outcome arrives as
 * an AddNoticeResult event on the main thread. Back presses and the top-bar back button share one
 * discard check that looks at the form's state.
 */
package com.selroria.notice.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.notice.NoticeTypes
import app.notice.binding.AddNoticeBinding
import app.permission.AppConfig
import app.session.UserSession
import util.CollectionUtils
import app.util2.DensityUtils
import org.ServiceLocator
import aspect.LogReporter
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import com.selroria.libmodulebridge.module.service.IBimService
import com.selroria.libmodulebridge.module.service.IIMService
import com.selroria.mylubancommon.events.OrganizationEvent
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import com.selroria.notice.R
import com.selroria.notice.entity.NoticeEntity
import com.selroria.notice.job.AddNoticeJob

open class AddNoticeActivity : KtBaseActivity<AddNoticeBinding>() {
    /**
     * Contacts last returned by the picker. It is also passed back into the picker so the current
     * selection is shown, and it is null until the first pick.
     */
    private var selectedContacts: ArrayList<OrganizationEvent.OrganizationContact>? = null

    private var notifiedUserNames: ArrayList<String>? = null //传过去的是username，不是realname

    fun getNotifiedUserNames(): ArrayList<String>? {
        return notifiedUserNames
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Most results without data stop here. Requests 1 and 20 still reach the attachment view
        // with null data, and so does any request that carries data.
        if (data == null && requestCode != 1 && requestCode != 20) {
            return
        }
        binding.lbavItem.onActivityResult(requestCode, resultCode, data)
        // contact picker result
        if (201 == requestCode) {
            handleContactResult(data)
        }

        // notice type result
        if (101 == requestCode) {
            handleTypeResult(data)
        }
    }

    private fun handleContactResult(data: Intent?) {
        if (data == null) {
            return
        }

        // The whole selection is replaced, not merged, so deselected contacts drop out.
        selectedContacts = data.getSerializableExtra("result") as ArrayList<OrganizationEvent.OrganizationContact>

        refreshReleaseRange()
    }

    private fun handleTypeResult(data: Intent?) {
        if (data == null) {
            return
        }
        val type = data.getIntExtra("type", 0)
        // Only the display name is kept. submitNotice turns this label back into a type code.
        binding.tvType.text = NoticeTypes.toNoticeTypeName(type)


    }

    /**
     * Rebuilds the range label and notifiedUserNames from selectedContacts. For example, contacts
     * (realName "A", userName "a") and (realName "", userName "b") give the label "A;b;" and the
     * names ["a","b"]. With no contacts the label is the default-everyone hint in hint colour, and
     * the list is left empty but non-null.
     */
    private fun refreshReleaseRange() {
        if (null == notifiedUserNames) {
            notifiedUserNames = ArrayList()

        } else {
            // The list is cleared in place rather than replaced, so it always mirrors the latest
            // selection.
            notifiedUserNames?.clear()
        }
        var releaseRangeStr = ""
        if (!CollectionUtils.isEmpty(selectedContacts)) {
            val count = selectedContacts!!.size
            for (i in 0 until count) {
                var name: String? = null
                if (!TextUtils.isEmpty(selectedContacts!![i].realName)) {
                    name = selectedContacts!![i].realName
                } else {
                    name = selectedContacts!![i].userName
                }
                releaseRangeStr = releaseRangeStr + name + ";"
                notifiedUserNames?.add(selectedContacts!![i].userName)
            }
            binding.tvReleaseRange.setTextColor(Color.parseColor("#333333"))
        } else {
            releaseRangeStr = "默认所有人"
            binding.tvReleaseRange.setTextColor(resources.getColor(R.color.common_hint_txt_color))

        }
        binding.tvReleaseRange.text = releaseRangeStr
    }

    /**
     * Hardware back goes through the same discard check as the top-bar button and is always
     * consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun pressBack() {
        if (checkModified()) {
            android.app.AlertDialog.Builder(this).setTitle("提示").setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃") { dialogInterface, i -> finish() }
                    .setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true)

        } else {
            finish()
        }
    }

    /**
     * The form counts as modified if the theme, contacts, body or attachments are non-empty. A
     * changed notice type alone does not count.
     */
    private fun checkModified(): Boolean {
        if (!TextUtils.isEmpty(binding.etTheme.text.toString())) {
            return true
        }
        if (!CollectionUtils.isEmpty(selectedContacts)) {
            return true
        }
        if (!TextUtils.isEmpty(binding.etNoticeContent.text.toString())) {
            return true
        }
        if (!CollectionUtils.isEmpty(binding.lbavItem.attachmentInfoList)) {
            return true
        }
        return false
    }


    override fun needFlagTranslucentStatus(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "发布公告", R.drawable.topbar_bg2)
        binding.topbar.refresh()
        binding.topbar.setOnFirstBtnClickListener { pressBack() }

        // Clicks do nothing while the theme is empty. Otherwise the job is started and the log is
        // collected at once, before any result arrives.
        binding.tvIssue.setOnClickListener(
            object : View.OnClickListener {

                override fun onClick(v: View?) {
                    if (!isThemeValid()) {
                        return
                    }
                    submitNotice()
                    collectLog()

                }
            }
        )
        // ChooseNoticeTypeActivity.start presumably launches the type picker whose result is
        // handled under request 101 in onActivityResult.
        binding.tvType.setOnClickListener { ChooseNoticeTypeActivity.start(this) }
        binding.tvReleaseRange.setOnClickListener { openImContactPicker() }
        binding.etNoticeContent.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Updates the counter shown beside the body, e.g. "12/300". This listener only
            // displays the count.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val num = java.lang.String.valueOf(s).length
                binding.tvNoticeContentTextLimit.text = "$num" + "/300"

            }
        })

        binding.lbavItem.setEditable(true)
        binding.lbavItem.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                // The chooser's positions map to camera (0), album (1) and document picker (2).
                // Other values are ignored.
                binding.lbavItem.showDefaultItemDialog(
                    com.selroria.mylubancommon.ui.view.attachment.LBPhotoView.OnItemClickListener { dialog, which ->
                        when (which) {
                            0 ->
                                binding.lbavItem.requestCameraAndTakePhoto()

                            1 -> binding.lbavItem.openAlbum()

                            2 ->
                                binding.lbavItem.openDocumentPicker()

                        }
                    }
                )
            }

            override fun onOpen(item: AttachmentItem?, pos: Int) {
                if (null != item) {
                    attachmentOpen(item, pos)
                }
            }

            override fun onRemove(item: AttachmentItem?, pos: Int) {
                removeAttachment(item, pos)
            }

            // Copies the edited name onto the underlying document so the rename is carried in the
            // attachment data that is submitted.
            override fun onRename(item: AttachmentItem?, pos: Int) {
                if (null != item) {
                    val source = item.source
                    if (source is BvDocInfo) {
                        source.filename = item.name
                    }
                }
            }
        })

        keyboardListener()
    }

    /**
     * Open so subclasses can add work around removal. The base version only removes the attachment
     * at pos from the view.
     */
    open fun removeAttachment(item: AttachmentItem?, pos: Int) {
        binding.lbavItem.removeAttachment(pos)
    }

    /**
     * Keyboard detection uses the content root's bottom edge. heightDiff is a quarter of the
     * second value from getScreenSize, e.g. 1920 gives 480. A bottom that drops from 1920 to 1200
     * (a change of 720) counts as the keyboard showing, and a matching rise counts as it hiding.
     * Zero bottoms, as on first layout, are ignored.
     */
    private fun keyboardListener() {
        val heightDiff = DensityUtils.getScreenSize(this).second as Int / 4

        val rootLayout = findViewById<View>(android.R.id.content) as ViewGroup

        //界面显示键盘时，整个可见区域（即根布局）进行了收缩
        rootLayout.addOnLayoutChangeListener(View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > heightDiff) {
                onShowKeyboard(true)
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > heightDiff) {
                onShowKeyboard(false)
            }
        })
    }

    private fun onShowKeyboard(isShow: Boolean) {
        // The publish button is hidden while the keyboard is up, and the content is re-laid out to
        // fill the freed space.
        binding.tvIssue.setVisibility(if (isShow) View.GONE else View.VISIBLE)
        binding.llytContent.requestLayout()
    }

    private fun isThemeValid(): Boolean {
        val theme = binding.etTheme.text.toString()
        if (TextUtils.isEmpty(theme)) {
            showToast("【公告主题】不能为空")
            return false
        }
        return true

    }

    open fun submitNotice() {
        val theme = binding.etTheme.text.toString()

        // notifiedUsers stays null if the picker never returned, and it is an empty list after an
        // empty pick. The body is only set when non-empty.
        var param = NoticeEntity.AddNoticeParam()
        param.theme = theme
        param.notifiedUsers = notifiedUserNames
        param.type = NoticeTypes.noticeTypeCode(binding.tvType.text.toString())
        val content = binding.etNoticeContent.text.toString()
        if (!TextUtils.isEmpty(content)) {
            param.content = content
        }
        val addNoticeArg = NoticeEntity.AddNoticeArg(param, binding.lbavItem.attachmentInfoList)


        val addNoticeJob = AddNoticeJob(addNoticeArg)

        // The result comes back as an AddNoticeResult event, handled in onEventMainThread.
        startJobWithBusyIndicator(addNoticeJob, "发布公告中....")
    }

    //结果
    fun onEventMainThread(addNoticeResult: NoticeEntity.AddNoticeResult) {
        dismissBusyIndicator()
        if (addNoticeResult.isSucc) {
            showToast("发布成功")
            AppConfig.getInstance().needRefresh = true
            finish()
        } else if (!addNoticeResult.isExceptionHandled) {
            showToast(addNoticeResult.errMsg)
        }
    }

    /**
     * 通过即时通讯模块打开选人页面
     */
    private fun openImContactPicker() {
        val imService: IIMService? = ServiceLocator.getIMService()
        if (imService != null) {

            val curEnterpriseId = UserSession.getInstance().enterpriseId
            val curEnterpriseName = UserSession.getInstance().currentEnterpriseName
            // Request code 201 routes the picker's answer to handleContactResult. Without an IM
            // service the tap does nothing.
            imService.inviteContacts(selectedContacts, curEnterpriseId, curEnterpriseName, 201)
        }


    }

    private fun attachmentOpen(item: AttachmentItem, pos: Int) {
        // Types handled here are 1 for image preview, 2 for documents through the BIM service, and
        // 4 for video preview, where a missing path shows a toast. Any other type goes to
        // openFile.
        when (item.type) {
            // image
            1 -> binding.lbavItem.previewEditPhoto(getPositionInPhoto(binding.lbavItem, pos))
            // document
            2 -> {
                val source = item.source
                if (source is BvDocInfo) {
                    val bimService: IBimService? = ServiceLocator.getBimService()
                    if (null != bimService) {
                        bimService.openDocInfo(source)
                    }
                }
            }
            // video
            4 -> {
                if (!TextUtils.isEmpty(item.path)) {
                    PreviewVideoActivity.enter(this, item.path)
                } else {
                    Toast.makeText(this, "视频文件异常", Toast.LENGTH_SHORT).show()
                }
            }
            else -> binding.lbavItem.openFile(item.path)
        }
    }

    /**
     * Maps an attachment position to its index among photos by counting items 0..curpos that are
     * type 1, or type 2 with docType 8. For types [2 (docType 3), 1, 1] with curpos 2, index goes
     * -1, 0, 1, giving 1. An out-of-range curpos skips the loop and yields 0.
     */
    protected fun getPositionInPhoto(attachmentView: LBAttachmentView, curpos: Int): Int {
        var index = -1

        val attachmentList = attachmentView.attachment
        var i = 0
        while (i <= curpos && curpos < attachmentList.size) {
            if (attachmentList.get(i).type == 1)
                ++index
            else if (attachmentList.get(i).type == 2) {
                // Type 2 items are assumed to hold a BvDocInfo source, the same assumption
                // attachmentOpen checks with is.
                val fileObj = attachmentList.get(i).source as BvDocInfo
                if (fileObj.docType == 8) {
                    ++index
                }
            }
            ++i
        }
        return Math.max(0, index)
    }


    // hands the join point over to the log aspect
    private fun collectLog() {
       // Builds a join point from the static part prepared in preClinit and this instance, then
       // hands it to LogReporter's aspect instance.
       LogReporter.aspectOf().onCollectLog(Factory.makeJP(joinPointStaticPart, this, this))

    }

    companion object {

        private  var joinPointStaticPart: JoinPoint.StaticPart?=null

        /**
         * Runs once when the class loads, so joinPointStaticPart is set before any collectLog
         * call.
         */
        init {
            preClinit()
        }

        private  fun preClinit() {
            val jpf = Factory("AddNoticeActivity.kt", AddNoticeActivity::class.java)
            joinPointStaticPart = jpf.makeSJP("method-execution",jpf.makeMethodSig("12" , "collectLog","com.selroria.notice.ui.activity.AddNoticeActivity","","","","void"),324)
        }

        /**
         * Launches the screen with no extras, so every field starts empty.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AddNoticeActivity::class.java)
            activity.startActivity(intent)


        }
    }
}
