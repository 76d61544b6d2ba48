/*
 * Builds the work-information editing screen from the PersonInfo held in personInfo. onCreate
 * turns it into an ordered list of rich form rows, adds some rows only for certain type,
 * buildType, certFlag and presenceStatus values, and hands the finished list to rvPersonWork. The
 * next button runs rvPersonWork's required-field check and, only when it passes, routes to the
 * other-info screen with personInfo as a parcelable. personInfo must be assigned before onCreate
 * reads it, because every row is built from it.
 */
package com.selroria.lib_person.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonArea
import com.selroria.lib_person.bean.PersonCert
import com.selroria.lib_person.bean.PersonCraft
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.PersonPost
import com.selroria.lib_person.bean.PersonPresenceStatus
import com.selroria.lib_person.bean.PersonSection
import com.selroria.lib_person.bean.PersonTeam
import com.selroria.lib_person.bean.PersonType
import com.selroria.lib_person.databinding.EditPersonWorkInfoBinding
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.DateItem
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import app.extensions.router

/**
 * @功能描述 编辑工作信息
 */
class EditPersonWorkInfoActivity : BaseDBActivity<EditPersonWorkInfoBinding>() {
    // filled in by EditPersonWorkInfoActivity$$ARouter$$Autowired from the intent extra "personInfo"
    lateinit var personInfo: PersonInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_person_work_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //TopBar配置
        binding.topBarEditWorkInfo.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            "编辑工作信息",
            R.drawable.topbar_bg2
        )
        //返回按钮点击事件
        binding.topBarEditWorkInfo.setOnFirstBtnClickListener { closeActivity(this@EditPersonWorkInfoActivity) }
        // Rows appear on screen in the order they are added to this list, so where each add sits
        // decides the layout.
        val itemData = mutableListOf<BaseRichItem>()
        //项目名称
        itemData.add(
            SingleTextItem().apply {
                key = "项目名称"
                // A null project name is shown as an empty string instead of null; the section row
                // below does the same.
                text = personInfo.projectName ?: ""
            }
        )
        //标段
        itemData.add(
            SingleTextItem().apply {
                key = "标段"
                text = personInfo.partName ?: ""
            }
        )
        //人员类型
        itemData.add(
            SelectListItem().apply {
                key = "人员类型"
                title = "请选择人员类型"
                required = true
                editable = true
                // The selector starts on the person's current type, built from its three type
                // fields.
                value = PersonType(
                    type = personInfo.type,
                    typeExt = personInfo.typeExt,
                    typeName = personInfo.typeName
                )
            }
        )
        // Type 1 adds department and post rows, and type 2 adds team and craft rows. Both pairs
        // read the same orgId/orgName and jobOrPostId/jobOrPostName fields. Any other type value
        // adds neither pair, so the next row follows the type row directly.
        when (personInfo.type) {
            1 -> {
                //部门
                itemData.add(
                    SelectListItem().apply {
                        key = "部门"
                        title = "请选择部门"
                        required = true
                        editable = true
                        value = PersonSection(
                            orgId = personInfo.orgId,
                            orgName = personInfo.orgName
                        )
                    }
                )
                //岗位
                itemData.add(
                    SelectListItem().apply {
                        key = "岗位"
                        title = "请选择岗位"
                        required = true
                        editable = true
                        value = PersonPost(
                            jobOrPostId = personInfo.jobOrPostId,
                            jobOrPostName = personInfo.jobOrPostName
                        )
                    }
                )
            }
            2 -> {
                //班组
                itemData.add(
                    SelectListItem().apply {
                        key = "班组"
                        title = "请选择班组"
                        required = true
                        editable = true
                        value = PersonTeam(
                            orgId = personInfo.orgId,
                            orgName = personInfo.orgName
                        )
                    }
                )
                //工种
                itemData.add(
                    SelectListItem().apply {
                        key = "工种"
                        title = "请选择工种"
                        required = true
                        editable = true
                        // The first constructor argument is passed by position as null; only the
                        // job id and name come from personInfo.
                        value = PersonCraft(
                            null,
                            jobOrPostId = personInfo.jobOrPostId,
                            jobOrPostName = personInfo.jobOrPostName
                        )
                    }
                )
            }
        }
        // The work area row is added only when buildType is 0. It is the only select row here not
        // marked required, so the required-field check does not demand a value for it.
        if (personInfo.buildType == 0) {
            //工作区域
            itemData.add(
                SelectListItem().apply {
                    key = "工作区域"
                    title = "请选择工作区域"
                    editable = true
                    value = PersonArea(
                        areaId = personInfo.areaId,
                        areaName = personInfo.areaName
                    )
                }
            )
        }
        //持证情况
        itemData.add(
            SelectListItem().apply {
                key = "持证情况"
                title = "请选择持证情况"
                required = true
                editable = true
                value = PersonCert(
                    certFlag = personInfo.certFlag
                )
            }
        )
        // The expiry row is added only when certFlag is 1. rvPersonWork builds it itself, and it
        // sits directly after the certificate row.
        if(personInfo.certFlag == 1){
            itemData.add(binding.rvPersonWork.buildCertExpireItem())
        }
        //在场状态
        itemData.add(
            SelectListItem().apply {
                key = "在场状态"
                title = "请选择在场状态"
                required = true
                editable = true
                value = PersonPresenceStatus(
                    presenceStatus = personInfo.presenceStatus
                )
            }
        )
        //进场日期
        itemData.add(
            DateItem().apply {
                key = "进场日期"
                text = "请选择进场日期"
                required = true
                editable = true
                // A missing entry time becomes 0.
                time = personInfo.inTime ?: 0
            }
        )
        if(personInfo.presenceStatus == 0){//离场状态显示离场日期
            // rvPersonWork builds this leave-date row, which sits directly after the entry date.
            itemData.add(binding.rvPersonWork.buildOutTimeItem())
        }
        // initData gets the list once, after every conditional row has been decided from
        // personInfo.
        binding.rvPersonWork.initData(itemData)
        binding.tvNext.setOnClickListener {
            navigateToOtherInfo(
                this,
                it
            )
        }
    }

    private fun closeActivity(activity: Activity) {
        activity.finish()
    }

    private fun navigateToOtherInfo(
        activity: Activity,
        view: View
    ) {
        // Whether the screen moves on depends only on this check. On failure this method does
        // nothing further and shows nothing itself.
        val isCheckSuccess = binding.rvPersonWork.checkRequiredFields()
        if(isCheckSuccess){
            // Routes by path string and passes personInfo under the same "personInfo" key that
            // this screen reads it from.
            activity.router("/person/EditPersonOtherInfoActivity") {
                withParcelable("personInfo", personInfo)
            }
        }
    }
}
