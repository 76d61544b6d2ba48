/*
 * Shows one disclosure task: it loads the task's detail, works out the task state and the current
 * user's role, fills a header and a list of people who have confirmed, and sets the single bottom
 * button to the action that state and role allow. A pull-to-refresh, or startRefresh, runs
 * loadDetail. Its result arrives in onEventMainThread(DisclosureDetailEvent.Result) and flows
 * through applyResponseData into setupHeader, the adapter list and updateBottomButton. Each button
 * action (start, hasten, confirm) starts a job behind a busy indicator and handles the result in
 * the matching onEventMainThread overload, often ending in another refresh. Viewport files named
 * in the detail are downloaded through GetViewportInfo, whose callbacks fill viewportResult and
 * count loads and failures; a tapped viewport item is opened through the BIM service only once
 * those counts show the downloads are complete.
 */
package com.selroria.libdisclosure.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;
import app.permission.PermissionManager;
import app.session.UserSession;
import app.util.DateUtils;
import app.util2.Logger;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosureDetailEvent;
import com.selroria.libdisclosure.events.GetViewportEvent;
import com.selroria.libdisclosure.events.HastenHandleEvent;
import com.selroria.libdisclosure.events.RecePersonConfirmEvent;
import com.selroria.libdisclosure.events.SaveLogEvent;
import com.selroria.libdisclosure.events.StartDisclosureEvent;
import com.selroria.libdisclosure.job.DisclosureDetailJob;
import com.selroria.libdisclosure.job.HastenHandleJob;
import com.selroria.libdisclosure.job.RecePersonConfirmJob;
import com.selroria.libdisclosure.job.SaveLogJob;
import com.selroria.libdisclosure.job.StartDisclosureJob;
import com.selroria.libdisclosure.ui.view.DisclosureDetailHeader;
import com.selroria.libdisclosure.utils.GetViewportInfo;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.commondata.GraphViewportEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.router.service.IRNService;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.view.CoustomDrawerLayout;

import disclosure.ConfirmPersonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ServiceLocator;

/**
 * 交底详情页
 * <p>
 * 参数：taskId，taskName
 */
public class DisclosureDetailActivity extends MyLubanBaseActivity implements GetViewportInfo.GetViewportInfoListener {

    /**
     * Tag for the Logger calls made in the viewport download callbacks.
     */
    private static final String logTag = DisclosureDetailActivity.class.getSimpleName();

    /**
     * 交底详情页的交底状态
     * <p>
     * 待确认（wait_confirm）:接收方已全部确认，交底方还没确认
     */
    public enum DisclosureState {
        /**
         * applyResponseData maps the server status onto these values: 1 or 4 give WAIT_DISCLOSURE,
         * 3 gives DISCLOSURING and 2 gives DISCLOSURED. WAIT_CONFIRM has no status code and is
         * derived from the confirm flags instead.
         */
        WAIT_DISCLOSURE, // 待交底
        DISCLOSURING, // 交底中
        WAIT_CONFIRM, // 待交底人确认
        DISCLOSURED // 已完成
    }

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView bottomButton;
    /**
     * Hidden by showNetError and shown again after a successful load; its content area receives
     * the RN log page the first time it opens.
     */
    private CoustomDrawerLayout drawerLayout;

    /**
     * The same list instance is handed to the adapter at construction. applyResponseData clears
     * and refills it on every load: first the disclosure person's entry if they have confirmed,
     * then each confirmed receiver.
     */
    private List<MultiItemEntity> dataList = new ArrayList<MultiItemEntity>();
    private ConfirmPersonAdapter adapter;
    /**
     * Rebuilt on every successful detail load. validateInput, submitStartDisclosure, the
     * build*Params methods and onActivityResult all read it, so they depend on at least one load
     * having succeeded.
     */
    private DisclosureDetailHeader header;

    /**
     * Stays WAIT_DISCLOSURE until the first detail arrives; a status code outside the mapped cases
     * leaves the previous value unchanged.
     */
    private DisclosureState state = DisclosureState.WAIT_DISCLOSURE;
    /**
     * Recomputed on each load by comparing disclosureUserName with the session user name.
     */
    private boolean isOwner = true; /* 是否为交底方 */
    private boolean isConfirmedByMe = false; /* 我是否已经确认交底 */
    /**
     * Set to true only when the user is not the owner and their user name appears in the receiver
     * list.
     */
    private boolean isReceiver = false; /* 是否为被接收人 */
    /**
     * Sent as the task id in every request and passed to the RN drawer page and the confirm
     * screen.
     */
    private String taskId = ""; /* 获取详情用taskId */
    /**
     * The last successful detail, which stays null until one arrives. When a later load fails, a
     * non-null value means a toast is shown instead of the error page.
     */
    public DisclosureDetailEvent.ResponseData responseData;

    /* 相关人员 选择返回数据 */
    public ArrayList<ContactResponseResult.Contact> selectedContacts = new ArrayList<>();

    /* ------------------- 接口数据 ------------------- */

    /* Viewport参数缓存 */
    private GetViewportEvent.Result viewportResult = new GetViewportEvent.Result();
    /**
     * Recomputed from the counters on each tap and each download callback rather than kept up to
     * date incrementally.
     */
    private boolean allViewportsLoaded = false; /* 所有viewport文件都已处理完 */
    /**
     * First-pass counters. Downloads count as complete when loadedCount equals viewportKeys.size()
     * minus failedCount; for example, 4 keys with 1 failure are complete at loadedCount 3.
     */
    private int failedCount = 0;
    private int loadedCount = 0;

    /**
     * 抽屉中的RN页面（DisclosureLog）是否尚未添加
     */
    boolean needDrawerRnView = true;

    /**
     * 入口
     */
    public static void enter(Activity activity, String taskId, String taskName) {
        // The extra names used here must match the ones initView reads back.
        Intent intent = new Intent(activity, DisclosureDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskName", taskName);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_disclosure_detail);
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = findViewById(R.id.topbar_disclosure_detail);
        refreshLayout = findViewById(R.id.mrl_disclosure_content);
        recyclerView = findViewById(R.id.rlv_disclosure_content);
        bottomButton = findViewById(R.id.tv_bottom_button);
        drawerLayout = findViewById(R.id.cdl_drawer);
    }

    @Override
    protected void initView() {
        super.initView();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        taskId = getIntent().getStringExtra("taskId");
        String taskName = getIntent().getStringExtra("taskName");
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, taskName, R.drawable.topbar_bg2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps dataList itself, so refilling that list and calling setNewData updates
        // the rows.
        adapter = new ConfirmPersonAdapter(dataList);
        adapter.setOnPhotoItemClickListener(new PhotoClickListener()); /* 接收/确认人附件点击 */
        recyclerView.setAdapter(adapter);
        // Every reload goes through this listener; startRefresh triggers it with autoRefresh
        // rather than calling loadDetail directly, so the refresh animation and the request stay
        // together.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadDetail(taskId);
            }
        });

        drawerLayout.setOnStateChangeListener(new CoustomDrawerLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(boolean isShowed) {
                // The RN view is created lazily on the first show, not during setup.
                if (isShowed && needDrawerRnView) {
                    drawerAddRNView();
                    needDrawerRnView = false;
                }
            }
        });

        // Listeners are set before the first refresh starts.
        initListener();
        startRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created lazily and re-attached on each resume, paired with onStop, which sets the
        // listener to null. applyResponseData calls downloadViewportFiles on this field without a
        // null check, so it relies on this having run.
        if (viewportInfo == null) viewportInfo = new GetViewportInfo();
        viewportInfo.setListener(this);
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            rnService.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewportInfo != null) {
            viewportInfo.setListener(null);
        }
    }

    /**
     * Does nothing if called before bindView has found the refresh layout.
     */
    public void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Builds an RN root view for the DisclosureLog route of this task and places it, filling the
     * space, in the drawer's content RelativeLayout.
     */
    private void drawerAddRNView() {
        IRNService rnService = ServiceLocator.getRNService();
        Bundle bundle = new Bundle();
        bundle.putString("initialRoute", "DisclosureLog");
        bundle.putString("taskId", taskId);
        ViewGroup viewGroup = rnService.createRootView(this, bundle);
        RelativeLayout relativeLayout = drawerLayout.getContentRl();
        // The root view fills its container in both width and height.
        viewGroup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(viewGroup);
    }

    public void initListener() {
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // The top bar's first button simply closes the screen.
                finish();
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is resolved against the state at click time, not the state when the
                // label was set; both are updated together by applyResponseData.
                onBottomButtonClick();
            }
        });
    }

    /**
     * 接收/确认人附件点击
     */
    class PhotoClickListener implements ConfirmPersonAdapter.OnPhotoItemClickListener {
        @Override
        public void onClick(int position) {
            // Only the tapped index is passed, as photo_position.
            Intent intent = new Intent(DisclosureDetailActivity.this, PreviewPhotoActivity.class);
            intent.putExtra("photo_position", position);
            startActivity(intent);
        }
    }

    /**
     * 根据交底状态更新底部按钮的显示和文字
     */
    private void updateBottomButton() {
        // Must stay in step with onBottomButtonClick. The owner sees "发起交底", "催办" or "确认" in the
        // first three states. A non-owner sees "确认" only in DISCLOSURING, and only when they are a
        // receiver who has not yet confirmed. Nobody sees the button in DISCLOSURED.
        switch (state) {
            case WAIT_DISCLOSURE:
                if (isOwner) {
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText("发起交底");
                } else {
                    bottomButton.setVisibility(View.GONE);
                }
                break;
            case DISCLOSURING:
                if (isOwner) {
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText("催办");
                } else {
                    //我是接收人，如果我的状态是未确认，则显示，如果已确认，则不显示
                    if (isReceiver) {
                        if (isConfirmedByMe) {
                            bottomButton.setVisibility(View.GONE);
                        } else {
                            bottomButton.setVisibility(View.VISIBLE);
                            bottomButton.setText("确认");
                        }
                    } else {
                        //我既不是接收人也不是交底人
                        bottomButton.setVisibility(View.GONE);
                    }
                }
                break;
            case WAIT_CONFIRM:
                if (isOwner) {
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText("确认");
                } else {
                    bottomButton.setVisibility(View.GONE);
                }
                break;
            case DISCLOSURED:
                bottomButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 底部按钮点击
     */
    private void onBottomButtonClick() {
        // Mirrors updateBottomButton. DISCLOSURED falls to the default branch and does nothing.
        // WAIT_DISCLOSURE does not check isOwner here because the button is shown only to the
        // owner in that state.
        switch (state) {
            case WAIT_DISCLOSURE:
                tryStartDisclosure();
                break;
            case DISCLOSURING:
                if (isOwner) {
                    hastenDisclosure();
                } else {
                    if (!isConfirmedByMe)
                        confirmReceive();
                }
                break;
            case WAIT_CONFIRM:
                if (isOwner) {
                    openConfirmActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发起交底
     */
    private void tryStartDisclosure() {
        // The permission is checked by function name before any input validation, and the
        // no-permission dialog ends the attempt.
        if (!PermissionManager.getInstance().isFunctionAllowed("发起交底")) {
            PermissionManager.getInstance().showNoPermissionDialog(this, "发起交底");
            return;
        }
        // validateInput shows its own dialog listing the problems when it returns false.
        if (!validateInput())
            return;
        showStartConfirmDialog();
    }

    /**
     * 催办
     */
    private void hastenDisclosure() {
        // The hasten request carries only the task id.
        HastenHandleEvent.RequestParam param = new HastenHandleEvent.RequestParam();
        param.taskId = taskId;
        startJobWithBusyIndicator(new HastenHandleJob(param),
                "请等候...");
    }

    /**
     * A failure always shows the generic network message; errMsg is not read here.
     */
    public void onEventMainThread(HastenHandleEvent.Result result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("催办成功");
        } else {
            showToast("网络错误");
        }
    }

    /**
     * Used by a receiver to confirm they received the disclosure; the request carries only the
     * task id.
     */
    private void confirmReceive() {
        RecePersonConfirmEvent.RequestParam param = new RecePersonConfirmEvent.RequestParam();
        param.taskId = taskId;

        startJobWithBusyIndicator(new RecePersonConfirmJob(param),
                "请稍后...");
    }

    /**
     * On success the shared AppConfig needRefresh flag is raised and the detail is reloaded, so
     * the button hides once isConfirmedByMe becomes true.
     */
    public void onEventMainThread(RecePersonConfirmEvent.Result result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            AppConfig.getInstance().needRefresh = true;
            showToast("确认成功");
            startRefresh();
        } else {
            showToast(result.errMsg);
        }
    }

    /**
     * Runs without a busy indicator, and only a failure reaches the user, as a toast.
     */
    public void saveLog(SaveLogEvent.RequestParam param) {
        startJob(new SaveLogJob(param));
    }

    public void onEventMainThread(SaveLogEvent.Result result) {
        if (!result.isSucc) {
            showToast(result.errMsg);
        }
    }


    /**
     * 输入校验
     *
     * @return true 校验通过
     */
    private boolean validateInput() {
        // Runs every check and numbers each message from 1 in order, so the user sees every
        // problem at once. Any message at all blocks the start; for example, an empty receiver
        // list plus a past deadline gives msgCount 2.
        StringBuilder dialogMsg = new StringBuilder();
        int msgCount = 0;

        /* 交底人（必填）*/
        if (TextUtils.isEmpty(responseData.disclosureUserName)) {
            dialogMsg.append(++msgCount).append(".").append("交底人不能为空");
        }

        /* 接收交底人（必填） */
        if (selectedContacts.isEmpty()) {
            dialogMsg.append("\n").append(++msgCount).append(".").append("接收交底人不能为空");
        }

        /* 截止日期 */
        if (header.getDeadDateTimestamp() == 0) {
            dialogMsg.append("\n").append(++msgCount).append(".").append("截止日期不能为空");
        }

        else if (header.getDeadDateTimestamp() < DateUtils.todayStartMillis()) {
            dialogMsg.append("\n").append(++msgCount).append(".").append("截止日期不能早于今天");
        }

        /* 交底资料 */
        if (responseData.disclosureTaskDocList.isEmpty()) {
            dialogMsg.append("\n").append(++msgCount).append(".").append("交底资料不能为空");
        }

        if (msgCount == 0) {
            return true;
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(dialogMsg)
                    .show()
                    .setCanceledOnTouchOutside(true);
        }
        return false;
    }

    /**
     * 发起交底确认对话框
     */
    private void showStartConfirmDialog() {
        // Only the positive button submits; cancelling or touching outside the dialog leaves
        // everything unchanged.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("发起交底后，将不可修改，是否确认发起交底？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认发起", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submitStartDisclosure();
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * 发起提交，只对接收人列表的传参进行特殊处理
     */
    private void submitStartDisclosure() {
        /* 数据 */
        List<StartDisclosureEvent.AddReceivePerson> addReceivePersons = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
            for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                ContactResponseResult.Contact contact = new ContactResponseResult.Contact("", receivePerson.userName, receivePerson.userRealname);
                if (!selectedContacts.contains(contact)) {
                    ids.add(receivePerson.id);
                }
            }

            for (ContactResponseResult.Contact contact : selectedContacts) {
                DisclosureDetailEvent.ReceivePerson receive = new DisclosureDetailEvent.ReceivePerson();
                receive.userName = contact.userName;
                if (!responseData.disclosureTaskReceiveUserList.contains(receive)) {
                    StartDisclosureEvent.AddReceivePerson addReceivePerson = new StartDisclosureEvent.AddReceivePerson();
                    addReceivePerson.disclosureTaskId = taskId;
                    addReceivePerson.userName = contact.userName;
                    // A random UUID with its hyphens removed, which leaves 32 hex characters.
                    addReceivePerson.id = UUID.randomUUID().toString().replace("-", "");
                    addReceivePersons.add(addReceivePerson);
                }
            }
        } else {
            for (ContactResponseResult.Contact contact : selectedContacts) {
                StartDisclosureEvent.AddReceivePerson receive = new StartDisclosureEvent.AddReceivePerson();
                receive.userName = contact.userName;
                receive.disclosureTaskId = taskId;
                receive.id = UUID.randomUUID().toString().replace("-", "");
                addReceivePersons.add(receive);
            }
        }

        long deadDate =  header.getDeadDateTimestamp();
        /* 请求参数 */
        final StartDisclosureEvent.RequestParam param = new StartDisclosureEvent.RequestParam();
        param.id = taskId;
        param.expiryDateMills = deadDate;
        // The remark is sent only when the text in the header differs from the loaded value.
        // Calling equals on responseData.remark requires it to be non-null.
        if (!responseData.remark.equals(header.getDisclosureRemakeEt().getText().toString())){
            param.remark = header.getDisclosureRemakeEt().getText().toString();
        }
        // An empty add or delete list is set to null on the request instead of being sent empty;
        // otherwise the collected entries are appended to the list the param already holds.
        if (!addReceivePersons.isEmpty()) {
            param.saveDisclosureTaskReceiveUserList.addAll(addReceivePersons);
        } else {
            param.saveDisclosureTaskReceiveUserList = null;
        }
        if (!ids.isEmpty()) {
            param.delDisclosureTaskReceiveUserIds.addAll(ids);
        } else {
            param.delDisclosureTaskReceiveUserIds = null;
        }

        startJobWithBusyIndicator(new StartDisclosureJob(param),
                "请稍候...");
    }

    public void onEventMainThread(StartDisclosureEvent.Result result) {
        dismissBusyIndicator();
        // On success the screen reloads, so the new state and button come from the server, and the
        // shared needRefresh flag is raised.
        if (result.isSucc) {
            showToast("发起成功");
            startRefresh();
            AppConfig.getInstance().needRefresh = true;
        } else {
            showToast(result.errMsg);
        }
    }

    /**
     * 打开确认接收页面
     */
    private void openConfirmActivity() {
        // When it returns, onActivityResult reloads on request code 102 with RESULT_OK.
        ConfirmDisclosureActivity.start(this, taskId);
    }

    /* ------------------- 交底详情接口 --------------------*/

    private void loadDetail(String id) {
        DisclosureDetailEvent.RequestParam requestParam = new DisclosureDetailEvent.RequestParam();
        requestParam.id = id;
        // The result arrives in onEventMainThread(DisclosureDetailEvent.Result).
        startJob(new DisclosureDetailJob(requestParam));
    }

    public void onEventMainThread(DisclosureDetailEvent.Result result) {
        // The refresh animation is stopped first, whatever the outcome.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefreshing();
        }
        if (result.isSucc) {
            // A success with no data is handled like a network error.
            if (result.responseData == null) {
                showNetError();
            } else {
                /* 成功 */
                adapter.clearErrorMsg();
                // Restores the views that showNetError hid; updateBottomButton, called later in
                // applyResponseData, then decides whether the button actually stays visible.
                bottomButton.setVisibility(View.VISIBLE);
                drawerLayout.setVisibility(View.VISIBLE);
                responseData = result.responseData;
                applyResponseData(responseData);

            }
        } else if (!result.isExceptionHandled) {
            if (responseData == null) {
                /* 无缓存 */
                showNetError();
            } else {
                /* 有缓存 */
                showToast("服务器连接失败，请重试");
            }
        }
    }

    /**
     * 应用响应数据：即解析详情数据
     */
    private void applyResponseData(DisclosureDetailEvent.ResponseData responseData) {
        /* 交底状态 */
        int status = responseData.status;
        // State is derived first because setupHeader and updateBottomButton both read it.
        switch (status) {
            case 1:
            case 4:
                state = DisclosureState.WAIT_DISCLOSURE;
                break;
            case 3:
                state = DisclosureState.DISCLOSURING;
                break;
            case 2:
                state = DisclosureState.DISCLOSURED;
                break;
            default:
                break;
        }
        /* 如果接收交底人已经全部确认，但是交底人还没确认，则为待交底确认 */
        if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
            boolean isAllConfirm = true;
            for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                if (receivePerson.isConfirm == 0) {
                    isAllConfirm = false;
                    break;
                }
            }
            if (isAllConfirm && responseData.isConfirm == 0) {
                state = DisclosureState.WAIT_CONFIRM;
            }
        }

        /* 我是否是交底方 */
        if (responseData.disclosureUserName.equals(UserSession.getInstance().getUserName())) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        /* 我是否是接收方 */
        if (!responseData.disclosureTaskReceiveUserList.isEmpty() && !isOwner) {
            for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                if (UserSession.getInstance().getUserName().equals(receivePerson.userName)) {
                    isReceiver = true;
                    break;
                }
            }
        }

        /* 确认结果 */
        if (isOwner) {
            isConfirmedByMe = responseData.isConfirm == 1;
        } else {
            if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
                for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                    if (UserSession.getInstance().getUserName().equals(receivePerson.userName)) {
                        isConfirmedByMe = receivePerson.isConfirm == 1;
                        break;
                    }
                }
            }
        }

        /* 构造列表头 */
        setupHeader(responseData);

        /* 构造列表 */
        dataList.clear();
        if (responseData.isConfirm == 1) {
            /* 交底人确认信息 */
            ConfirmPersonAdapter.ConfirmPerson disclosurePerson = new ConfirmPersonAdapter.ConfirmPerson();
            disclosurePerson.confirmDateMills = responseData.confirmDateMills;
            disclosurePerson.personType = responseData.isConfirm;
            disclosurePerson.avatarUrl = responseData.disclosureUserHeadUuid;
            disclosurePerson.name = responseData.disclosureUserName;
            disclosurePerson.aliasName = responseData.disclosureUserRealname;
            disclosurePerson.description = responseData.confirmRemark;
            disclosurePerson.attachments.addAll(responseData.attachementList);
            dataList.add(disclosurePerson);
        }

        if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
            /* 接收交底人已确认列表 */
            for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                if (receivePerson.isConfirm == 1) {
                    ConfirmPersonAdapter.ReceivePerson receivePersonTemp = new ConfirmPersonAdapter.ReceivePerson();
                    receivePersonTemp.receiveDateMills = receivePerson.confirmDateMills;
                    receivePersonTemp.name = receivePerson.userName;
                    receivePersonTemp.aliasName = receivePerson.userRealname;
                    receivePersonTemp.avatarUrl = receivePerson.userHeadUuid;
                    dataList.add(receivePersonTemp);
                }
            }
        }

        // The button is updated after the list so it reflects the newly computed state and role.
        adapter.setNewData(dataList);
        updateBottomButton();

        // Keys with an empty file key are skipped. All counters, the failed set and the result map
        // are reset before the downloads start, so the completion test begins fresh for this
        // detail.
        if (!responseData.disclosureTaskViewportList.isEmpty()) {
            /* 获取所有视口文件信息 */
            viewportKeys.clear();
            for (DisclosureDetailEvent.Viewport viewport : responseData.disclosureTaskViewportList) {
                if (!TextUtils.isEmpty(viewport.viewportFileKey)) {
                    viewportKeys.add(viewport.viewportFileKey);
                }
            }
            failedCount = 0;
            loadedCount = 0;
            viewportResult.map.clear();
            failedKeys.clear();
            // With isRetrying false, callbacks count into the first-pass counters.
            isRetrying = false;

            viewportInfo.downloadViewportFiles(viewportKeys);
        }

        /* 滚动到顶部 */
        recyclerView.scrollToPosition(0);
    }

    /**
     * 构造DetailsHeader
     *
     * @param data 数据
     */
    private void setupHeader(DisclosureDetailEvent.ResponseData data) {
        // The old header is removed and a new one is built, so values typed into the previous
        // header, such as the remark or the deadline, are not carried over.
        if (adapter.getHeaderLayoutCount() != 0) {
            adapter.removeAllHeaderView();
        }
        header = new DisclosureDetailHeader(this, state, isOwner);
        header.setData(data);
        header.setOnViewPortItemClick(new ViewPortClickListener());

        adapter.addHeaderView(header);
    }

    /**
     * 列表头中视口条目的点击
     */
    class ViewPortClickListener implements DisclosureDetailHeader.OnViewportItemClickListener {
        @Override
        public void onItemClick(DisclosureDetailHeader.ViewportAdapter.ViewportInfo viewPortInfo) {
            // Stored so that a download callback can open the item once the downloads complete.
            pendingViewPortInfo = viewPortInfo;

            // Example: 3 keys with 1 loaded and 1 failed gives 1 != 2, so the tap waits behind a
            // busy indicator. The cancel listener does nothing, and callbacks open the item only
            // while the indicator is showing, so cancelling drops the pending open.
            allViewportsLoaded = loadedCount == (viewportKeys.size() - failedCount);
            if (!allViewportsLoaded) {
                showBusyIndicator("正在获取视口文件...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
            } else {
                // First-pass downloads are done but some failed, so only the keys still in
                // failedKeys are retried. A retry success removes its key from failedKeys without
                // touching failedCount, so a later tap retries only the keys that are still
                // failing, and opens directly once none are left.
                if (failedCount > 0 && !failedKeys.isEmpty()) {
                    /* 重试失败的视口文件 */
                    showBusyIndicator("正在获取视口文件...", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    });
                    isRetrying = true;
                    retrySuccessCount = 0;
                    retryFailedCount = 0;
                    retryTotalCount = failedKeys.size();
                    viewportInfo.downloadViewportFiles(failedKeys);
                } else {
                    // The view log is written only on this path; opens triggered from the download
                    // callbacks call openViewport alone.
                    openViewport(viewPortInfo);
                    saveViewportLog(viewPortInfo);
                }
            }
        }
    }

    /**
     * 网络错误
     */
    private void showNetError() {
        // Hides the action and the drawer and puts an error row with a retry action in the
        // adapter; the retry goes through startRefresh.
        bottomButton.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.GONE);
        adapter.setErrorMsg(this, R.drawable.hint_net_error, "请检查网络连接", new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
            @Override
            public void onNetRetry() {
                startRefresh();
            }
        });
    }

    public ArrayList<ContactResponseResult.Contact> getSelectedContacts() {
        // Returns the live list, not a copy.
        return selectedContacts;
    }

    /**
     * Null until the first viewport tap, which keeps openViewport from acting before that.
     */
    private DisclosureDetailHeader.ViewportAdapter.ViewportInfo pendingViewPortInfo;

    /**
     * 打开视口
     */
    private void openViewport(DisclosureDetailHeader.ViewportAdapter.ViewportInfo viewPortInfo) {
        // A viewport item (itemType 0) whose file has not been downloaded is reported with a toast
        // instead of being opened.
        if (pendingViewPortInfo == null) {
            return;
        } else {
            if (viewPortInfo.itemType == 0) {
                GetViewportEvent.ServiceData serviceData = viewportResult.map.get(viewPortInfo.viewportFileKey);
                if (serviceData == null) {
                    showToast("打开视口失败");
                    return;
                }
            }
        }
        // The index into the combined list, with viewports first and nodes after. For example,
        // with 3 viewport params and the tapped node at node index 1, position is 4. The viewport
        // loop does not break, so the last match wins, and an unmatched item keeps position 0.
        int position = 0;
        String taskName = responseData.name;
        ArrayList<GraphViewportEntity.GraphViewportParam> graphViewportParams = buildViewportParams();
        ArrayList<GraphViewportEntity.GraphNodeParam> graphNodeParam = buildGraphNodeParams();
        if (viewPortInfo.itemType == 0) {
            for (int i = 0; i < graphViewportParams.size(); i++) {
                if (viewPortInfo.viewportId.equals(graphViewportParams.get(i).viewportId)) {
                    position = i;
                }
            }
        } else if (viewPortInfo.itemType == 1) {
            /* 工程节点排在视口之后 */
            for (int i = 0; i < graphNodeParam.size(); i++) {
                if (viewPortInfo.nodeId.equals(graphNodeParam.get(i).nodeId)) {
                    position = i + graphViewportParams.size();
                    break;
                }
            }
        }
        // If no BIM service is available, nothing opens and no message is shown.
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            bimService.loadViewport(taskName, graphViewportParams, graphNodeParam, position);
        }

    }

    /**
     * 保存 查阅视口 日志
     */
    private void saveViewportLog(DisclosureDetailHeader.ViewportAdapter.ViewportInfo viewPortInfo) {
        SaveLogEvent.RequestParam param = new SaveLogEvent.RequestParam();
        param.id = UUID.randomUUID().toString().replace("-", "");
        // nodeType is compared against null first because it is a boxed value; a type-3 node also
        // records its section id.
        if (responseData.nodeType != null && responseData.nodeType == 3) {
            /* 工程节点 */
            param.sectionId = responseData.nodeId;
            param.deptId = responseData.deptId;
        } else {
            /* 其他节点 */
            param.deptId = responseData.deptId;
        }
        /* 指定交底任务Id */
        param.disclosureTaskId = responseData.id;
        /* 查阅视口 */
        param.opType = 5;
        param.refSourceId = viewPortInfo.id;
        // The name comes from the field that matches the item's type.
        param.sourceName = viewPortInfo.itemType == 0 ? viewPortInfo.viewportName : viewPortInfo.nodeName;
        param.sourceUuid = viewPortInfo.uuid;

        saveLog(param);
    }

    /* ------------------- 视口相关 -------------------*/

    /**
     * 获取所有视口参数
     */
    public ArrayList<GraphViewportEntity.GraphViewportParam> buildViewportParams() {
        // Keeps only viewport items that have a downloaded file and a non-zero ppid, in the
        // header's order; openViewport's position depends on this order and this filtering.
        ArrayList<GraphViewportEntity.GraphViewportParam> temp = new ArrayList<>();
        ArrayList<DisclosureDetailHeader.ViewportAdapter.ViewportInfo> viewPortInfos = header.getViewPortInfos();
        for (DisclosureDetailHeader.ViewportAdapter.ViewportInfo viewPortInfo : viewPortInfos) {
            if (viewPortInfo.itemType == 0) {
                GetViewportEvent.ServiceData serviceData = viewportResult.map.get(viewPortInfo.viewportFileKey);
                if (serviceData != null) {
                    if (viewPortInfo.ppid == 0) {
                        continue;
                    }
                    GraphViewportEntity.GraphViewportParam param = new GraphViewportEntity.GraphViewportParam();
                    param.ppid = viewPortInfo.ppid;
                    param.viewportId = viewPortInfo.viewportId;
                    param.viewportName = viewPortInfo.viewportName;
                    param.viewportFilePath = serviceData.path;
                    temp.add(param);
                }
            }
        }
        return temp;
    }

    /**
     * 获取工程节点的参数
     *
     * @return ArrayList
     */

    public ArrayList<GraphViewportEntity.GraphNodeParam> buildGraphNodeParams() {
        // Keeps only node items with a non-zero ppid and a non-empty uuid, in the header's order.
        ArrayList<GraphViewportEntity.GraphNodeParam> temp = new ArrayList<>();
        ArrayList<DisclosureDetailHeader.ViewportAdapter.ViewportInfo> viewPortInfos = header.getViewPortInfos();
        for (DisclosureDetailHeader.ViewportAdapter.ViewportInfo viewPortInfo : viewPortInfos) {
            if (viewPortInfo.itemType == 1) {
                if (viewPortInfo.ppid == 0 || TextUtils.isEmpty(viewPortInfo.uuid)) {
                    continue;
                }

                GraphViewportEntity.GraphNodeParam param = new GraphViewportEntity.GraphNodeParam();
                param.ppid = viewPortInfo.ppid;
                param.uuid = viewPortInfo.uuid;
                param.nodeName = viewPortInfo.nodeName;
                param.nodeId = viewPortInfo.nodeId;
                temp.add(param);
            }
        }
        return temp;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact picker's result replaces the whole selection. The header shows the names
        // joined by commas, using realName when it is present and userName otherwise; for example,
        // [user "u1" with empty realName, realName "A"] shows "u1,A".
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            /* 相关人员选择 */
            ArrayList<ContactResponseResult.Contact> contacts = data.getParcelableArrayListExtra("selectContactListKey");

            selectedContacts.clear();
            selectedContacts.addAll(contacts);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedContacts.size(); i++) {
                sb.append((TextUtils.isEmpty(selectedContacts.get(i).realName) ? selectedContacts.get(i).userName : selectedContacts.get(i).realName) + (i == selectedContacts.size() - 1 ? "" : ","));
            }
            header.getReceivePersonTv().setText(sb);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            /* 确认接受交底返回 */
            AppConfig.getInstance().needRefresh = true;
            startRefresh();
        }
    }

    /**
     * Download helper created in onResume; its listener is attached on resume and cleared on stop,
     * and all its downloads are cancelled in onDestroy.
     */
    private GetViewportInfo viewportInfo;

    /**
     * File keys of the current detail's viewports; its size is the expected total for the first
     * pass.
     */
    List<String> viewportKeys = new ArrayList<>();
    /**
     * Chooses which counters the callbacks update. It is set true when a retry starts and cleared
     * on every new detail load.
     */
    boolean isRetrying = false;
    /**
     * Keys that failed in the first pass, each recorded once; a key is removed when a retry of it
     * succeeds.
     */
    List<String> failedKeys = new ArrayList<>();
    /**
     * Retry counters, reset at the start of each retry; the retry is done when successes plus
     * failures reach retryTotalCount.
     */
    int retrySuccessCount = 0;
    int retryFailedCount = 0;
    int retryTotalCount = 0;

    @Override
    public void onApplyDownloadSuccess(String fileKey, FileMetaInfo metaInfo) {
        // Reads the first download URL, so it relies on that list being non-empty.
        Logger.info(logTag, "onApplyDownloadSuccess: " +
                "var1:" + fileKey + "downloadUrls:" + metaInfo.downloadUrls.get(0));

    }

    @Override
    public void onProgress(String fileKey, int progress) {

    }

    @Override
    public void onSuccess(final String fileKey, final FileInfo fileInfo, final Map<String, GetViewportEvent.ServiceData> map) {
        Logger.info(logTag, "onSuccess" +
                "var1:" + fileKey + "uuid:" + fileInfo.fileKeyInfo.fileUUID + "finalFileName:" + fileInfo.finalFileName);


        if (isRetrying) {
            // Merges every entry the callback supplies, not just the one for fileKey.
            viewportResult.map.putAll(map);
            retrySuccessCount++;
            if (failedKeys.contains(fileKey)) {
                failedKeys.remove(fileKey);
            }
        } else {
            viewportResult.map.putAll(map);
            loadedCount++;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新列表头的视口信息
                header.setViewportInfo(viewportResult.map);

                // Completion test. Normal mode: done when every key that did not fail has loaded.
                // For example, 5 keys with 1 failure is done at loadedCount 4. Retry mode: done
                // when every retried key has reported. For example, 2 retried keys are done after
                // 1 success and 1 failure.
                allViewportsLoaded = isRetrying ? (retryTotalCount == (retrySuccessCount + retryFailedCount)) : loadedCount == (viewportKeys.size() - failedCount);

                // The item opens only while the busy indicator is showing, which means a tap is
                // waiting; without a pending tap, completion only updates the header.
                if (allViewportsLoaded && getBusyIndicator() != null && getBusyIndicator().isShowing()) {
                    dismissBusyIndicator();
                    openViewport(pendingViewPortInfo);
                }
            }
        });


    }

    @Override
    public void onFailed(final String fileKey, String errorMsg) {
        Logger.error(logTag, "onFailed -- " +
                "var1:" + fileKey + "var2:" + errorMsg);


        // A retry failure only counts toward retry completion; its key stays in failedKeys.
        if (isRetrying) {
            retryFailedCount++;
        } else {
            // A first-pass failure lowers the expected load count and records the key once for a
            // later retry.
            failedCount++;
            if (!failedKeys.contains(fileKey)) {
                failedKeys.add(fileKey);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same completion test as in onSuccess, so a failure can be the last report that
                // completes a wait.
                allViewportsLoaded = isRetrying ? (retryTotalCount == (retrySuccessCount + retryFailedCount)) : loadedCount == (viewportKeys.size() - failedCount);

                if (allViewportsLoaded && getBusyIndicator() != null && getBusyIndicator().isShowing()) {
                    dismissBusyIndicator();
                    openViewport(pendingViewPortInfo);
                }
            }
        });

    }

    @Override
    public void onCancel(String fileKey) {
        // A cancelled download is only logged and counts neither as loaded nor as failed.
        Logger.info(logTag, "onCancel -- var1:" + fileKey);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewportInfo != null) {
            // Stops any downloads still running when the screen is destroyed.
            viewportInfo.cancelAll();
        }
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            rnService.onActivityResumed(this);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returns true so the base activity registers this screen for the result events handled by
        // the onEventMainThread methods.
        return true;
    }
}
