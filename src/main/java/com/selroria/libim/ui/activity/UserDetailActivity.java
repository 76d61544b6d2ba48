/*
 * Shows one contact's profile and lets the user start a private chat or mark the contact as
 * frequent. The profile covers avatar, names, phone, email, enterprise, department and post tags,
 * extra info rows and attachments. initData reads the launch extras and starts GetUserDetailJob;
 * when only a user name is known it also starts GetUserInfoListJob to resolve the chat user id.
 * Results arrive through the onEventMainThread handlers, which fill the views and use viewState to
 * switch between the loading, content and error panels. Chat and frequent-contact clicks made
 * before the chat id is known are recorded in actionType and completed in the user-info-list
 * handler.
 */
package com.selroria.libim.ui.activity;

import org.aspectj.runtime.reflect.Factory;

import app.contact.model.FrequentContactChange;
import app.image.loader.AppImageCache;
import app.permission.ChatConstants;
import app.session.UserSession;
import app.ui.adapter.UserDetailAdapter;
import util.CollectionUtils;
import app.util.PhoneUtils;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import app.aop.log.UserOperLogAspect;

import rong.AppKeyConfig;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.flowlayout.FlowLayout;
import com.selroria.flowlayout.TagAdapter;
import com.selroria.flowlayout.TagFlowLayout;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.job.AddFrequentContactJob;
import com.selroria.libim.job.GetUserDetailJob;
import com.selroria.libim.job.GetUserInfoListJob;
import com.selroria.libim.job.RemoveFrequentContactJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.UserInfoEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserDetailActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private CircleImageView avatarView;
    private TextView realNameText;
    private TextView userNameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView enterpriseText;
    private TagFlowLayout deptFlowLayout;
    private TagFlowLayout postFlowLayout;
    private ImageView frequentContactToggle;
    private Button startChatButton;

    private LinearLayout detailLayout;
    private View loadingView;
    private View errorView;

    /**
     * Chat user id; may stay empty until a GetUserInfoListResult supplies it from the first
     * returned entry.
     */
    private String rongUserId;
    private UserInfo rongUserInfo;
    /**
     * Last successful detail; stays null until GetUserDetailResult arrives, so chat titles and
     * change events check it first.
     */
    private OrganizationEntity.UserDetailVo userDetail;

    private int viewState = 0; // 0:默认 1:显示正常内容 2:显示错误界面

    /**
     * Kept so the error panel's retry button can restart the same request.
     */
    private GetUserDetailJob getUserDetailJob;

    private int actionType; // 1:点击 开始对话 3:点击 常用联系人 不知道是添加还是移除
    /**
     * Enterprise id for the detail request: the "epid" extra, or the session's enterprise when
     * that extra reads as 0.
     */
    private int epid;

    private UserDetailAdapter userInfoAdapter;
    private RecyclerView recyclerView;
    private LBAttachmentView attachmentView;

    /**
     * Passing both identifiers makes initData take its first branch, which requests the detail by
     * user name and shows the toggle state immediately.
     */
    public static void launchWithUserName(Activity activity, String userName, String rongUserId, final Integer epid) {
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("rongUserId", rongUserId);
        intent.putExtra("epid", epid);
        activity.startActivity(intent);
    }

    /**
     * Without a user name, initData builds the detail request from the cached user info for this
     * chat id.
     */
    public static void launchWithRongUserId(Activity activity, String rongUserId, final Integer epid) {
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra("rongUserId", rongUserId);
        intent.putExtra("epid", epid);
        activity.startActivity(intent);
    }

    /**
     * Required so the onEventMainThread handlers below receive job results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_user_detail);
        topBar = findViewById(R.id.topbar_user_detail);
        avatarView = findViewById(R.id.civ_user_avatar);
        realNameText = findViewById(R.id.tv_real_name);
        userNameText = findViewById(R.id.tv_user_name);
        phoneText = findViewById(R.id.tv_user_phone_number);
        emailText = findViewById(R.id.tv_user_email);
        enterpriseText = findViewById(R.id.tv_user_enterprise);
        deptFlowLayout = findViewById(R.id.tfl_dept);
        postFlowLayout = findViewById(R.id.tfl_user_post);
        frequentContactToggle = findViewById(R.id.iv_frequent_contact);
        startChatButton = findViewById(R.id.btn_start_conversation);

        detailLayout = findViewById(R.id.view_user_detail);
        loadingView = findViewById(R.id.view_loading);
        errorView = findViewById(R.id.view_error);

        recyclerView = findViewById(R.id.recyclerView0);
        attachmentView = findViewById(R.id.attachmentView);
    }

    /**
     * initData must run first because it sets the click listeners and starts the jobs;
     * updateViewState then shows the loading panel since viewState is still 0.
     */
    @Override
    protected void initView() {
        initData();
        updateViewState();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "用户详情", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // Reruns the stored job and returns to the loading panel; does nothing if initData
        // finished without creating a job.
        errorView.findViewById(R.id.error_view_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserDetailJob != null) {
                    startJob(getUserDetailJob);
                    viewState = 0;
                    updateViewState();
                }
            }
        });

        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {

            @Override
            public void onAdd() {

            }

            // The cast holds because the detail handler stores a BvDocInfo in every attachment
            // item's source.
            @Override
            public void onOpen(AttachmentItem item, int postion) {
                final AddAttachBaseAdapter.BvDocInfo data = (AddAttachBaseAdapter.BvDocInfo) item.source;
                OnlinePreviewDocActivity.open(UserDetailActivity.this, data.fileuuid, data.filename, null, -1L);
            }

            @Override
            public void onRemove(
                    AttachmentItem item, int postion) {

            }

            @Override
            public void onRename(
                    AttachmentItem item, int postion) {

            }
        });
    }

    /**
     * Picks one of three request paths from the extras; with neither a user name nor a chat id the
     * activity closes.
     */
    private void initData() {
        userInfoAdapter = new UserDetailAdapter(this);
        recyclerView.setAdapter(userInfoAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        rongUserId = getIntent().getStringExtra("rongUserId");
        String userName = getIntent().getStringExtra("userName");
        // Both ids known: the toggle can reflect frequentContactIds right away and the detail is
        // fetched by name.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(rongUserId)) {
            rongUserInfo = RongUserInfoManager.getInstance().getUserInfo(rongUserId);

            epid = getIntent().getIntExtra("epid", 0);
            if (epid == 0) epid = UserSession.getInstance().getEnterpriseId();
            updateFrequentToggle();
            startJob(getUserDetailJob = new GetUserDetailJob(userName, epid));
        } else if (!TextUtils.isEmpty(userName)) { // 没有rongUserId时, 通过userName请求userDetail和userInfoList
            epid = getIntent().getIntExtra("epid", 0);
            if (epid == 0) epid = UserSession.getInstance().enterpriseId;
            startJob(getUserDetailJob = new GetUserDetailJob(userName, epid));
            startJob(new GetUserInfoListJob(Collections.singletonList(userName)));

        } else if (!TextUtils.isEmpty(rongUserId)) {
            rongUserInfo = RongUserInfoManager.getInstance().getUserInfo(rongUserId);

            epid = getIntent().getIntExtra("epid", 0);
            if (epid == 0) epid = UserSession.getInstance().getEnterpriseId();
            updateFrequentToggle();
            startJob(getUserDetailJob = new GetUserDetailJob(rongUserInfo, epid));
        } else {
            finish();
        }

        // With no chat id yet, sets actionType 3 and resolves the id first; the
        // GetUserInfoListResult handler then adds or removes. Otherwise membership in the shared
        // set decides between add and remove.
        frequentContactToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(rongUserId)) {
                    actionType = 3;
                    startJobWithBusyIndicator(new GetUserInfoListJob(Collections.singletonList(userName)), "");

                } else if (AppKeyConfig.INSTANCE.frequentContactIds.contains(rongUserId)) {
                    startJobWithBusyIndicator(new RemoveFrequentContactJob(Collections.singletonList(rongUserId)), "正在移除...");
                } else {
                    startJobWithBusyIndicator(new AddFrequentContactJob(Collections.singletonList(rongUserId)), "正在添加...");
                }
            }
        });
        startChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks chat only when the server list has finished loading and has no IM server
                // address; before loading completes the click goes through. The early return also
                // skips the operation log.
                if (ServerAddrMgr.Instance().isServerURLListInitCompleted() && TextUtils.isEmpty(ServerAddrMgr.Instance().get("LubanIMAPServer"))) {
                    Toast.makeText(UserDetailActivity.this, "会话功能未开通会网络错误", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!TextUtils.isEmpty(rongUserId)) {
                        // Uses the real name as the conversation title when the detail has loaded,
                        // otherwise an empty title.
                        RongIM.getInstance().startPrivateChat(UserDetailActivity.this, rongUserId, userDetail != null ? userDetail.realName : "");
                    } else if (!TextUtils.isEmpty(userName)) {
                        // Defers the chat until the name is resolved to a chat id; actionType 1
                        // tells the list handler to open it.
                        actionType = 1;
                        startJobWithBusyIndicator(new GetUserInfoListJob(Collections.singletonList(userName)), "");
                    }
                }
                // Logged whenever the click passes the server check, even if neither id is set and
                // nothing starts.
                collectAddLog(ChatConstants.ChatType.SINGLE_CHAT.getValue(), ChatConstants.ApproveAction.CREATE_CHAT.getValue());
            }
        });
    }

    /**
     * Open image only when a chat id is known and is in the shared frequent-contact set; an empty
     * id always shows the closed image.
     */
    public void updateFrequentToggle() {
        if (!TextUtils.isEmpty(rongUserId)) {
            frequentContactToggle.setImageResource(AppKeyConfig.INSTANCE.frequentContactIds.contains(rongUserId) ?
                    R.drawable.toggle_button_open : R.drawable.toggle_button_close);
        } else {
            frequentContactToggle.setImageResource(R.drawable.toggle_button_close);
        }
    }

    /**
     * Any viewState other than 0 or 1 shows the error panel.
     */
    private void updateViewState() {
        if (viewState == 0) {
            loadingView.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else if (viewState == 1) {
            loadingView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A zero icon or empty message falls back to the network-error image and text.
     */
    private void showErrorView(int icon, String errorMsg, boolean isRetryEnable) {
        ((ImageView) errorView.findViewById(R.id.error_view_image)).setImageResource(icon != 0 ? icon : R.drawable.hint_net_error);
        ((TextView) errorView.findViewById(R.id.error_view_text)).setText(!TextUtils.isEmpty(errorMsg) ? errorMsg : "请检查网络连接");
        errorView.findViewById(R.id.error_view_retry_btn).setVisibility(isRetryEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * A successful result with a null detail means the user left the enterprise. A failure that is
     * not already handled shows a retryable error. Info rows and attachments are filled from
     * userInfoBean in either success case.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final OrganizationEntity.GetUserDetailResult result) {
        if (result.isSucc) {
            if (result.userDetail != null) {
                viewState = 1;
                updateViewState();

                userDetail = result.userDetail;
                // Empty portrait id shows the placeholder; otherwise the cached loader uses the
                // same placeholder while loading and on failure.
                if (TextUtils.isEmpty(result.userDetail.portraitUuid)) {
                    avatarView.setImageResource(R.drawable.dyna_ph);
                } else {
                    AppImageCache
                            .getInstance()
                            .displayImage2(result.userDetail.portraitUuid, avatarView, AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph));
                }
                realNameText.setText(String.format(Locale.CHINA, "用户名：%s", userDetail.realName));
                userNameText.setText(String.format(Locale.CHINA, "通行证：%s", userDetail.userName));
                phoneText.setText(userDetail.mobile);
                // Without a number the call icon is removed and the text is made non-clickable;
                // with one, tapping dials it.
                if (TextUtils.isEmpty(userDetail.mobile)) {
                    phoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    phoneText.setClickable(false);
                } else {
                    phoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_call, 0);
                    phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.call(UserDetailActivity.this, userDetail.mobile);
                        }
                    });
                }
                emailText.setText(userDetail.email);
                enterpriseText.setText(userDetail.enterpriseName);

                // When the list is empty no adapter is set, so the tag layout keeps whatever it
                // had.
                if (!CollectionUtils.isEmpty(result.userDetail.departments)) {
                    deptFlowLayout.setAdapter(new TagAdapter<OrganizationEntity.DepartmentNameVo>(result.userDetail.departments) {
                        @Override
                        public View getView(FlowLayout parent, int position, OrganizationEntity.DepartmentNameVo department) {
                            TextView textView = (TextView) LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.tag_dept, deptFlowLayout, false);
                            textView.setText(department.deptName);
                            return textView;
                        }
                    });
                }
                if (!CollectionUtils.isEmpty(result.userDetail.postList)) {
                    postFlowLayout.setAdapter(new TagAdapter<OrganizationEntity.PostNameVo>(result.userDetail.postList) {
                        @Override
                        public View getView(FlowLayout parent, int position, OrganizationEntity.PostNameVo post) {
                            TextView textView = (TextView) LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.tag_dept, postFlowLayout, false);
                            textView.setText(post.postName);
                            return textView;
                        }
                    });
                }
                // 不是自己且属于当前企业时, 显示常用联系人和发起聊天
                if (!userDetail.userName.equals(UserSession.getInstance().getUserName()) && userDetail.epid.equals(UserSession.getInstance().enterpriseId)) {
                    // Both rows appear only for another user in the session's current enterprise.
                    findViewById(R.id.llyt_frequent_contact).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyt_chat).setVisibility(View.VISIBLE);
                }
                // Recomputes the frequent-contact row: it additionally needs an IM server address
                // and is hidden otherwise. Example: for another user in the same enterprise with
                // no address, the chat row stays visible and this row is hidden.
                if (!TextUtils.isEmpty(ServerAddrMgr.Instance().get("LubanIMAPServer"))
                        && !userDetail.userName.equals(UserSession.getInstance().getUserName()) && userDetail.epid.equals(UserSession.getInstance().enterpriseId)) {
                    findViewById(R.id.llyt_frequent_contact).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llyt_frequent_contact).setVisibility(View.GONE);
                }

            } else { // userDetail为null, 该用户已退出当前企业
                // No retry is offered; the message names the enterprise when ProjectHelper finds a
                // name for epid.
                viewState = 2;
                updateViewState();
                String epname = ProjectHelper.getCompanyName(epid);
                String errMsg = TextUtils.isEmpty(epname) ? "该用户已退出当前企业" :
                        String.format(Locale.CHINA, "该用户已退出【%s】企业", epname);
                showErrorView(R.drawable.hint_data_empty, errMsg, false);
            }

            //配置用户信息bean数据
            UserInfoEvent.UserInfoBean userInfoBean = result.userInfoBean;

            // Runs regardless of whether userDetail was null.
            if (userInfoBean != null) {
                //adapter填充数据
                userInfoAdapter.setUserInfos(userInfoBean.getUserInfo());
                //attachment填充数据
                List<AttachmentItem> attachmentInfoList = new ArrayList<>();
                // An empty attachment list hides the view; a non-empty list replaces its contents,
                // but this code does not set it visible.
                if (CollectionUtils.isEmpty(result.userInfoBean.getAttachments())) {
                    attachmentView.setVisibility(View.GONE);
                } else {
                    for (UserInfoEvent.AttachmentsBean bean : result.userInfoBean.getAttachments()) {
                        AttachmentItem data = new AttachmentItem();
                        data.name = bean.getAttachmentName();
                        data.size = bean.getSize();
                        data.type = 2;
                        AddAttachBaseAdapter.BvDocInfo bvDocInfo = new AddAttachBaseAdapter.BvDocInfo();
                        bvDocInfo.filename = bean.getAttachmentName();
                        bvDocInfo.filesize = bean.getSize();
                        bvDocInfo.fileuuid = bean.getAttachmentId();
                        // The extension is derived from the display name, not from the stored file
                        // id.
                        bvDocInfo.extension = FileUtils.getExtension(bean.getAttachmentName());
                        data.source = bvDocInfo;
                        ((List) attachmentInfoList).add(data);
                    }
                    attachmentView.replaceAttachments((List) attachmentInfoList);
                }
            }

        } else if (!result.isExceptionHandled) {
            // Retry is enabled because the failure is not a membership change; failures already
            // handled elsewhere leave the panels unchanged.
            viewState = 2;
            updateViewState();
            showErrorView(R.drawable.hint_net_error, result.getErrMsg(), true);
        }
    }

    /**
     * Dismisses the busy indicator even for the request started in initData without one. Only the
     * first list entry's id is used.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final IMEntity.GetUserInfoListResult result) {
        dismissBusyIndicator();
        if (result.isSucc && !CollectionUtils.isEmpty(result.userInfoList)) {
            rongUserId = result.userInfoList.get(0).userId;
            rongUserInfo = RongUserInfoManager.getInstance().getUserInfo(rongUserId);
            updateFrequentToggle();
            // Completes the click that started the lookup: 1 opens the chat, 3 toggles frequent
            // status using the now-known id.
            if (actionType == 1) {
                RongIM.getInstance().startPrivateChat(this, rongUserId, userDetail != null ? userDetail.realName : "");
            } else if (actionType == 3) {
                if (AppKeyConfig.INSTANCE.frequentContactIds.contains(rongUserId)) {
                    startJobWithBusyIndicator(new RemoveFrequentContactJob(Collections.singletonList(rongUserId)), "正在移除...");
                } else {
                    startJobWithBusyIndicator(new AddFrequentContactJob(Collections.singletonList(rongUserId)), "正在添加...");
                }
            }
            // Cleared so a later lookup with no pending click does nothing extra.
            actionType = 0;
        } else if (!result.isExceptionHandled && !TextUtils.isEmpty(ServerAddrMgr.Instance().get("LubanIMAPServer"))) {
            showToast(result.getErrMsg());
            actionType = 0;
        }
    }

    /**
     * Updates the shared set and the toggle image directly. The FrequentContactChange (true =
     * added) is posted only when the detail is loaded, because the contact is built from it.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final IMEntity.AddFrequentContactResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("添加成功");
            AppKeyConfig.INSTANCE.frequentContactIds.add(rongUserId);
            frequentContactToggle.setImageResource(R.drawable.toggle_button_open);
            if (userDetail != null) {
                OrganizationEntity.FrequentContact frequentContact = new OrganizationEntity.FrequentContact();
                frequentContact.contact = new ContactResponseResult.Contact(userDetail.portraitUuid, userDetail.userName, userDetail.realName);
                EventBus.getDefault().post(new FrequentContactChange(frequentContact, rongUserId, true));
            }
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    /**
     * Mirror of the add handler: removes the id from the shared set and posts the change with
     * false.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final IMEntity.RemoveFrequentContactResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("移除成功");
            AppKeyConfig.INSTANCE.frequentContactIds.remove(rongUserId);
            frequentContactToggle.setImageResource(R.drawable.toggle_button_close);
            if (userDetail != null) {
                OrganizationEntity.FrequentContact frequentContact = new OrganizationEntity.FrequentContact();
                frequentContact.contact = new ContactResponseResult.Contact(userDetail.portraitUuid, userDetail.userName, userDetail.realName);
                EventBus.getDefault().post(new FrequentContactChange(frequentContact, rongUserId, false));
            }
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    /**
     * Builds a join point from the static part and the two arguments, then hands it straight to
     * the aspect's logBefore.
     */
    private void collectAddLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(traceStaticPart, this, this, functionGroup, function);
        UserOperLogAspect.getInstance().logBefore(joinPoint, functionGroup, function);
    }

    /**
     * Set once in the static initializer below, before any instance exists.
     */
    private static JoinPoint.StaticPart traceStaticPart;

    static {
        ajc$preClinit();
    }

    /**
     * Creates the static part describing collectAddLog's signature (class, name, two String
     * parameters, void return) for collectAddLog to use.
     */
    private static void ajc$preClinit() {
        Factory b_ = new Factory("UserDetailActivity.java", com.selroria.libim.ui.activity.UserDetailActivity.class);
        traceStaticPart = b_.makeSJP("method-execution", b_.makeMethodSig("2", "collectAddLog", "com.selroria.libim.ui.activity.UserDetailActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 472);
    }

}
