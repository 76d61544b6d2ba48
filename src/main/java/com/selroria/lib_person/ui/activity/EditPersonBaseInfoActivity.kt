/*
 * First step of editing a person: shows name, code, phone and id card as editable items prefilled
 * from personInfo. onCreate takes a snapshot of code, phone and id card. On Next, input must pass
 * validation, and then changed identifiers are compared with that snapshot. If any changed one is
 * not blank, a server check job starts and only its successful result event opens the work-info
 * screen; otherwise Next opens it at once, passing the same personInfo.
 */
package com.selroria.lib_person.ui.activity

import android.os.Bundle
import app.extensions.routeTo
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.CheckPersonParam
import com.selroria.lib_person.bean.CheckPersonResult
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.databinding.EditPersonBaseInfoBinding
import com.selroria.lib_person.job.CheckPersonBaseInfoJob
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import password.PasswordTimeChecker

class EditPersonBaseInfoActivity : BaseDBActivity<EditPersonBaseInfoBinding>() {
    /**
     * Read at once in onCreate, so the injector must have set it from the intent first.
     */
    lateinit var personInfo: PersonInfo

    /**
     * The snapshot is taken once in onCreate and never updated, so every later Next tap compares
     * against the values the screen opened with.
     */
    private var savedCode: String? = null
    private var savedPhone: String? = null
    private var savedIdCard: String? = null

    override fun getLayoutId() = R.layout.activity_edit_person_base_info

    override fun shouldRegisterEventBus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedCode = personInfo.code
        savedPhone = personInfo.phone
        savedIdCard = personInfo.idCard

        binding.run {
            topBarEditBaseInfo.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "编辑人员信息", R.drawable.topbar_bg2)
            topBarEditBaseInfo.setOnFirstBtnClickListener { finish() }

            // Name and code are capped at 20 characters; phone and id card have no cap set here.
            rvPersonBase.initData(
                listOf(
                    SingleTextItem().apply {
                        key = "姓名"
                        editable = true
                        required = true
                        title = "请输入人员姓名"
                        text = personInfo.name
                        maxLength = 20
                    },
                    SingleTextItem().apply {
                        key = "人员编号"
                        editable = true
                        title = "请输入人员编号"
                        text = personInfo.code
                        maxLength = 20
                    },
                    SingleTextItem().apply {
                        key = "手机号码"
                        editable = true
                        required = true
                        title = "请输入手机号码"
                        text = personInfo.phone
                    },
                    SingleTextItem().apply {
                        key = "身份证号"
                        editable = true
                        required = false
                        title = "请输入身份证号"
                        text = personInfo.idCard
                    },
                )
            )
            tvNext.setOnClickListener {
                // Because of short-circuiting, the change check and its job start only after
                // validation passes; when a check starts, this tap does nothing more and the
                // result event does the navigation.
                if (rvPersonBase.validateInput() && !needsVerification()) {
                    routeTo("/person/EditPersonWorkInfoActivity") { withParcelable("personInfo", personInfo) }
                }
            }
        }
        PasswordTimeChecker.checkPassWordTime()
    }

    // Starts a server check when a changed code, phone or id card is not blank; navigation then waits for the result.
    private fun needsVerification(): Boolean {
        // Only the fields that changed are copied onto this param; unchanged ones are left as the
        // constructor sets them.
        val param = CheckPersonParam(personInfo.buildType, personInfo.projectId, personInfo.partId, personInfo.id)

        // Any changed field that is not blank sets this flag; a later field never clears it.
        var needsVerification = false

        // Example: code changed from "A1" to "" sets param.code to "" but leaves the flag false,
        // so an unchanged phone and id card mean no check and direct navigation.
        if (savedCode != personInfo.code) {
            param.code = personInfo.code
            needsVerification = !param.code.isNullOrBlank()
        }

        if (savedPhone != personInfo.phone) {
            param.phone = personInfo.phone
            needsVerification = needsVerification || !param.phone.isNullOrBlank()
        }

        if (savedIdCard != personInfo.idCard) {
            param.idCard = personInfo.idCard
            needsVerification = needsVerification || !param.idCard.isNullOrBlank()
        }

        // Each Next tap with a non-blank change starts a new check job.
        if (needsVerification) verifyPerson(param)

        return needsVerification
    }

    private fun verifyPerson(param: CheckPersonParam) {
        startJobWithBusyIndicator(CheckPersonBaseInfoJob(param), "请稍候...")
    }

    fun onEventMainThread(result: CheckPersonResult) {
        // The busy indicator is dismissed whatever the outcome; on failure the user stays on this
        // screen.
        dismissBusyIndicator()
        if (result.isSucc) {
            routeTo("/person/EditPersonWorkInfoActivity") { withParcelable("personInfo", personInfo) }
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

}
