/*
 * Builds the editable work-info form for a person on top of RichRecyclerView and keeps each row in
 * step with the personInfo held by the hosting EditPersonWorkInfoActivity. A tap on an editable
 * row either starts a picker through an activity-result launcher or opens a DateSelectDialog. The
 * result goes to an update method that finds the row by its key, writes the matching PersonInfo
 * fields, sets the row value and refreshes that position. Some updates cascade: a new type clears
 * the craft, a new department clears the post, and the certificate and presence choices insert or
 * remove their dependent date rows. checkRequiredFields reads only PersonInfo, so it sees whatever
 * the updates have written.
 */
package com.selroria.lib_person.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter
import com.selroria.datepicker.DateSelectDialog
import com.selroria.datepicker.WheelMainFragment
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.GetPersonAreaParam
import com.selroria.lib_person.bean.GetPersonCraftParam
import com.selroria.lib_person.bean.GetPersonPostParam
import com.selroria.lib_person.bean.GetPersonSectionParam
import com.selroria.lib_person.bean.GetPersonTeamParam
import com.selroria.lib_person.bean.PersonArea
import com.selroria.lib_person.bean.PersonCert
import com.selroria.lib_person.bean.PersonCraft
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.PersonPost
import com.selroria.lib_person.bean.PersonPresenceStatus
import com.selroria.lib_person.bean.PersonSection
import com.selroria.lib_person.bean.PersonTeam
import com.selroria.lib_person.bean.PersonType
import com.selroria.lib_person.ui.activity.EditPersonWorkInfoActivity
import com.selroria.libmodulebridge.view.rich.DateItem
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.libmodulebridge.view.rich.RichFormAdapter
import com.selroria.libmodulebridge.view.rich.RichRecyclerView
import com.selroria.libmodulebridge.view.rich.SelectListItem
import convert.craftTypeOf
import app.extensions.nowMillis
import app.person.pick.PickPersonAreaContract
import app.person.pick.PickPersonCertContract
import app.person.pick.PickPersonCraftContract
import app.person.pick.PickPersonPostContract
import app.person.pick.PickPersonSectionContract
import app.person.pick.PickPersonTeamContract
import app.person.pick.PickPersonTypeContract
import app.person.pick.PickPresenceStatusContract

/**
 * 描述 人员信息编辑布局
 *
 */
class PersonWorkRecyclerView(
    context: Context, attrs: AttributeSet?
) : RichRecyclerView(context, attrs) {

    /**
     * The view works only inside EditPersonWorkInfoActivity. The cast throws ClassCastException
     * for any other context, and every launcher below registers on this activity.
     */
    private val activity: EditPersonWorkInfoActivity = context as EditPersonWorkInfoActivity

    /**
     * Reads activity.personInfo on every call instead of caching it, so all reads and writes in
     * this class go to whatever object the activity holds at that moment.
     */
    private fun getPersonInfo(): PersonInfo {
        return activity.personInfo
    }

    override fun initData(data: List<MultiItemEntity>?) {
        super.initData(data)
        // The layout manager is set after the base class has taken the data, so the rows stack as
        // a single vertical list.
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * Wraps the data in SelectListAdapter and hooks the clear action of the three date rows.
     * Clearing passes null to the same updaters a date pick uses, so the PersonInfo field goes
     * back to null and the row shows 0L. The listener ignores every other key.
     */
    override fun initAdapter(data: MutableList<MultiItemEntity>?): BaseMultiItemQuickAdapter<*> {
        val adapter = SelectListAdapter(data)
        adapter.setItemClearContentListener {
            when (it.key) {
                "证件失效日期" -> {
                    updateCertExpire(null)
                }
                "进场日期" -> {
                    // Clearing the entry date also clears the exit date, through updateInTime,
                    // when the exit row sits right after it at the end of the list.
                    updateInTime(null)
                }
                "退场日期" -> {
                    updateOutTime(null)
                }
            }
        }
        return adapter
    }

    /**
     * Each launcher is registered while the view is being constructed, because the Activity Result
     * API requires registration before the activity is started. Each callback passes its possibly
     * null result to the matching updater, and the updater ignores null.
     */
    private val personTypeLauncher =
        activity.registerForActivityResult(PickPersonTypeContract()) { updatePersonType(it) }
    private val sectionLauncher =
        activity.registerForActivityResult(PickPersonSectionContract()) { updatePersonSection(it) }
    private val postLauncher =
        activity.registerForActivityResult(PickPersonPostContract()) { updatePersonPost(it) }
    private val teamLauncher =
        activity.registerForActivityResult(PickPersonTeamContract()) { updatePersonTeam(it) }
    private val craftLauncher =
        activity.registerForActivityResult(PickPersonCraftContract()) { updatePersonCraft(it) }
    private val areaLauncher =
        activity.registerForActivityResult(PickPersonAreaContract()) { updatePersonArea(it) }
    private val certLauncher =
        activity.registerForActivityResult(PickPersonCertContract()) { updatePersonCert(it) }
    private val presenceStatusLauncher =
        activity.registerForActivityResult(PickPresenceStatusContract()) { updatePersonPresenceStatus(it) }

    override fun onItemClick(entity: MultiItemEntity?, position: Int) {
        super.onItemClick(entity, position)

        // Every row is expected to be a BaseRichItem, so any other entity type throws here. Rows
        // that are not editable take no action on a tap.
        val item = entity as BaseRichItem

        if (!item.editable) {
            return
        }

        when (item.key) {
            "人员类型" -> {
                personTypeLauncher.launch(getPersonInfo().type)
            }
            "部门" -> {
                // Sends partId when it is not blank and projectId otherwise, together with
                // buildType.
                sectionLauncher.launch(
                    GetPersonSectionParam(
                        getPersonInfo().partId.takeIf { !it.isNullOrBlank() }
                            ?: getPersonInfo().projectId, getPersonInfo().buildType
                    )
                )
            }
            "岗位" -> {
                // Posts are looked up by the orgId that is currently stored, so a department has
                // to be picked first for this list to be scoped.
                postLauncher.launch(
                    GetPersonPostParam(
                        getPersonInfo().orgId
                    )
                )
            }
            "班组" -> {
                // The first argument is 1 when partId is blank and 2 when it is not, so it always
                // matches the id that is sent. A blank partId gives (1, projectId), and partId "p"
                // gives (2, "p").
                teamLauncher.launch(
                    GetPersonTeamParam(
                        if (getPersonInfo().partId.isNullOrBlank()) 1 else 2,
                        getPersonInfo().partId.takeIf { !it.isNullOrBlank() }
                            ?: getPersonInfo().projectId)
                )
            }
            "工种" -> {
                // The craft list is scoped by craftTypeOf applied to the current typeExt, together
                // with projectId. Changing the person type therefore changes which crafts can be
                // offered.
                craftLauncher.launch(
                    GetPersonCraftParam(
                        craftTypeOf(getPersonInfo().typeExt),
                        getPersonInfo().projectId
                    )
                )
            }
            "工作区域" -> {
                // Uses the same partId or projectId choice, with the matching 1 or 2 flag, as the
                // team picker above.
                areaLauncher.launch(
                    GetPersonAreaParam(
                        if (getPersonInfo().partId.isNullOrBlank()) 1 else 2,
                        getPersonInfo().partId.takeIf { !it.isNullOrBlank() }
                            ?: getPersonInfo().projectId)
                )
            }
            "持证情况" -> {
                certLauncher.launch(null)
            }
            "证件失效日期" -> {
                // Opens a day picker that starts at the stored expiry, or at nowMillis() when no
                // expiry is set. Only startDateMillis from the result is used.
                DateSelectDialog.Builder(activity.supportFragmentManager)
                    .setShowType(DateSelectDialog.ShowType.DAY)
                    .setInit(true)
                    .setStartStamp(getPersonInfo().certExpire ?: nowMillis())
                    .setListener(object : DateSelectDialog.SelectListener {
                        override fun onDateSelectComplete(
                            dateType: WheelMainFragment.DateType?,
                            showStr: String?,
                            startDateMillis: Long,
                            endDateMillis: Long
                        ) {
                            updateCertExpire(startDateMillis)
                        }

                        override fun onDismiss() {
                        }
                    })
                    .build()
            }
            "在场状态" -> {
                presenceStatusLauncher.launch(null)
            }
            "进场日期" -> {
                DateSelectDialog.Builder(activity.supportFragmentManager)
                    .setShowType(DateSelectDialog.ShowType.DAY)
                    .setInit(true)
                    .setStartStamp(getPersonInfo().inTime ?: nowMillis())
                    .setListener(object : DateSelectDialog.SelectListener {
                        override fun onDateSelectComplete(
                            dateType: WheelMainFragment.DateType?,
                            showStr: String?,
                            startDateMillis: Long,
                            endDateMillis: Long
                        ) {
                            updateInTime(startDateMillis)
                        }

                        override fun onDismiss() {
                        }
                    })
                    .build()
            }
            "退场日期" -> {
                // The exit date needs an entry date first, both for the picker's start value and
                // for the ordering check in updateOutTime.
                if (getPersonInfo().inTime == null) {
                    activity.showToast("请先选择进场日期")
                    return
                }

                // The start value is the later of the stored exit date, or nowMillis() when there
                // is none, and inTime. For example, with no exit date, nowMillis() at 5000 and
                // inTime at 8000, the picker opens at 8000.
                DateSelectDialog.Builder(activity.supportFragmentManager)
                    .setShowType(DateSelectDialog.ShowType.DAY)
                    .setInit(true)
                    .setStartStamp(maxOf(getPersonInfo().outTime ?: nowMillis(), getPersonInfo().inTime ?: 0L))
                    .setListener(object : DateSelectDialog.SelectListener {
                        override fun onDateSelectComplete(
                            dateType: WheelMainFragment.DateType?,
                            showStr: String?,
                            startDateMillis: Long,
                            endDateMillis: Long
                        ) {
                            updateOutTime(startDateMillis)
                        }

                        override fun onDismiss() {
                        }
                    })
                    .build()
            }
        }
    }

    /**
     * Ignores null and any type whose typeExt matches the current one, so picking the same type
     * again keeps the craft. A real change writes type, typeExt and typeName, then passes an empty
     * PersonCraft so that the craft selection is reset.
     */
    private fun updatePersonType(personType: PersonType?) {
        if (personType == null || personType.typeExt == getPersonInfo().typeExt) {
            return
        }
        // Only the first row with this key is updated before the method returns. If no row has the
        // key, PersonInfo is left unchanged as well.
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "人员类型") {
                // 更新数据
                getPersonInfo().type = personType.type
                getPersonInfo().typeExt = personType.typeExt
                getPersonInfo().typeName = personType.typeName

                // The row with this key is assumed to be a SelectListItem, and the cast throws if
                // it is not.
                val selectListItem = item as SelectListItem
                // 更新UI 人员类型
                selectListItem.value = personType
                adapter.notifyItemChanged(index)

                // 清空如下
                updatePersonCraft(PersonCraft())

                return
            }
        }
    }

    /**
     * Section and team both write orgId, so whichever is picked last sets the stored organisation.
     * A change here passes an empty PersonPost to reset the post that belonged to the old
     * department.
     */
    private fun updatePersonSection(personSection: PersonSection?) {
        if (personSection == null || personSection.orgId == getPersonInfo().orgId) {
            return
        }

        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "部门") {
                // 更新数据
                getPersonInfo().orgId = personSection.orgId
                getPersonInfo().orgName = personSection.orgName

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personSection
                adapter.notifyItemChanged(index)

                // 清空如下
                updatePersonPost(PersonPost())

                return
            }
        }
    }

    /**
     * The post shares jobOrPostId with the craft. A fresh PersonPost whose jobOrPostId equals the
     * stored one hits the early return, and the row then stays as it is.
     */
    private fun updatePersonPost(personPost: PersonPost?) {
        if (personPost == null || personPost.jobOrPostId == getPersonInfo().jobOrPostId) {
            return
        }
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "岗位") {
                // 更新数据
                getPersonInfo().jobOrPostId = personPost.jobOrPostId
                getPersonInfo().jobOrPostName = personPost.jobOrPostName

                val selectListItem = item as SelectListItem
                // 更新UI
                selectListItem.value = personPost
                adapter.notifyItemChanged(index)

                return
            }
        }
    }

    /**
     * The team is compared against the same orgId that updatePersonSection writes, so picking a
     * team whose id is already stored changes nothing.
     */
    private fun updatePersonTeam(personTeam: PersonTeam?) {
        if (personTeam == null || personTeam.orgId == getPersonInfo().orgId) {
            return
        }
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "班组") {
                // 更新数据
                getPersonInfo().orgId = personTeam.orgId
                getPersonInfo().orgName = personTeam.orgName

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personTeam
                adapter.notifyItemChanged(index)

                return
            }
        }
    }

    /**
     * A reset through an empty PersonCraft only takes effect when that craft's jobOrPostId differs
     * from the stored one. Otherwise the early return leaves the row untouched.
     */
    private fun updatePersonCraft(personCraft: PersonCraft?) {
        if (personCraft == null || personCraft.jobOrPostId == getPersonInfo().jobOrPostId) {
            return
        }

        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "工种") {
                // 更新数据
                getPersonInfo().jobOrPostId = personCraft.jobOrPostId
                getPersonInfo().jobOrPostName = personCraft.jobOrPostName

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personCraft
                adapter.notifyItemChanged(index)

                return
            }
        }

    }

    /**
     * Follows the same pattern as the updaters above, keyed on areaId, with no cascade.
     */
    private fun updatePersonArea(personArea: PersonArea?) {
        if (personArea == null || personArea.areaId == getPersonInfo().areaId) {
            return
        }
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "工作区域") {
                // 更新数据
                getPersonInfo().areaId = personArea.areaId
                getPersonInfo().areaName = personArea.areaName

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personArea
                adapter.notifyItemChanged(index)

                return
            }
        }
    }

    /**
     * certFlag also decides whether the expiry row exists. The equality guard means a repeated
     * choice never inserts a second row or removes one.
     */
    private fun updatePersonCert(personCert: PersonCert?) {
        if (personCert == null || personCert.certFlag == getPersonInfo().certFlag) {
            return
        }

        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "持证情况") {
                // 更新数据
                getPersonInfo().certFlag = personCert.certFlag

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personCert
                adapter.notifyItemChanged(index)

                // certFlag 1 inserts an expiry row directly after this row. buildCertExpireItem
                // prefills that row from certExpire.
                if (personCert.certFlag == 1) {
                    val certExpireItem = buildCertExpireItem()
                    adapter.addData(index + 1, certExpireItem)
                } else {
                    // Any other flag removes the next row only if it is the expiry row, and it
                    // nulls certExpire. When the row is added again it starts empty, and no expiry
                    // remains for the check at save time.
                    val nextItem = adapter.getItem(index + 1) as BaseRichItem
                    if (nextItem.key == "证件失效日期") {
                        adapter.remove(index + 1)
                        getPersonInfo().certExpire = null
                    }
                }

                return
            }
        }
    }

    /**
     * Has no guard. Null clears the field, and any other value is stored without a range check.
     */
    private fun updateCertExpire(expire: Long?) {
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "证件失效日期") {
                // 更新数据
                getPersonInfo().certExpire = expire

                // 更新UI
                val dateItem = item as DateItem
                // The row holds a plain Long, so a missing date is shown as 0L while PersonInfo
                // keeps null.
                dateItem.time = expire ?: 0L
                adapter.notifyItemChanged(index)

                return
            }
        }
    }

    /**
     * presenceStatus also decides whether the exit-date row exists. The same guard against
     * repeated values applies as in updatePersonCert.
     */
    private fun updatePersonPresenceStatus(personPresenceStatus: PersonPresenceStatus?) {
        if (personPresenceStatus == null || personPresenceStatus.presenceStatus == getPersonInfo().presenceStatus) {
            return
        }

        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "在场状态") {
                // 更新数据
                getPersonInfo().presenceStatus = personPresenceStatus.presenceStatus

                // 更新UI
                val selectListItem = item as SelectListItem
                selectListItem.value = personPresenceStatus
                adapter.notifyItemChanged(index)

                // presenceStatus 0 appends the exit-date row at the very end of the list. The else
                // branch and updateInTime both depend on the exit row being the last row.
                if (personPresenceStatus.presenceStatus == 0) {
                    val outTimeItem = buildOutTimeItem()
                    adapter.addData(outTimeItem)
                } else {
                    // Only the last row is checked. It is removed, and outTime nulled, only when
                    // its key is the exit date.
                    val lastIndex = adapter.data.size - 1
                    val nextItem = adapter.getItem(lastIndex) as BaseRichItem
                    if (nextItem.key == "退场日期") {
                        adapter.remove(lastIndex)
                        getPersonInfo().outTime = null
                    }
                }

                return
            }
        }
    }

    private fun updateInTime(inTime: Long?) {
        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "进场日期") {
                // 更新数据
                getPersonInfo().inTime = inTime

                // 更新UI
                val dateItem = item as DateItem
                dateItem.time = inTime ?: 0L
                adapter.notifyItemChanged(index)

                // This is true when the entry row is second to last, which means the exit row
                // follows it at the end. With 10 rows and the entry row at index 8, 9 == 9, so the
                // exit date is cleared and an old exit date cannot stay earlier than a new entry
                // date.
                if (adapter.data.size - 1 == index + 1) {
                    updateOutTime(null)
                }

                return
            }
        }
    }

    /**
     * Refuses a non-null exit date earlier than inTime, shows a toast and changes nothing. A
     * missing inTime counts as 0. For example, with inTime 1000 an outTime of 900 is refused and
     * 1000 is accepted. Null skips the check and clears the date.
     */
    private fun updateOutTime(outTime: Long?) {
        if (outTime != null) {
            if (outTime < (getPersonInfo().inTime ?: 0L)) {
                activity.showToast("退场时间不得早于进场时间")
                return
            }
        }

        adapter.data.forEachIndexed { index, item ->
            if (item is BaseRichItem && item.key == "退场日期") {
                // 更新数据
                getPersonInfo().outTime = outTime

                // 更新UI
                val dateItem = item as DateItem
                dateItem.time = outTime ?: 0L
                adapter.notifyItemChanged(index)

                return
            }
        }
    }

    /**
     * An inner class, so it can be built inside initAdapter. initArray(data) is passed on to
     * RichFormAdapter as its second argument.
     */
    private inner class SelectListAdapter(data: MutableList<MultiItemEntity>?) :
        RichFormAdapter(data, initArray(data)) {
        override fun convertSelectList(helper: BaseViewHolder, item: SelectListItem) {
            super.convertSelectList(helper, item)
            // Turns whichever picker result is stored in item.value into display text. A String is
            // shown as it is, and any other type, including null, is shown as an empty string.
            helper.setText(
                R.id.tv_item_select_list_value,
                when (val value = item.value) {
                    is PersonType -> value.typeName
                    is PersonSection -> value.orgName
                    is PersonPost -> value.jobOrPostName
                    is PersonTeam -> value.orgName
                    is PersonCraft -> value.jobOrPostName
                    is PersonArea -> value.areaName
                    is PersonCert -> value.certDesc
                    is PersonPresenceStatus -> value.presenceStatusDesc
                    is String -> value
                    else -> ""
                })
        }

        override fun convertSelectListEdit(helper: BaseViewHolder, item: SelectListItem) {
            super.convertSelectListEdit(helper, item)
            // Uses the same value-to-text mapping as the read-only layout, written into the edit
            // layout's own text view.
            helper.setText(
                R.id.tv_item_select_list_edit_value,
                when (val value = item.value) {
                    is PersonType -> value.typeName
                    is PersonSection -> value.orgName
                    is PersonPost -> value.jobOrPostName
                    is PersonTeam -> value.orgName
                    is PersonCraft -> value.jobOrPostName
                    is PersonArea -> value.areaName
                    is PersonCert -> value.certDesc
                    is PersonPresenceStatus -> value.presenceStatusDesc
                    is String -> value
                    else -> ""
                })
            // The delete icon is always hidden in the edit layout, so these rows cannot be cleared
            // from here.
            helper.setVisibility(
                R.id.iv_item_select_list_edit_delete,
                View.GONE
            )
        }
    }

    /**
     * Used when certFlag becomes 1. The row is required and editable, and it shows 0L when no
     * expiry is stored.
     */
    fun buildCertExpireItem(): DateItem {
        val item = DateItem()
        item.key = "证件失效日期"
        item.text = "请选择证件失效日期"
        item.required = true
        item.editable = true
        item.time = getPersonInfo().certExpire ?: 0L
        return item
    }

    /**
     * Used when presenceStatus becomes 0. It takes its time from outTime in the same way the
     * expiry row uses certExpire.
     */
    fun buildOutTimeItem(): DateItem {
        val item = DateItem()
        item.key = "退场日期"
        item.text = "请选择退场日期"
        item.required = true
        item.editable = true
        item.time = getPersonInfo().outTime ?: 0L
        return item
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one, so at most one toast
     * is shown per call. Returns true only when every check passes.
     */
    fun checkRequiredFields(): Boolean {
        // 人员类型必填
        if (getPersonInfo().type == null || getPersonInfo().typeExt == null) {
            activity.showToast("人员类型不能为空")
            return false
        }

        // 部门班组必填
        var org = ""
        // The label follows type: 1 gives "部门" and 2 gives "班组". Any other type leaves the label
        // empty, so the toast then shows only "不能为空".
        if (getPersonInfo().type == 1) {
            org = "部门"
        } else if (getPersonInfo().type == 2) {
            org = "班组"
        }
        if (getPersonInfo().orgId.isNullOrBlank()) {
            activity.showToast(org + "不能为空")
            return false
        }

        // 岗位或工种必填
        var postOrCraft = ""
        if (getPersonInfo().type == 1) {
            postOrCraft = "岗位"
        } else if (getPersonInfo().type == 2) {
            postOrCraft = "工种"
        }
        // Uses the same type-to-label rule as above, choosing between "岗位" and "工种". Both labels
        // check the shared jobOrPostId.
        if (getPersonInfo().jobOrPostId.isNullOrBlank()) {
            activity.showToast(postOrCraft + "不能为空")
            return false
        }

        // 持证情况必选
        if (getPersonInfo().certFlag == null) {
            activity.showToast("持证情况不能为空")
            return false
        }

        // 证件失效日期必填
        if (getPersonInfo().certFlag == 1 && getPersonInfo().certExpire == null) {
            // The expiry is required only when certFlag is 1, which matches the condition under
            // which updatePersonCert adds the expiry row.
            activity.showToast("证件失效日期不能为空")
            return false
        }

        // 在场状态必选
        if (getPersonInfo().presenceStatus == null) {
            activity.showToast("在场状态不能为空")
            return false
        }

        // 进场日期必选
        if (getPersonInfo().inTime == null) {
            activity.showToast("进场日期不能为空")
            return false
        }

        // 退场日期必填
        if (getPersonInfo().presenceStatus == 0 && getPersonInfo().outTime == null) {
            // The exit date is required only when presenceStatus is 0, which matches the condition
            // under which the exit row is appended.
            activity.showToast("退场日期不能为空")
            return false
        }
        return true
    }
}
