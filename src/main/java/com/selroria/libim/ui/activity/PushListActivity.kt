/*
 * Shows one IM conversation as a paged list of messages and turns a tapped message into navigation
 * by its push type code. initView reads the title, conversation type and target id from the
 * intent, and loadHistoryMessages then fetches pages of 20 through RongIMClient. The shared
 * lastMessageId cursor decides whether a page replaces or extends the list. A tap parses the
 * message's extra JSON and hands its push payload to dispatchPush, which picks a handler by fk;
 * each handler checks the et map and then calls a service, a route or a web detail page. Codes it
 * does not know offer an update check, and the onEventMainThread methods take bus results and
 * dismiss the busy indicator.
 */
package com.selroria.libim.ui.activity

import app.ui.adapter.PushMessageAdapter
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lbcommon.business.login.AccountSetEvent
import com.selroria.lbcommon.business.update.CheckAppUpdateJob
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr
import com.selroria.libim.R
import com.selroria.libmodulebridge.events.MessageExtra
import com.selroria.libmodulebridge.events.NotifiCoInfoEvent
import com.selroria.mylubancommon.events.CollaborationEntity
import com.selroria.mylubancommon.events.ProjInfo
import com.selroria.mylubancommon.module.ModuleManager
import com.selroria.mylubancommon.network.PushNotification.CommonPNUtil
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import app.pushlist.PushListBinding
import app.ui.extensions.fillData
import app.ui.extensions.fillEmpty
import app.ui.extensions.loadMoreComplete
import app.ui.extensions.loadMoreEnd
import app.ui.extensions.loadMoreFail
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import router.Router
import app.extensions.routeTo
import org.ServiceLocator
import app.session.UserSession
import app.util.ProjectHelper.buildUpdateArg
import app.util.ProjectHelper.doAppUpgrade

class PushListActivity : KtBaseActivity<PushListBinding>() {

    private var pageTitle: String? = null
    private var conversationType: Conversation.ConversationType? = null
    private var targetId: String? = null
    /**
     * -1 means no page has loaded yet, so the next result replaces the list instead of appending.
     * After each non-empty page it holds the last message's id, which is sent as the cursor for
     * the following request.
     */
    private var lastMessageId = -1

    private val adapter: PushMessageAdapter by lazy {
        PushMessageAdapter(
            mainClickAction = {
                if (it.content is TextMessage) {
                    // The is-check above guards this cast; an explicit cast is used because
                    // content belongs to another module's type.
                    val content = it.content as TextMessage
                    val json = content.extra
                    val extra: MessageExtra? =
                        try {
                            // Malformed extra JSON is caught and becomes null, so the tap does
                            // nothing because dispatchPush returns early on a null payload.
                            Gson().fromJson(json, MessageExtra::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        }
                    dispatchPush(extra?.pushExtra)
                }
            },
            deleteClickAction = {
                RongIMClient.getInstance()
                    .deleteMessages(intArrayOf(it.messageId), null)
                if (adapter.data.isEmpty()) {
                    // The empty check runs right after the delete request, whose callback is null,
                    // so the result of the deletion is not awaited.
                    adapter.fillEmpty()
                }
            }
        ).apply {
            loadMoreModule
                .preLoadNumber = 2 // 不需要滚到底自动加载更多
            // Load-more reuses loadHistoryMessages, which continues from the current
            // lastMessageId.
            loadMoreModule
                .setOnLoadMoreListener {
                    loadHistoryMessages()
                }
        }
    }

    override fun shouldRegisterEventBus(): Boolean {
        // Returning true asks the base activity to register on the event bus, which the
        // onEventMainThread handlers below need.
        return true
    }

    override fun initView() {
        super.initView()
        intent.run {
            pageTitle = getStringExtra("title")
            // The caller must supply "type"; if that extra is missing, this cast to a non-null
            // type throws.
            conversationType = getSerializableExtra("type") as Conversation.ConversationType
            targetId = getStringExtra("targetId")
        }
        binding.topBarPushList.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            pageTitle,
            R.drawable.topbar_bg2
        )
        binding.topBarPushList.setOnFirstBtnClickListener {
            finish()
        }
        binding.rvPushList.setAdapter(adapter)

        // The first page is requested only after the adapter is attached, so its result has a list
        // to fill.
        loadHistoryMessages()
    }

    private fun loadHistoryMessages() {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, lastMessageId, 20, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(result: List<Message>?) {
                // A null result is treated as an empty page.
                val list = result?.toMutableList() ?: arrayListOf()
                // A still-unset cursor means this is the first page, so the list is replaced and
                // the empty view can show.
                if (lastMessageId == -1) {
                    adapter.fillData(list)
                } else {
                    adapter.addData(list)
                }
                if (list.isNotEmpty()) {
                    // The page's last message becomes the cursor; an empty page leaves the cursor
                    // unchanged.
                    lastMessageId = list.last().messageId
                }
                // A short page means history is exhausted: 7 results end load-more, while exactly
                // 20 leave it open for another request.
                if (list.size < 20) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                // A failed request leaves lastMessageId unchanged, so a retry asks for the same
                // page.
                adapter.loadMoreFail()
            }
        })
    }

    private fun dispatchPush(pushBean: CommonPNUtil.PNMsgBean?) {
        if (pushBean == null) {
            return
        }

        // Approval codes pair suffixes _1 and _3 for letters A to H. Quality and security check
        // codes share openSafetyCheck and openSafetyBuild, which tell them apart only by the
        // moduleType carried in et.
        when (pushBean.fk) {
            // 审批
            "IM_A_1", "IM_A_3", "IM_B_1", "IM_B_3", "IM_C_1", "IM_C_3", "IM_D_1", "IM_D_3",
            "IM_E_1", "IM_E_3", "IM_F_1", "IM_F_3", "IM_G_1", "IM_G_3", "IM_H_1", "IM_H_3" -> {
                openApproval(pushBean)
            }
            // 质量检查
            "newQualityCheck_1",
            "newQualityCheck_2",
            "newQualityCheck_3",
            "newQualityCheck_4",
            "newQualityCheck_5" -> {
                openSafetyCheck(pushBean)
            }
            // 质量现场
            "newQualityCheck_6" -> {
                openSafetyBuild(pushBean)
            }
            // 协同
            "A-1", "A-2", "A-3", "A-4" -> {
                openCollaborationPush(pushBean)
            }
            // 巡检
            "B-1", "B-2" -> {
                jumpPatrol(pushBean)
            }
            // BIM协同
            "C-1", "C-2", "C-3" -> {
                openBimUpload(pushBean)
            }
            // 交底
            "D-1", "D-2", "D-3" -> {
                openDisclosure(pushBean)
            }
            // BOSS
            "E-1" -> {
                openBossItem(pushBean)
            }
            // BOSS 消息
            "F-1" -> {
                openBossMessage(pushBean)
            }
            // 安全整改
            "G-1", "G-2", "G-3", "G-4" -> {
                openSecurityReform(pushBean)
            }
            // 公告
            "H-1" -> {
                openNotice(pushBean)
            }
            // 设备管理
            "deviceManagement_1" -> {
                openSafetyType1(pushBean)
            }
            "deviceManagement_2" -> {
                openSafetyType2(pushBean)
            }
            // 质量整改
            "QUALITY-1", "QUALITY-2", "QUALITY-3", "QUALITY-4" -> {
                openQualityReform(pushBean)
            }
            // 安全检查
            "newSecurityCheck_1",
            "newSecurityCheck_2",
            "newSecurityCheck_3",
            "newSecurityCheck_4",
            "newSecurityCheck_5" -> {
                openSafetyCheck(pushBean)
            }
            // 安全现场
            "newSecurityCheck_6" -> {
                openSafetyBuild(pushBean)
            }
            // 跳转软件升级
            else -> {
                // Any code not listed, including a null fk, falls through to the update prompt.
                showUpgradeDialog()
            }
        }
    }

    private fun openCollaborationPush(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        // Keys are checked only for presence, so a key mapped to null still passes. Every handler
        // below uses the same check-or-toast shape.
        if (et != null && et.containsKey("id") && et.containsKey("nm")) {
            ServiceLocator.coService()?.updateCoInfo(et["id"], et["nm"])
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun jumpPatrol(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("tt") && et.containsKey("di") && et.containsKey("dn") && et.containsKey("ppid")) {
            // A missing value gives 0, but a non-numeric string makes toLong throw
            // NumberFormatException; the same applies to ppid below.
            val taskTime = et["tt"]?.toLong() ?: 0L
            val deptId = et["di"]
            val deptName = et["dn"]
            val ppid = et["ppid"]?.toInt() ?: 0
            val proj = ProjInfo().apply {
                this.deptId = deptId
                this.deptName = deptName
                this.ppid = ppid
            }
            ServiceLocator.bimService()?.updateProjectTime(proj, taskTime)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openBimUpload(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("coid")) {
            // The BIM service builds the upload job from the coid, and it runs under a busy
            // indicator.
            startJobWithBusyIndicator(ServiceLocator.bimService()?.createUploadJob(et["coid"]), "请稍候...")
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openDisclosure(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("disclosureId") && et.containsKey("disclosureName")) {
            ServiceLocator.disclosureService()?.showDisclosure(et["disclosureId"], et["disclosureName"])
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openBossItem(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("pid") && et.containsKey("ntp") && et.containsKey("pn")) {
            // ntp is parsed to an int, with 0 as the default when the value is null.
            ServiceLocator.bossService()?.submitProblem(et["pid"], et["ntp"]?.toInt() ?: 0, et["pn"])
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openBossMessage(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("coid") && et.containsKey("mid")) {
            ServiceLocator.bossService()?.deleteProblem(et["coid"], et["mid"]?.toInt() ?: 0)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSecurityReform(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id") && et.containsKey("nm")) {
            // The same reform screen is used for quality reforms; only the category name passed
            // last differs.
            ServiceLocator.securityService()?.enterReformDetailActivity(et["id"], et["nm"], ModuleManager.ModuleCategory.security.name)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openNotice(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id")) {
            val noticeId = et["id"]
            ServiceLocator.noticeService()?.markNoticeRead(noticeId)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openQualityReform(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id") && et.containsKey("nm")) {
            ServiceLocator.securityService()?.enterReformDetailActivity(et["id"], et["nm"], ModuleManager.ModuleCategory.quality.name)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSafetyType1(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id")) {
            // The parameter starts with "&" because it is appended after "?type=": id 42 gives
            // ".../safety/details?type=1&id=42".
            val param = "&id=${et["id"]}"
            openSafetyDetailPage(1, param)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSafetyType2(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id")) {
            val param = "&id=${et["id"]}"
            openSafetyDetailPage(2, param)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSafetyCheck(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id") && et.containsKey("moduleType")) {
            // The push id is sent to the page as serialNum, not as id.
            val param = "&serialNum=${et["id"]}&moduleType=${et["moduleType"]}"
            openSafetyDetailPage(3, param)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSafetyBuild(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("buildType") && et.containsKey("deptId") && et.containsKey("moduleType") && et.containsKey("nodeId")) {
            // All four values are placed into the query as they are, without URL encoding.
            val param = "&buildType=${et["buildType"]}&deptId=${et["deptId"]}&moduleType=${et["moduleType"]}&nodeId=${et["nodeId"]}"
            openSafetyDetailPage(4, param)
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun openSafetyDetailPage(type: Int, param: String) {
        // The URL is the "res-baseurl" address from ServerAddrMgr plus a hash route, followed by
        // the type number (1 to 4) and the caller's parameters.
        Router.getInstance().build("/common/BusinessWebActivity")
            .withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/details?type=$type" + param)
            .navigation()
    }

    private fun openApproval(pushBean: CommonPNUtil.PNMsgBean) {
        val et = pushBean.et
        if (et != null && et.containsKey("id")) {
            // The approval screen receives only the instance id from et.
            routeTo("/LBIM/ApprovalActivity") {
                withString("instanceId", pushBean.et["id"])
            }
        } else {
            ToastUtils.showShort("参数异常")
        }
    }

    private fun showUpgradeDialog() {
        // Choosing upgrade starts CheckAppUpdateJob under a busy indicator; the
        // CheckAppUpdateResV2 handler below dismisses the indicator when the result arrives.
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("当前版本暂不支持该通知类型，是否检查更新")
            .setPositiveButton("升级") { dialog, which ->
                startJobWithBusyIndicator(CheckAppUpdateJob(buildUpdateArg()), "正在检查版本更新")
            }
            .setNegativeButton("暂不升级", null)
            .show().setCanceledOnTouchOutside(true)
    }

    fun onEventMainThread(event: NotifiCoInfoEvent.NotifiCoInfoRes) {
        // The indicator is dismissed first, so it closes on both success and failure.
        dismissBusyIndicator()
        if (event.isSucc) {
            // On success the event's coInfo fields are copied into a collaboration entity for the
            // BIM service; isSign is converted with toInt.
            ServiceLocator.bimService()?.removeCollaboration(
                CollaborationEntity.BVCollaborationInfo().apply {
                    coid = event.coid
                    isCollaborator = event.coInfo.isCollaborator
                    url = event.coInfo.url
                    isSign = event.coInfo.isSign.toInt()
                    status = event.coInfo.status
                    name = event.coInfo.name
                }
            )
        } else {
            showToast("获取推送消息失败")
        }
    }

    fun onEventMainThread(result: AccountSetEvent.CheckAppUpdateResV2) {
        dismissBusyIndicator()

        if (result.success) {
            // The flag is true only when the check returned update data.
            UserSession.getInstance().upgradeFlag = result.data != null
            result.data?.let {
                doAppUpgrade(result.data)
            } ?: kotlin.run {
                ToastUtils.showShort("当前已是最新版本")
            }
        } else {
            // A failed check shows the server's error message as is.
            ToastUtils.showShort(result.errMsg)
        }
    }

}
