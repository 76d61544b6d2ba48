/*
 * Shows one notice with its header details, attachments and a paged list of replies, and lets the
 * user reply, delete it or issue it again. The notice id comes in through the launch intent, is
 * marked read in the local database, and then a pull-to-refresh starts the detail load. Background
 * jobs do the loading, replying and deleting, and their results come back through the
 * onEventMainThread handlers. A single shared page object drives both the first reply page, which
 * arrives with the detail, and later reply pages. The cached detail decides whether a failed load
 * shows a full error view or only a toast.
 */
package com.selroria.notice.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import app.extensions.visible
import constant.toNoticeTypeName
import app.notice.binding.HeaderNoticeDetailBinding
import app.notice.binding.NoticeDetailBinding
import app.permission.AppConfig
import app.permission.ChatConstants.ApproveAction
import app.permission.PermissionManager
import app.session.UserSession
import util.CollectionUtils
import util.formatWithTemplate
import app.util2.DensityUtils
import app.util2.FileUtils

import module.logaspect.LogGroupLogAspect
import adapter.ReplyAdapter
import org.ServiceLocator
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.selroria.libmodulebridge.view.PopupMenuWindow
import com.selroria.mylubancommon.database.BVPhoneDBHelper
import com.selroria.mylubancommon.database.NoticeInfo
import com.selroria.mylubancommon.database.NoticeInfoDao
import com.selroria.mylubancommon.events.Common
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.AttachmentDialog
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import com.selroria.notice.R
import com.selroria.notice.entity.NoticeEntity.AttachmentInfo
import com.selroria.notice.entity.NoticeEntity.CreateReplyParam
import com.selroria.notice.entity.NoticeEntity.CreateReplyResult
import com.selroria.notice.entity.NoticeEntity.DeleteNoticeResult
import com.selroria.notice.entity.NoticeEntity.GetNoticeDetailResult
import com.selroria.notice.entity.NoticeEntity.GetRepliesParam
import com.selroria.notice.entity.NoticeEntity.GetRepliesResult
import com.selroria.notice.entity.NoticeEntity.NoticeDetailEntity
import com.selroria.notice.entity.NoticeEntity.ReplyResult
import com.selroria.notice.job.CreateReplyJob
import com.selroria.notice.job.DeleteNoticeJob
import com.selroria.notice.job.GetNoticeDetailJob
import com.selroria.notice.job.GetReplyJob

import java.util.ArrayList

/**
 * 公告详情
 */
class NoticeDetailActivity : KtBaseActivity<NoticeDetailBinding>() {

    /**
     * Read from the launch intent under EXTRA_NOTICE_ID and sent with every job; an empty string
     * is sent in its place when it is null.
     */
    private var noticeId: String? = null
    /**
     * Null until the first successful detail load. The menu actions need it, and it decides
     * whether a failed load shows the error view (nothing loaded yet) or just a toast.
     */
    private var noticeDetail: NoticeDetailEntity? = null

    /**
     * Page 1 with a size of 12, changed in place and shared by the detail load, reply paging and
     * the reload after a reply; the size matches the check against 12 that ends paging.
     */
    private val basicPage = Common.BasicPage(1, 12)

    /**
     * Inflated once and reused as the adapter header on every bind, so repeated refreshes keep
     * updating the same views.
     */
    private val headerBinding by lazy { HeaderNoticeDetailBinding.inflate(layoutInflater) }

    private val menuPopup by lazy { PopupMenuWindow(this) }

    private val attachmentDialog by lazy {
        // The callback gets the entered text and submits it as a reply on this notice; the dialog
        // is closed only when CreateReplyResult reports success.
        AttachmentDialog(this, 200) { content ->
            startJobWithBusyIndicator(CreateReplyJob(CreateReplyParam(noticeId, content)), "正在提交...")
        }
    }
    private val replyAdapter by lazy {
        ReplyAdapter().apply {
            // 2 is passed as the adapter's auto-load-more size.
            setAutoLoadMoreSize(2)
            setOnLoadMoreListener {
                // Moves to the next page before the request; if it fails, the GetRepliesResult
                // handler moves back so that a retry asks for the same page.
                basicPage.apply { currentPage += 1 }
                startJob(GetReplyJob(GetRepliesParam(noticeId ?: "", basicPage)))
            }
        }
    }

    /**
     * Must be true, or the onEventMainThread handlers never receive the job results.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Order matters: initData sets noticeId before any job is built, and initContent installs the
     * refresh listener before startRefresh triggers it.
     */
    override fun initView() {
        super.initView()

        initData()
        initTopbar()
        initContent()
        startRefresh()
    }

    private fun initData() {
        // Reads the id into the field; the else branch runs only when there is no intent and
        // closes the screen.
        intent?.apply {
            noticeId = getStringExtra(EXTRA_NOTICE_ID)
        } ?: also {
            finish()
            return
        }

        // Marks the notice read as soon as the screen opens, before its details load.
        markNoticeRead(noticeId)
    }

    private fun initTopbar() {
        binding.topbar.apply {
            // The third button gets no icon here; bindNoticeDetail gives it the "more" icon only
            // after a detail loads, while its click listener is set now.
            setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                -1,
                "公告详情",
                R.drawable.topbar_bg2
            )
            setOnFirstBtnClickListener { finish() }
            setOnThirdBtnClickListener { showMenuPopupWindow() }
        }

        binding.tvReply.setOnClickListener { attachmentDialog.show() }
    }

    /**
     * 回复提交结果
     */
    fun onEventMainThread(result: CreateReplyResult) {
        // The busy indicator was started with the reply job, so it is hidden whatever the outcome.
        dismissBusyIndicator()
        if (result.isSucc) {
            attachmentDialog.dismiss()
            // After a successful reply, goes back to the top and reloads page 1, which setNewData
            // then uses to replace the list.
            binding.rvNoticeReply.scrollToPosition(0)
            basicPage.apply { currentPage = 1 }
            startJob(GetReplyJob(GetRepliesParam(noticeId ?: "", basicPage)))
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    private fun showMenuPopupWindow() {
        val items = createMenuItems()
        // The popup is anchored to the topbar's third button, the one that opens it.
        val view = binding.topbar.findViewById<View>(R.id.ibtn3_topbar)
        menuPopup.apply {
            setWidth(DensityUtils.dp2px(this@NoticeDetailActivity, 100f))
            setTextGravity(Gravity.CENTER)
            showMenu(
                items,
                view
            ) { position ->
                if (position in 0..items.size - 1) {
                    // Chooses the action by matching the titles built in createMenuItems, so a
                    // title changed there must be changed here too.
                    when (items[position].title) {
                        "再次发起" -> reissueNotice()
                        "删除" -> clickDeleteBtn()
                    }
                    dismiss()
                }
            }
        }
    }

    private fun createMenuItems() =
        arrayListOf<PopupMenuWindow.MenuItem>().apply {
            add(
                PopupMenuWindow.MenuItem(
                    -1,
                    "再次发起"
                )
            )
            add(
                PopupMenuWindow.MenuItem(
                    -1,
                    "删除"
                )
            )
        }

    private fun reissueNotice() {
        // The permission check runs first and shows its own dialog, so a user without the right
        // never reaches the detail check.
        if (!PermissionManager.getInstance()
                .isFunctionAllowed("公告发起")
        ) {
            PermissionManager.getInstance()
                .showNoPermissionDialog(this, "公告发起")
            return
        }

        // Does nothing until a detail has loaded; otherwise it opens the reissue screen with the
        // loaded detail and closes this one.
        noticeDetail?.apply {
            collectLog(ApproveAction.NOTICE_CREATE_AGAIN.getValue())
            AgainAddNoticeActivity.start(this@NoticeDetailActivity, this)
            finish()
        }
    }

    private fun clickDeleteBtn() {
        noticeDetail?.apply {
            // Deleting is allowed when the creator's user name equals the session user's, or when
            // the user may delete other people's notices.
            if (TextUtils.equals(creator?.userName, UserSession.getInstance().userName) || PermissionManager
                    .getInstance()
                    .isFunctionAllowed("删除他人公告")
            ) {
                // Only a positive button is added, because a null negative text fails the isEmpty
                // check in showHintDialog. The log entry is recorded right after the delete job
                // starts.
                showHintDialog(
                    "删除该公告，该操作无法恢复，是否继续？",
                    "确定",
                    { _, _ ->
                        startDeleteJob()
                        collectLog(ApproveAction.NOTICE_DELETE.getValue())
                    },
                    null,
                    null
                )
            } else {
                PermissionManager.getInstance()
                    .showNoPermissionDialog(
                        this@NoticeDetailActivity,
                        "删除他人公告"
                    )
            }
        }
    }

    private fun startDeleteJob() {
        // The job takes a list of ids; here it always holds exactly this one.
        startJobWithBusyIndicator(DeleteNoticeJob(arrayListOf(noticeId ?: "")), "删除中...")
    }

    fun onEventMainThread(result: DeleteNoticeResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            showToast("删除成功")
            // Sets the shared refresh flag on AppConfig before the screen closes.
            AppConfig.getInstance().needRefresh = true
            finish()
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    private fun showHintDialog(
        content: String, positionText: String, pListener: DialogInterface.OnClickListener?,
        negativeText: String?, nListener: DialogInterface.OnClickListener?
    ) {
        // A button is added only when its text is non-empty, so passing null or "" leaves that
        // button out.
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(content)
            .apply {
                if (!TextUtils.isEmpty(positionText)) {
                    setPositiveButton(
                        positionText,
                        pListener
                    )
                }
                if (!TextUtils.isEmpty(negativeText)) {
                    setNegativeButton(
                        negativeText,
                        nListener
                    )
                }
            }
            .show()
            .apply {
                // Runs on the dialog returned by show(), so tapping outside it dismisses it.
                setCanceledOnTouchOutside(true)
            }
    }

    private fun initContent() {
        // Every pull, and every autoRefresh from startRefresh, reloads the whole detail together
        // with the first reply page.
        binding.mrlNoticeDetail.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                loadNoticeDetail()
            }
        })

        binding.rvNoticeReply.apply {
            adapter = replyAdapter
        }
    }

    private fun loadNoticeDetail() {
        basicPage.apply { currentPage = 1 }
        // The detail request uses the reply-page parameters after resetting to page 1, because the
        // detail result includes the first page of replies.
        startJob(GetNoticeDetailJob(GetRepliesParam(noticeId ?: "", basicPage)))
    }

    fun onEventMainThread(result: GetNoticeDetailResult) {
        // The refresh spinner is stopped first, on every outcome.
        stopRefreshing()
        if (result.isSucc) {
            // Stored before the null check, so an empty successful result also clears any earlier
            // detail.
            noticeDetail = result.noticeDetail
            if (noticeDetail == null) {
                setErrorView(R.drawable.hint_content_empty, "公告数据异常", null)
                return
            }
            bindNoticeDetail(noticeDetail, result.replyResult)
        } else if (!result.isExceptionHandled) {
            if (noticeDetail == null) {
                // With nothing shown yet, the full error view appears, and its retry button
                // restarts the pull-to-refresh.
                setErrorView(R.drawable.hint_net_error,
                    result.errMsg,
                    View.OnClickListener { startRefresh() })
            } else {
                showToast(result.errMsg)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun onEventMainThread(result: GetRepliesResult) {
        if (result.isSucc) {
            // Shown unconditionally here, unlike bindNoticeDetail, which hides the heading when
            // there are no replies.
            headerBinding.tvReplyTop.visible()
            headerBinding.tvReplyTop.text = "全部回复（${result.replyResult?.totalCount ?: 0}）"
            val replies = result.replyResult?.result?.toMutableList() ?: arrayListOf()
            // Page 1 replaces the list and later pages are appended; the page number is the only
            // thing that tells these apart.
            if (basicPage.currentPage > 1) {
                replyAdapter.addData(replies)
            } else {
                replyAdapter.setNewData(replies)
            }
            // A short page ends paging. For example, 12 replies leave more loadable, and 5 replies
            // mark the end.
            if (replies.size < 12) {
                replyAdapter.loadMoreEnd()
            } else {
                replyAdapter.loadMoreComplete()
            }
        } else if (!result.isExceptionHandled) {
            // A failed later page rolls the counter back and lets the adapter show its retry
            // footer; a failure on page 1 shows only a toast.
            if (basicPage.currentPage > 1) {
                basicPage.apply { currentPage -= 1 }
                replyAdapter.loadMoreFail()
            } else {
                showToast(result.errMsg)
            }
        }
    }

    private fun setErrorView(picId: Int, errMsg: String, retryListener: View.OnClickListener?) {
        binding.errorView.visibility = View.VISIBLE
        binding.errorView.findViewById<ImageView>(R.id.error_view_image).setImageResource(picId)
        binding.errorView.findViewById<TextView>(R.id.error_view_text).text = errMsg
        val retryBtn = binding.errorView.findViewById<Button>(R.id.error_view_retry_btn)
        if (retryListener == null) {
            // INVISIBLE hides the button but keeps its space in the layout.
            retryBtn.visibility = View.INVISIBLE
        } else {
            retryBtn.visibility = View.VISIBLE
            retryBtn.setOnClickListener(retryListener)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindNoticeDetail(noticeDetail: NoticeDetailEntity?, replyResult: ReplyResult?) {
        if (noticeDetail == null) {
            return
        }

        // Hides any earlier error view and shows the "more" button and the reply entry now that
        // there is a notice to act on.
        binding.errorView.visibility = View.GONE
        binding.topbar.setThirdBtnUI(R.drawable.topbar_more_selector)
        binding.tvReply.visibility = View.VISIBLE

        // Each bind installs the same header view again, with all notice content placed above the
        // replies.
        replyAdapter.setHeaderView(headerBinding.root)
        headerBinding.tvTheme.text = noticeDetail.theme
        headerBinding.tvType.text = noticeDetail.type.toNoticeTypeName()
        headerBinding.tvContent.visibility =
            if (TextUtils.isEmpty(noticeDetail.content)) View.GONE else View.VISIBLE
        headerBinding.tvContent.text = noticeDetail.content
        headerBinding.tvCreator.text =
            "发布人：${if (!TextUtils.isEmpty(noticeDetail.creator?.realName)) noticeDetail.creator?.realName else noticeDetail.creator?.userName}"
        // Treats createDate as a millisecond value, and shows nothing when it is null.
        headerBinding.tvCreateDate.text = noticeDetail.createDate?.toLong()
            ?.formatWithTemplate("yyyy.MM.dd HH:mm") ?: ""
        headerBinding.lbavItem.visibility =
            if (CollectionUtils.isEmpty(noticeDetail.attachments)) View.GONE else View.VISIBLE
        // The attachment view is read-only here; only onOpen has work to do, and remove and rename
        // do nothing.
        headerBinding.lbavItem.setEditable(false)
        headerBinding.lbavItem.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                // The chosen option picks the source: 0 for the camera, 1 for the album and 2 for
                // the document picker.
                headerBinding.lbavItem.showDefaultItemDialog { _, which ->
                    when (which) {
                        0 -> headerBinding.lbavItem.requestCameraAndTakePhoto()
                        1 -> headerBinding.lbavItem.openAlbum()
                        2 -> headerBinding.lbavItem.openDocumentPicker()
                    }
                }
            }

            override fun onOpen(item: AttachmentItem?, position: Int) {
                item?.apply {
                    handleAttachmentOperate(headerBinding.lbavItem, item, position)
                }
            }

            override fun onRemove(item: AttachmentItem?, position: Int) {

            }

            override fun onRename(item: AttachmentItem?, position: Int) {

            }

        })
        headerBinding.lbavItem.replaceAttachments(
            toAttachmentItems(noticeDetail.attachments)
        )

        // A null reply result becomes an empty list, which hides the heading and ends paging at
        // once.
        val replies = replyResult?.result?.toMutableList() ?: arrayListOf()
        headerBinding.tvReplyTop.visibility = if (replies.size > 0) View.VISIBLE else View.GONE
        headerBinding.tvReplyTop.text = "全部回复（${replyResult?.totalCount ?: 0}）"
        replyAdapter.setNewData(replies)
        // The same 12-item rule as the paged handler decides whether more replies can load.
        if (replies.size < 12) {
            replyAdapter.loadMoreEnd()
        } else {
            replyAdapter.loadMoreComplete()
        }
    }

    /**
     * Maps server attachments to view items; null or empty input returns an empty list.
     */
    private fun toAttachmentItems(attachments: ArrayList<AttachmentInfo>?): List<AttachmentItem> {
        val attachmentInfos = arrayListOf<AttachmentItem>()
        if (CollectionUtils.isEmpty(attachments)) {
            return attachmentInfos
        }

        attachments?.forEach {
            val attachmentInfo = AttachmentItem().apply {
                name = it.name
                // A missing size becomes 0.
                size = it.size?.toLong() ?: 0
                // A fileType of 2 becomes an image item whose source pairs the file uuid with its
                // thumbnail uuid; every other fileType becomes a document item.
                if (it.fileType == 2) {
                    // 图片：type 1
                    type = 1
                    source =
                        Pair(it.uuid, it.thumbnailUuid)
                } else {
                    // 文档：type 2
                    type = 2
                    val docInfo = BvDocInfo().apply {
                        fileuuid = it.uuid
                        filename = it.name
                        extension = FileUtils.getExtension(it.name)
                        filesize = it.size?.toLong() ?: 0
                        // Marked for preview so the document opens for viewing.
                        isPreview = true
                    }

                    source = docInfo
                }
            }
            attachmentInfos.add(attachmentInfo)
        }

        return attachmentInfos
    }

    private fun handleAttachmentOperate(view: LBAttachmentView, item: AttachmentItem, position: Int) {
        // 1：图片，2：文档，4：视频
        when (item.type) {
            4 -> {
                if (!TextUtils.isEmpty(item.path)) {
                    // A video needs a local path; with none, only a toast is shown.
                    PreviewVideoActivity.enter(this, item.path)
                } else {
                    Toast.makeText(this, "视频文件异常", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> view.previewWebPhoto(position)
            2 -> {
                (item.source as? BvDocInfo)?.apply {
                    // The document opens only if the cast succeeds and the locator returns a
                    // service; otherwise nothing happens.
                    val service = ServiceLocator.getBimService()
                    service?.openDocInfo(this)
                }
            }
            else -> view.openFile(item.path)
        }
    }

    private fun startRefresh() {
        // Starts the refresh through the layout, which calls onRefresh and so loadNoticeDetail.
        binding.mrlNoticeDetail.autoRefresh()
    }

    private fun stopRefreshing() {
        // Finishes only while a refresh is running.
        if (binding.mrlNoticeDetail.isRefreshing)
            binding.mrlNoticeDetail.finishRefresh()
    }

    /**
     * 标注已读
     */
    private fun markNoticeRead(noticeId: String?) {
        val noticeInfoDao = BVPhoneDBHelper.getInstance().noticeInfoDao
        // Looks up the local record for this notice id and either flags the existing one as read
        // or stores a new record flagged as read.
        val result = noticeInfoDao.queryBuilder()
            .where(NoticeInfoDao.Properties.NoticeId.eq(noticeId))
            .unique()
        result?.apply {
            this.isRead = true
            noticeInfoDao.insertOrReplace(result)
        } ?: also {
            NoticeInfo().apply {
                this.noticeId = noticeId
                this.isRead = true
            }.also {
                noticeInfoDao.insertOrReplace(it)
            }
        }
    }

    @JvmName("collectLog")
    private fun collectLog(function: String) {
        // Builds a join point with this activity as both this and target and the action name as
        // its only argument, then passes it to the log aspect.
        val joinPoint = Factory.makeJP(collectLogStaticPart, this, this, function)
        LogGroupLogAspect.getInstance().logFunction(joinPoint, function)
    }

    companion object {
        private const val EXTRA_NOTICE_ID = "NoticeDetailActivity.noticeId"

        // 日志采集切点的静态信息
        private val collectLogStaticPart: JoinPoint.StaticPart =
            Factory("NoticeDetailActivity.kt", NoticeDetailActivity::class.java).let { factory ->
                factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "12",
                        "collectLog",
                        "com.selroria.notice.ui.activity.NoticeDetailActivity",
                        "java.lang.String",
                        "function",
                        "",
                        "void"
                    ),
                    430
                )
            }

        /**
         * The id is stored under EXTRA_NOTICE_ID, the same key initData reads back.
         */
        fun start(activity: Activity, noticeId: String?) {
            activity.startActivity(Intent(activity, NoticeDetailActivity::class.java).apply {
                putExtra(EXTRA_NOTICE_ID, noticeId)
            })
        }
    }
}
