/*
 * Shows one grade's details and lets the user delete it. onCreate reads the grade id and type from
 * the launching Intent, and the page closes at once if the id is missing. initView starts an
 * auto-refresh, and that refresh starts GetGradeDetailJob. Its result comes back through the first
 * onEventMainThread handler, which caches the detail in gradeDetail and fills the header, score,
 * result and sheet list. The top-bar menu offers deletion, which starts DeleteGradeJob after a
 * permission check and a confirmation. The second handler then closes the page once that job
 * succeeds.
 */
package com.selroria.libsecurity.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.permission.AppConfig
import app.permission.DeptTreeData
import app.permission.PermissionManager
import app.session.UserSession
import util.CollectionUtils
import app.util2.DensityUtils
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.libmodulebridge.view.PopupMenuWindow
import com.selroria.libmodulebridge.view.rich.GroupItem
import com.selroria.libmodulebridge.view.rich.RelationItem
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeDetailBinding
import com.selroria.libsecurity.job.DeleteGradeJob
import com.selroria.libsecurity.job.GetGradeDetailJob
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.adapter.SheetTempsDetailListAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity

/**
 * Description: 评分详情页 <br></br>
 */
class GradeDetailActivity : KtBaseActivity<ActivityGradeDetailBinding>() {
    /**
     * Returning true registers this page for events, and the two onEventMainThread handlers below
     * depend on that to receive the job results.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }


    /**
     * Comes from the Intent and is sent unchanged with every detail request.
     */
    private var gradeId: String? = null
    /**
     * Stays null until a successful load with a non-null detail. It decides between the error page
     * and a toast on later failures, feeds the sub-sheet lookup, and supplies the creator and id
     * for deletion.
     */
    private var gradeDetail: SecurityGradeEntity.GradeDetail? = null
    /**
     * Falls back to 1 when the extra is absent. A value of 2 switches the group label and is
     * passed to the result formatting and the item detail page.
     */
    private var type: Int? = null
    private var popupMenu: PopupMenuWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gradeId = intent?.getStringExtra(GradeDetailActivity.INTENT_KEY_GRADEID)
        // A grade id that is null or empty shows a toast and finishes the page. The return skips
        // the rest of onCreate.
        type = intent?.getIntExtra(GradeDetailActivity.INTENT_KEY_TYPE, 1)
        if (gradeId.isNullOrEmpty()) {
            showToast("评分id异常！")
            finish()
            return
        }
    }

    override fun initView() {
        super.initView()
        binding.topbarGradeDetail.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "评分详情", R.drawable.topbar_bg2)
        binding.topbarGradeDetail.setOnFirstBtnClickListener {
            finish()
        }
        binding.topbarGradeDetail.setOnThirdBtnClickListener {
            showMenuPopupWindow()
        }

        binding.mrlGradeDetail.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                // Each pull-to-refresh, autoRefresh or retry sends a new request with the current
                // gradeId and type. The answer arrives in onEventMainThread(GetGradeDetailResult).
                startJob(GetGradeDetailJob(SecurityGradeEntity.GetGradeDetailParam(gradeId, type)))
            }
        })
        binding.mrlGradeDetail.autoRefresh()
    }


    /**
     * Called only after a success with a non-null detail. It hides the error page and rebuilds all
     * header items in a fixed order, so every reload replaces the previous content instead of
     * adding to it.
     */
    private fun initData(result: SecurityGradeEntity.GetGradeDetailResult?) {
        binding.contentView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE

        val items: MutableList<MultiItemEntity> = mutableListOf()

        // 项目名称
        val selectListItem = SelectListItem()
        selectListItem.key = "项目名称"
        selectListItem.value = DeptTreeData.DeptNode(result?.detail?.deptId, result?.detail?.deptName)
        items.add(selectListItem)

        // 主题
        val singleTextItem = SingleTextItem()
        singleTextItem.key = "主题"
        singleTextItem.text = result?.detail?.theme
        items.add(singleTextItem)

        // 责任单位
        val dutyUnitItem = SingleTextItem()
        dutyUnitItem.key = "责任单位"
        dutyUnitItem.text = result?.detail?.dutyUnit
        items.add(dutyUnitItem)

        val relationItem = RelationItem()
        relationItem.key = "关联到"
        // A missing bind type or ppid defaults to 0.
        relationItem.type = result?.detail?.bindType ?: 0
        relationItem.bimBinds = result?.detail?.binds
        relationItem.level = result?.detail?.ppid ?: 0
        relationItem.editLayoutResId = R.layout.item_process_relation
        relationItem.layoutResId = R.layout.item_process_relation
        items.add(relationItem)

        // 汇总表
        val summaryTableItem = SelectListItem()
        summaryTableItem.key = "汇总表"
        // Combines the detail's id and template id with the template name. The name becomes an
        // empty string when the result has no template entity.
        val summaryTableValue = SecurityGradeEntity.SummaryTableInfo(
                result?.detail?.id,
                result?.detail?.tempId,
                result?.tempEntity?.name ?: ""
        )
        summaryTableItem.value = summaryTableValue
        items.add(summaryTableItem)

        // 分组Item
        val groupName = if (type == 2) "CJJT275_2018" else "JGJ59-2011"
        val groupItem = GroupItem(groupName)
        items.add(groupItem)


        binding.headerGradeDetail.initData(items)

        binding.tvScore.text = GradeTool.formatScore(result?.detail?.totalPoints)

        binding.tvResult.text = GradeTool.formatResultStr(result?.detail?.result, type)
        binding.tvResult.setTextColor(GradeTool.formatResultColor(result?.detail?.result, type))

        // Turns off the list's own vertical scrolling, so the rows move with the rest of the page.
        binding.rvGradeSheet.layoutManager = object : LinearLayoutManager(this@GradeDetailActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val sheetAdapter = SheetTempsDetailListAdapter(R.layout.rvitem_sheettemps_list, result?.subentrySheetTempEntityList,
                result?.scoreHashMap!!)
        binding.rvGradeSheet.adapter = sheetAdapter
        // Maps the tapped row's template id to its sub-sheet instance and opens the item detail
        // page. The instance passed on may be null if no match exists.
        sheetAdapter.setOnItemClickListener { adapter, view, position ->
            val sheetTempEntity = adapter.getItem(position) as? SecurityGradeEntity.SubentrySheetTempEntity
            GradeInspectItemDetailActivity.enter(this, type, sheetTempEntity?.name, getSubSheetInstFormId(sheetTempEntity?.id))
        }
    }

    /**
     * Walks gradeDetail's sheet classes in order and skips any class whose sub-sheet list is
     * empty. It returns the first instance whose subentrySheetTempId equals id. For example, a
     * match in the second instance of the first class is returned without looking at later
     * classes. The result is null when nothing is loaded or nothing matches.
     */
    private fun getSubSheetInstFormId(id: String?): SecurityGradeEntity.SubentrySheetInst? {
        if (gradeDetail?.sheetClassInsts == null) return null
        gradeDetail?.sheetClassInsts?.forEach { sheetClassInst ->
            if (CollectionUtils.isEmpty(sheetClassInst?.subentrySheetInsts)) return@forEach
            sheetClassInst?.subentrySheetInsts?.forEach { sheetInst ->
                if (TextUtils.equals(sheetInst?.subentrySheetTempId, id)) {
                    return sheetInst
                }
            }
        }
        return null
    }

    // 显示右上角菜单弹窗
    private fun showMenuPopupWindow() {
        // The popup is built on first use and reused for later taps.
        if (popupMenu == null) {
            popupMenu = PopupMenuWindow(this)
        }
        val menuItems = createMenuItems()
        val ibtn3 = binding.topbarGradeDetail.findViewById<ImageButton>(R.id.ibtn3_topbar)
        popupMenu?.width = DensityUtils.dp2px(this, 80f)
        popupMenu?.setTextGravity(Gravity.CENTER)
        // The choice is matched by title, so only "删除" starts a delete. The popup is dismissed for
        // every choice.
        popupMenu?.showMenu(menuItems, ibtn3) { position ->
            if (menuItems[position].title == "删除") {
                deleteGrade()
            }
            popupMenu?.dismiss()
        }
    }

    private fun createMenuItems(): ArrayList<PopupMenuWindow.MenuItem> {
        val menuItems: ArrayList<PopupMenuWindow.MenuItem> = ArrayList()
        // The single menu entry uses id -1 and is recognised only by its title.
        menuItems.add(PopupMenuWindow.MenuItem(-1, "删除"))
        return menuItems
    }

    /**
     * isEmpty true shows the empty-content image with no retry button. Otherwise it shows the
     * network-error image and a retry button that triggers autoRefresh again.
     */
    private fun showErrorView(isEmpty: Boolean, errMsg: String) {
        binding.contentView.visibility = View.GONE
        if (isEmpty) {
            binding.errorView.visibility = View.VISIBLE
            val errorIv = binding.errorView.findViewById<ImageView>(R.id.error_view_image)
            val errorTv = binding.errorView.findViewById<TextView>(R.id.error_view_text)
            val retryBtn = binding.errorView.findViewById<Button>(R.id.error_view_retry_btn)
            errorIv.setImageResource(R.drawable.hint_content_empty)
            errorTv.text = errMsg
            retryBtn.visibility = View.GONE
        } else {
            binding.errorView.visibility = View.VISIBLE
            val errorIv = binding.errorView.findViewById<ImageView>(R.id.error_view_image)
            val errorTv = binding.errorView.findViewById<TextView>(R.id.error_view_text)
            val retryBtn = binding.errorView.findViewById<Button>(R.id.error_view_retry_btn)
            errorIv.setImageResource(R.drawable.hint_net_error)
            errorTv.text = errMsg
            retryBtn.visibility = View.VISIBLE
            retryBtn.setOnClickListener { binding.mrlGradeDetail.autoRefresh() }
        }
    }

    private fun deleteGrade() {
        val userName = UserSession.getInstance().userName
        val creatorName = gradeDetail?.creator?.userName
        // The confirmation dialog appears only if the current user created the grade or holds the
        // permission to delete others' grades. In every other case the tap does nothing.
        if (userName == creatorName || PermissionManager.getInstance().checkPermission(this, "删除他人评分")) {
            // 本人创建或有删除他人评分权限，弹出确认弹框
            AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("删除后不可恢复，是否删除")
                    .setPositiveButton("确定") { dialog, which ->
                        startJobWithBusyIndicator(DeleteGradeJob(listOf(gradeDetail?.id)), "删除中...")
                        // Runs right after the delete job is started, whether or not that job
                        // later succeeds.
                        collectLog()
                    }
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true)
        }
    }

    companion object {
        const val INTENT_KEY_GRADEID = "gradeId"
        const val INTENT_KEY_TYPE = "type"


        /**
         * Puts the id and type into the Intent under the keys onCreate reads. The page is not
         * started when activity is null.
         */
        fun enter(activity: Activity?, id: String?, type: Int?) {
            val intent = Intent(activity, GradeDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_GRADEID, id)
            intent.putExtra(INTENT_KEY_TYPE, type)
            activity?.startActivity(intent)
        }
    }


    fun onEventMainThread(result: SecurityGradeEntity.GetGradeDetailResult) {
        // The refresh indicator is stopped first, whatever the outcome.
        if (binding.mrlGradeDetail.isRefreshing) {
            binding.mrlGradeDetail.finishRefresh()
        }
        if (result.isSucc) {
            // A success without a detail clears the cache and shows the empty page with the server
            // message. A success with a detail caches it, renders it and sets the third top-bar
            // button's icon.
            if (result.detail == null) {
                gradeDetail = null
                showErrorView(true, result.errMsg)
            } else {
                gradeDetail = result.detail
                initData(result)
                binding.topbarGradeDetail.setThirdBtnUI(R.drawable.topbar_more_selector)
            }
        } else {
            // Failures the base layer already handled are ignored. Otherwise the first failed load
            // shows the error page with retry, while a failed reload only shows a toast and keeps
            // the content already displayed.
            if (!result.isExceptionHandled) {
                if (gradeDetail == null) {
                    showErrorView(false, result.errMsg)
                } else {
                    showToast(result.errMsg)
                }
            }
        }
    }

    fun onEventMainThread(result: SecurityGradeEntity.DeleteGradeResult) {
        // The busy indicator from startJobWithBusyIndicator is dismissed before the result is
        // checked.
        dismissBusyIndicator()
        if (result.isSucc) {
            showToast("删除成功")
            // The flag the grade list reads on resume is set before the page closes.
            AppConfig.getInstance().isNeedRefresh = true
            finish()
        } else {
            // A failed delete leaves the page open and shows the message unless the failure was
            // already handled.
            if (!result.isExceptionHandled) {
                showToast(result.errMsg)
            }
        }
    }

    fun collectLog() {
        // 此方法仅作为日志埋点
    }
}
