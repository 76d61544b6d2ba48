/*
 * Shows a form for editing a person's other details, prefilled from the injected PersonInfo.
 * Tapping save validates the rows and runs UpdatePersonInfoJob behind a busy indicator. The
 * outcome comes back as an UpdatePersonInfoResult event on the main thread. A soft-keyboard
 * listener is registered in onCreate and removed in onDestroy, and it hides the save button while
 * the keyboard is up. Activity results are passed on to the form list.
 */
package com.selroria.lib_person.ui.activity

import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.UpdatePersonInfoResult
import com.selroria.lib_person.databinding.EditPersonOtherInfoBinding
import com.selroria.lib_person.flutter.PersonFlutterActivity
import com.selroria.lib_person.job.UpdatePersonInfoJob
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.MultipleTextItem
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.mylubancommon.ui.activity.BaseDBActivity

import app.extensions.gone
import app.extensions.visible

class EditPersonOtherInfoActivity : BaseDBActivity<EditPersonOtherInfoBinding>() {

    /**
     * Must be set before onCreate runs, because the form rows read its fields there; the same
     * instance is handed to the save job.
     */
    @Autowired
    lateinit var personInfo: PersonInfo

    private val softInputListener by lazy {
        // Any height above zero counts as the keyboard being open. For example, 0 shows the save
        // button again and 600 hides it.
        KeyboardUtils.OnSoftInputChangedListener { softKeyboardHeight ->
            //  判断软件盘是否显示，
            //  显示的话，保存该按钮隐藏，否则显示保存按钮
            if (softKeyboardHeight > 0) {
                binding.tvSave.gone()
            } else {
                binding.tvSave.visible()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_person_other_info

    override fun shouldRegisterEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the listener is registered so that keyboard height changes are reported on
        // this window.
        KeyboardUtils.fixAndroidBug5497(this)
        KeyboardUtils.registerSoftInputChangedListener(this.window, softInputListener)

        binding.apply {
            topBarEditOtherInfo.setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                -1,
                "编辑其他信息",
                R.drawable.topbar_bg2
            )
            topBarEditOtherInfo.setOnFirstBtnClickListener {
                this@EditPersonOtherInfoActivity.finish()
            }
            // Rows appear in list order, and each key labels its row. Text rows without maxLength,
            // such as the phone row, set no limit here.
            rvPersonOther.initData(
                listOf<BaseRichItem>(
                    SingleTextItem().apply {
                        key = "民族"
                        editable = true
                        title = "请输入民族"
                        text = personInfo.nation
                        maxLength = 20
                    },
                    SingleTextItem().apply {
                        key = "学历"
                        editable = true
                        title = "请输入学历"
                        text = personInfo.education
                        maxLength = 20
                    },
                    SelectListItem().apply {
                        key = "性别"
                        title = "请选择性别"
                        editable = true
                        value = personInfo.sex
                    },
                    SingleTextItem().apply {
                        key = "紧急联系人"
                        editable = true
                        title = "请输入紧急联系人"
                        text = personInfo.urgentPerson
                        maxLength = 20
                    },
                    SingleTextItem().apply {
                        key = "紧急联系人电话"
                        editable = true
                        title = "请输入紧急联系人电话"
                        text = personInfo.urgentPhone
                    },
                    MultipleTextItem().apply {
                        key = "地址"
                        editable = true
                        title = "请输入地址"
                        text = personInfo.addr
                        inputType = 200
                    },
                    MultipleTextItem().apply {
                        key = "备注"
                        editable = true
                        title = "请输入备注"
                        text = personInfo.remark
                        inputType = 200
                    }
                )
            )

            tvSave.setOnClickListener {
                // The save job starts only when every row passes validation. Otherwise nothing
                // happens and no busy indicator is shown.
                if (rvPersonOther.collectAndValidate()) {
                    startJobWithBusyIndicator(UpdatePersonInfoJob(personInfo), "正在保存...")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the form list, so its rows can handle results from screens
        // they started.
        binding.rvPersonOther.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Delivered by the event bus because shouldRegisterEventBus returns true. The busy indicator
     * is dismissed first in every case, so it never stays up after a result.
     */
    fun onEventMainThread(result: UpdatePersonInfoResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            showToast("保存成功")
            // This activity is not finished, so going back from the Flutter screen returns to this
            // form.
            startActivity(Intent(this, PersonFlutterActivity::class.java))
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener so the window no longer calls into this destroyed activity's
        // binding.
        KeyboardUtils.unregisterSoftInputChangedListener(this.window)
    }
}
