/*
 * Runs the app's main tabbed screen. A bottom bar switches among tab fragments that are cached and
 * added to one container, then only shown or hidden. Push-notification bundles and web-launch
 * extras are routed to feature services found through ServiceLocator. Once silent login has
 * finished, it starts background jobs and chains EventBus results to bring up RongIM: app key,
 * then cross token, then Rong token, then connect. After that, listeners filter and tag group and
 * private messages by enterprise using the IMGroupInfo table. State shared across these paths
 * lives in fragmentCache and currentFragmentType, in AppKeyConfig.INSTANCE (app key and Rong
 * access token), and in locationParam, which the one-shot location fix fills before the
 * recommendation popup reads it.
 */
package com.selroria.myluban.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.permission.NewFeatureGuide;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.login.SilentLoginMgr;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lib_lbim.business.statistics.StatisticsFragment;
import com.selroria.libim.job.GetCrossTokenJob;
import com.selroria.libim.job.GetEntpOrgListJob;
import com.selroria.libim.job.GetRongAppKeyJob;
import com.selroria.libim.job.GetRongTokenJob;
import com.selroria.libim.job.LeaveGroupJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.jobparam.UserExtra;
import com.selroria.libim.ui.fragment.OrganizationFragment;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.events.GetCoDetailShareEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.LocationEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.libmodulebridge.events.NotifiCoInfoEvent;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.libmodulebridge.module.service.IDisclosureService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.libmodulebridge.module.service.INoticeService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.myluban.commonui.view.HomeBottomNavBar;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.workspace.WorkspaceFragment;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.IMConversationUnreadNumInfo;
import com.selroria.mylubancommon.database.IMConversationUnreadNumInfoDao;
import com.selroria.mylubancommon.database.IMGroupInfo;
import com.selroria.mylubancommon.database.IMGroupInfoDao;
import com.selroria.mylubancommon.events.ChangeEnterpriseUpdateEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.network.PushNotification.PushConfigFile;
import com.selroria.mylubancommon.network.PushNotification.PushService;
import com.selroria.mylubancommon.offline.data.CheckResDataUpdateJob;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;
import com.selroria.mylubancommon.router.service.IRNService;

import de.greenrobot.event.EventBus;

import org.PendingSyncHelper;
import org.ServiceLocator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.cache.OrgTreeCache;
import app.cache.SessionCache;
import app.cache.TokenStore;
import app.compinfo.BVPhoneTool;
import app.location.RecommendDeptPopup;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util.AppConfig;
import app.util.AppPrefs;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjectHelper;
import app.util2.Logger;
import aspect.log.HomePageLogAspect;
import news.ActivityEventBus;
import im.enterprise.GroupUserPortraitJob;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import web.WebLaunchParams;
import strings.AppStrings;
import feature.FeatureToggle;
import rong.AppKeyConfig;
import core.AppContext;

public class HomeActivity extends HiltMyLubanActivity implements ActivityEventBus.UnreadCountListener, ActivityEventBus.CompanyNewsListener {

    /**
     * Called from the ChangeEnterpriseUpdateEvent handler after a successful switch. It refreshes
     * every tab and both badges for the new enterprise, then restarts the Rong chain. With no app
     * key stored yet, it starts GetRongAppKeyJob, whose result handler stores the key and starts
     * the cross-token job itself. With a key already present, it goes straight to
     * GetCrossTokenJob, so the key is not fetched twice. The organization list is also fetched
     * again for the new enterpriseId.
     */
    public void onEnterpriseSwitched() {
        Toast.makeText(this, "切换企业成功", Toast.LENGTH_SHORT).show();
        IIMService imService = ServiceLocator.getIMService();
        if (imService != null) {
            imService.connectIm();
        }
        refreshOfflineBadge();
        requestWelcomePic();
        refreshWorkspace();
        refreshApplication();
        // False here, whereas the Rong connect callback calls refreshOrganization(true) once a
        // session is up.
        refreshOrganization(false);
        refreshUnreadBadge();

        if (AppKeyConfig.INSTANCE.appKey == null) {
            startJob(new GetRongAppKeyJob());
        } else {
            startJob(new GetCrossTokenJob());
        }
        startJob(new GetEntpOrgListJob(new OrganizationEntity.GetEntpOrgListParam(UserSession.getInstance().enterpriseId, false)));
    }

    @Override
    protected boolean isEnableDbClickBack2Exit() {
        return true;
    }

    /**
     * Looked up in bindView. switchFragment, initView and both badge methods dereference it, so
     * they must not run before bindView has set it.
     */
    public HomeBottomNavBar bottomNavBar;
    /**
     * Holds one fragment per tab type, filled lazily by getOrCreateFragment. Entries are never
     * removed, so every lookup for a type returns the same instance for the activity's lifetime,
     * including an empty placeholder Fragment stored when a service was missing.
     */
    private Map<HomeBottomNavBar.FragmentType, Fragment> fragmentCache = new HashMap<>();
    /**
     * Starts at WORKSPACE. switchFragment hides the fragment for this value before overwriting it,
     * so it must always name a type that getOrCreateFragment can supply.
     */
    private HomeBottomNavBar.FragmentType currentFragmentType = HomeBottomNavBar.FragmentType.FRAGMENT_WORKSPACE;
    /**
     * Replaced by a new popup each time a successful LocationResult arrives. The click listeners
     * read this field rather than a local.
     */
    private RecommendDeptPopup dynamicGroupPopup;
    /**
     * Made visible while the recommendation popup is showing, and hidden again 500 ms after the
     * popup is dismissed.
     */
    private View coverView;
    /**
     * Stays null when the GPS preference is off, which is why onStop and onDestroy check it before
     * use.
     */
    private AMapLocationClient locationClient;
    /**
     * Written by the location callback with province, city and district, then passed to the job
     * and later to RecommendDeptPopup. A popup opened before any fix would receive null.
     */
    private LocationEvent.LocationParam locationParam;
    /**
     * Created at most once in initRongIM, so repeated Rong setups do not register duplicate
     * observers. It is removed in onDestroy.
     */
    private IUnReadMessageObserver unreadObserver;
    /**
     * PRIVATE, GROUP and SYSTEM. Assigned in initView and reused for the unread observer and for
     * every conversation-list query, so all three stay scoped to the same types.
     */
    private Conversation.ConversationType[] conversationTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initStartupTasks();
        initLoggedInState();

        // The RN service is optional; its cache is cleared only when ServiceLocator returns one.
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            rnService.clearCache();
        }
    }

    private void initStartupTasks() {
        // The offline-record reminder waits 2000 ms on the UI thread, while the location request
        // starts immediately.
        ThreadUtils.runOnUiThreadDelayed(this::showOfflineRemind, 2000L);
        startLocationLocate();
    }

    /**
     * 登录成功后执行的初始化操作，包括关联数据、注册回调、启动同步等。
     */
    private void initLoggedInState() {
        // Returns with nothing started while silent login is still in progress. The
        // LoginStateEvent handler calls this method again on success, so this is the entry point
        // for both paths.
        if (!SilentLoginMgr.Instance().isLoginFinished()) {
            return;
        }
        // Starts the news callbacks, BIM sync, welcome picture, Rong app key (the first link of
        // the IM chain) and organization list for the session's enterpriseId.
        registerNewsCallbacks();
        startBimSync();
        requestWelcomePic();
        startJob(new GetRongAppKeyJob());
        startJob(new GetEntpOrgListJob(new OrganizationEntity.GetEntpOrgListParam(UserSession.getInstance().enterpriseId, false)));
        {
            // refreshHeader runs only when the IM service supplied a real OrganizationFragment; an
            // empty placeholder Fragment fails the instanceof check and is skipped.
            Fragment orgFragment = getOrCreateFragment(HomeBottomNavBar.FragmentType.FRAGMENT_ORGANIZATION);
            if (orgFragment instanceof OrganizationFragment) {
                ((OrganizationFragment) orgFragment).refreshHeader();
            }
        }
        // SaaS builds skip the password-expiry check and the push-service configuration.
        if (!AppConfig.isSaas()) {
            checkPasswordExpired();
            updatePushConfig();
        }
    }

    private void checkPasswordExpired() {
        startJob(new CheckPasswordExpiredJob());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CheckPasswordExpiredResult result) {
        // getExpired() is a Boolean, so it is null-checked before unboxing. A result without the
        // flag shows nothing instead of throwing.
        if (result.isSucc && result.getExpired() != null && result.getExpired()) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("您的密码已超过规定时间，为了安全请及时修改")
                    .setPositiveButton("去修改", this::openPasswordModify)
                    .setNegativeButton("取消", null)
                    .show().setCanceledOnTouchOutside(true);
        }
    }

    private void openPasswordModify(DialogInterface dialog, int which) {
        // Has the DialogInterface.OnClickListener shape so it can be passed as a method reference.
        // It opens the password screen through the router path and ignores both arguments.
        router.Router.getInstance().build("/Main/ModifyPasswordActivity").navigation(this);
    }

    private void registerNewsCallbacks() {
        // The activity is registered, and the current enterprise id is set, before the
        // company-news request is posted, so onCompanyNews can receive the response.
        ActivityEventBus.getInstance().register(this);
        ActivityEventBus.getInstance().setCurrentEnterpriseId(UserSession.getInstance().getEnterpriseId());
        ActivityEventBus.getInstance().postCompanyNews(new DocTrendEntity.CompanyNewsArg());
    }

    @Override
    protected void bindView() {
        // Adds each tab fragment to content_container and hides it, so later tab changes only
        // toggle visibility and keep each fragment's state. The starting tab is STATISTICS when
        // FeatureToggle is on, and APPLICATION otherwise. Each block commits its own transaction.
        setContentView(R.layout.activity_bvmain);
        bottomNavBar = (HomeBottomNavBar) getViewById(R.id.view_home_nav_bar);
        coverView = getViewById(R.id.v_cover_main);

        if (FeatureToggle.isEnabled()) {
            // switchFragment adds the statistics fragment. Because currentFragmentType is still
            // WORKSPACE at this point, its hide step also creates and caches the workspace
            // fragment without adding it to the container.
            switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_STATISTICS);
            HomeBottomNavBar.FragmentType type = HomeBottomNavBar.FragmentType.FRAGMENT_APPLICATION;
            // The statistics branch never added the application fragment, so it is added here
            // already hidden.
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, getOrCreateFragment(type)).hide(getOrCreateFragment(type)).commit();
        } else {
            switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_APPLICATION);
        }

        {
            HomeBottomNavBar.FragmentType type = HomeBottomNavBar.FragmentType.FRAGMENT_MINE;
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, getOrCreateFragment(type)).hide(getOrCreateFragment(type)).commit();
        }
        {
            HomeBottomNavBar.FragmentType type = HomeBottomNavBar.FragmentType.FRAGMENT_MESSAGE;
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, getOrCreateFragment(type)).hide(getOrCreateFragment(type)).commit();
        }
        {
            HomeBottomNavBar.FragmentType type = HomeBottomNavBar.FragmentType.FRAGMENT_ORGANIZATION;
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, getOrCreateFragment(type)).hide(getOrCreateFragment(type)).commit();
        }
        {
            // The workspace fragment may already sit in fragmentCache from the first
            // switchFragment call's hide step, but only this unconditional add places it in the
            // container.
            HomeBottomNavBar.FragmentType type = HomeBottomNavBar.FragmentType.FRAGMENT_WORKSPACE;
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, getOrCreateFragment(type)).hide(getOrCreateFragment(type)).commit();
        }
    }

    @Override
    protected void initView() {
        // Mirrors currentFragmentType into the bar; by now it holds whichever tab switchFragment
        // last selected.
        bottomNavBar.setFragmentType(currentFragmentType);
        // Dragging away the message badge clears unread state both in RongIM and in the local
        // unread table.
        bottomNavBar.setOnMessagePointDragListener(this::clearUnreadMessages);
        bottomNavBar.setOnTabClickListener(new HomeBottomNavBar.OnTabClickListener() {
            @Override
            public void onTabClick(int tabId) {
                switch (tabId) {
                    case R.id.tab_workspace: {
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_WORKSPACE);
                        break;
                    }
                    case R.id.tab_application: {
                        // collectLog runs only when arriving from another tab, so repeated taps on
                        // the application tab do not log again.
                        if (currentFragmentType != HomeBottomNavBar.FragmentType.FRAGMENT_APPLICATION) {
                            collectLog();
                        }
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_APPLICATION);
                        break;
                    }
                    case R.id.tab_statistics: {
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_STATISTICS);
                        break;
                    }
                    case R.id.tab_message: {
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_MESSAGE);
                        break;
                    }
                    case R.id.tab_organization: {
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_ORGANIZATION);
                        break;
                    }
                    case R.id.tab_mine: {
                        // The guide keyed by "is_first_enter_setting" is requested before the
                        // switch, so it appears over the mine tab.
                        NewFeatureGuide.getInstance().showNewFunctionGuide(
                                "is_first_enter_setting",
                                R.layout.newfunction_gravity_account_set);
                        switchFragment(HomeBottomNavBar.FragmentType.FRAGMENT_MINE);

                        // Fetches the same cached instance that switchFragment just showed and
                        // passes it to the BIM service; without that service, only the switch
                        // happens.
                        Fragment fragment = getOrCreateFragment(HomeBottomNavBar.FragmentType.FRAGMENT_MINE);
                        IBimService bimService = ServiceLocator.getBimService();
                        if (bimService != null) {
                            bimService.showFragment(fragment);
                        }
                        break;
                    }
                }
            }
        });

        // The launch intent is handled exactly like later intents delivered to onNewIntent: web or
        // security extras first, then the push bundle.
        handleSecurityIntent(getIntent());
        handlePushBundle(getIntent());

        // Must be set before initRongIM registers the unread observer and before either
        // conversation-list query runs.
        conversationTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM};
    }

    /**
     * Builds a load job for coid through the BIM service and runs it. When the service is absent,
     * nothing happens.
     */
    public void openBimProject(String coid) {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            ParamJob job = bimService.createLoadJob(coid);
            startJob(job);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSecurityIntent(intent);
        handlePushBundle(intent);
        // A requested tab equal to the current one is ignored, so switchFragment never hides and
        // shows the same fragment.
        HomeBottomNavBar.FragmentType fragmentType = (HomeBottomNavBar.FragmentType) intent.getSerializableExtra("key_fragment_type");
        if (fragmentType != null && fragmentType != currentFragmentType) {
            switchFragment(fragmentType);
        }
    }


    /**
     * Used by the C- push keys. It asks the BIM service for an upload job for coid and runs it,
     * and does nothing without the service.
     */
    private void openCollaboration(String coid) {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            ParamJob job = bimService.createUploadJob(coid);
            startJob(job);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recounts pending offline records on every resume, so records submitted on other screens
        // clear the mine-tab dot.
        refreshOfflineBadge();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the one-shot location request when the screen leaves view; the client itself is
        // released in onDestroy.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationClient != null) {
            locationClient.onDestroy();
        }
        ActivityEventBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);

        // Removes the unread observer added in initRongIM and clears the send listener set in
        // connectRongIM. The interceptor, receive listener and info providers are not reset here.
        if (unreadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unreadObserver);
        }

        RongIM.getInstance().setSendMessageListener(null);
    }

    /**
     * Returns the cached fragment for a type, creating it on first use. The message, organization
     * and mine tabs come from optional services; when the service is missing, an empty Fragment is
     * created and cached instead. That placeholder stays for the activity's lifetime even if the
     * service becomes available later. The created instance is cached before returning, which lets
     * switchFragment use the cache to decide whether a fragment still needs adding.
     */
    private Fragment getOrCreateFragment(HomeBottomNavBar.FragmentType fragmentType) {
        Fragment fragment = fragmentCache.get(fragmentType);
        if (fragment == null) {
            switch (fragmentType) {
                case FRAGMENT_WORKSPACE: {
                    fragment = WorkspaceFragment.Companion.create();
                    break;
                }
                case FRAGMENT_APPLICATION: {
                    fragment = HomeFragment.newInstance();
                    break;
                }
                case FRAGMENT_STATISTICS: {
                    fragment = StatisticsFragment.newInstance();
                    break;
                }
                case FRAGMENT_MESSAGE: {
                    IIMService imService = ServiceLocator.getIMService();
                    if (imService == null) {
                        fragment = new Fragment();
                        break;
                    }
                    fragment = imService.getConversationFragment();
                    break;
                }
                case FRAGMENT_ORGANIZATION: {
                    IIMService imService = ServiceLocator.getIMService();
                    if (imService == null) {
                        fragment = new Fragment();
                        break;
                    }
                    fragment = imService.getContactFragment();
                    break;
                }
                case FRAGMENT_MINE: {
                    IBimService iBimService2 = ServiceLocator.getBimService();
                    if (iBimService2 == null) {
                        fragment = new Fragment();
                        break;
                    }
                    fragment = iBimService2.getSecondaryFragment();
                    break;
                }
            }
            fragmentCache.put(fragmentType, fragment);
        }
        return fragment;
    }

    /**
     * Switches the visible tab. The fragment of the previous currentFragmentType goes through hide
     * and the requested one through show, so currentFragmentType may be updated only after the
     * transaction is built, never before.
     */
    private void switchFragment(HomeBottomNavBar.FragmentType fragmentType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only a fragment not yet in fragmentCache is passed to add. getOrCreateFragment then caches
        // it, so later switches to the same type skip this step.
        if (fragmentCache.get(fragmentType) == null) {
            transaction.add(R.id.content_container, getOrCreateFragment(fragmentType));
        }
        // Example: going from MESSAGE to MINE hides the cached conversation fragment and shows the
        // mine fragment in one commit, then records MINE as current.
        transaction.hide(getOrCreateFragment(currentFragmentType)).show(getOrCreateFragment(fragmentType)).commit();
        currentFragmentType = fragmentType;
        // Keeps the bar's highlighted tab in step with currentFragmentType, including switches
        // requested by onNewIntent rather than tab clicks.
        bottomNavBar.setFragmentType(fragmentType);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Copies the fetched collaboration fields into a BVCollaborationInfo for the shared
     * pushCollaborationInfo path. A failed fetch shows a long toast and sends nothing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NotifiCoInfoEvent.NotifiCoInfoRes event) {
        if (event.isSucc) {
            CollaborationEntity.BVCollaborationInfo info = new CollaborationEntity.BVCollaborationInfo();
            info.coid = event.coid;
            info.isCollaborator = event.coInfo.isCollaborator;
            info.url = event.coInfo.url;
            info.isSign = event.coInfo.isSign;
            info.status = event.coInfo.status;
            info.name = event.coInfo.name;
            pushCollaborationInfo(info);
        } else {
            Toast.makeText(this, "获取推送消息失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both collaboration result handlers end here. The assembled info goes to the BIM service's
     * removeCollaboration, and nothing happens if the service is absent.
     */
    private void pushCollaborationInfo(CollaborationEntity.BVCollaborationInfo info) {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            bimService.removeCollaboration(info);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GetCoDetailShareEvent event) {
        if (event.isSucc) {
            GetCoDetailShareEvent.CoShareDetails data = event.result;
            CollaborationEntity.BVCollaborationInfo info = new CollaborationEntity.BVCollaborationInfo();
            info.coid = data.coid;
            info.isCollaborator = data.isCollaborator;
            info.url = data.url;
            info.isSign = data.isSign;
            info.status = data.status;
            info.name = data.name;
            pushCollaborationInfo(info);
        } else {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnreadCount(int newNumber) {
    }

    @Override
    public void onCompanyNews(DocTrendEntity.CompanyNewsRes res) {
    }

    //检查是否需要更新推送服务配置
    private void updatePushConfig() {
        // Compares the current user and realtime push address with the last_user extra and the
        // address PushConfigFile saved last time, restarting the push service when either changed.
        String curUserName = AppPrefs.getLastUserInfo().getUserName();
        String lastUserName = getIntent().getStringExtra("last_user");
        String curPushAddr = ServerAddrMgr.Instance().get("msgPushRealtime");
        String lastPushAddr = PushConfigFile.getPushAddr(this);

        // Without a current user name or realtime address, nothing is stopped, saved or started.
        if (curUserName == null || curPushAddr == null) {
            return;
        }

        //用户不一致或者推送服务器地址不⼀致，则先关闭推送服务
        if ((!TextUtils.isEmpty(lastUserName) && !lastUserName.equals(curUserName))
                || (!TextUtils.isEmpty(lastPushAddr) && !curPushAddr.equals(lastPushAddr))) {
            PushService.stop(AppContext.getContext());
        }

        // Both addresses are saved before start is called, so the restarted service reads the
        // current ones.
        PushConfigFile.setPushAddr(this, ServerAddrMgr.Instance().get("msgPushRealtime"));
        PushConfigFile.setPullOfflineMessageAddr(this, ServerAddrMgr.Instance().get("msgPush"));
        PushService.start(AppContext.getContext(), false);
    }

    private void showOfflineRemind() {
        // Uploading points are reset before counting, so the counts reflect the state after the
        // reset.
        ProjectHelper.resetUploadingPoints();
        final PendingSyncHelper.PendingCount pc = PendingSyncHelper.pendingCount();

        int offlinePatrolCount = pc.patrolCount;
        final int offlineSecurityCount = pc.securityCount;
        final int offlineQualityCount = pc.qualityCount;

        int textFileCount = pc.total();
        // Defaults to true, so the reminder shows unless the preference was stored as false.
        boolean isReminded = AppPrefs.getBooleanValue("offline_task_undispose_is_remind", true);
        if (textFileCount > 0 && isReminded) {
            // Logs one reminder per category with a nonzero count before showing a single dialog
            // with the total.
            if (offlinePatrolCount > 0) {
                collectLogOfflineRecordRemind("巡检");
            }

            if (offlineSecurityCount > 0) {
                collectLogOfflineRecordRemind("安全");
            }

            if (offlineQualityCount > 0) {
                collectLogOfflineRecordRemind("质量");
            }

            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(String.format("您有%s条离线记录未提交", textFileCount + ""))
                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IMineService mineService = ServiceLocator.getMineService();
                            // Passes only one record type to deleteOfflineRecords, in the order
                            // security, quality, patrol. Example: security 0, quality 3, patrol 2
                            // selects the quality type.
                            if (offlineSecurityCount > 0) {
                                mineService.deleteOfflineRecords(OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_SECURITY_INSPECT);
                            } else if (offlineQualityCount > 0) {
                                mineService.deleteOfflineRecords(OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_QUALITY_INSPECT);
                            } else if (offlinePatrolCount > 0) {
                                mineService.deleteOfflineRecords(OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_PATROL);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show().setCanceledOnTouchOutside(true);
        }
        // Runs whether or not the dialog appeared, so the mine dot always matches the current
        // pending total.
        refreshOfflineBadge();
    }

    private void refreshOfflineBadge() {
        // Any pending offline record, counted by PendingSyncHelper, turns on the mine-tab dot.
        int offlineRecordCount = PendingSyncHelper.pendingTotal();
        bottomNavBar.setMinePointVisible(offlineRecordCount > 0);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CheckResDataUpdateJob.CheckResUpdateRes result) {
        // The dot shows when either a resource update exists or offline records are pending, so a
        // result without updates still keeps it for pending records.
        bottomNavBar.setMinePointVisible(result.hasResUpdate || PendingSyncHelper.pendingTotal() > 0);
    }

    /**
     * Handles two independent intent inputs. Web-launch params open a BIM project only for the
     * current enterprise. The token store's two values, when both are present, open an inspection
     * detail screen.
     */
    private void handleSecurityIntent(Intent intent) {
        WebLaunchParams params = (WebLaunchParams) intent.getSerializableExtra("key_web_param");
        // A project from another enterprise is ignored rather than opened under the current
        // session.
        if (params != null && params.enterpriseId == UserSession.getInstance().getEnterpriseId()) {
            openBimProject(params.coId);
        }

        // Returning before the token store is read leaves both values in place for a later call.
        ISecurityService iSecurityService = ServiceLocator.getSecurityService();
        if (iSecurityService == null) {
            return;
        }
        // 等到最后消费掉
        TokenStore tokenStorage = TokenStore.INSTANCE;
        String moduleUUID = tokenStorage.getAccessToken();
        String specId = tokenStorage.getRefreshToken();

        // Both stored values must be non-empty; otherwise nothing is opened or cleared.
        if (TextUtils.isEmpty(moduleUUID) || TextUtils.isEmpty(specId)) {
            return;
        }

        // "1" opens the detail under the security category and "2" under quality, with specId
        // passed through. Any other value opens nothing but still reaches the clearing step.
        switch (moduleUUID) {
            case "1":
                iSecurityService.enterInspectDetailActivity(this, ModuleManager.ModuleCategory.security.name(), specId);
                break;
            case "2":
                iSecurityService.enterInspectDetailActivity(this, ModuleManager.ModuleCategory.quality.name(), specId);
                break;
            default:
                break;
        }
        // The values are cleared only while this activity is in the foreground, so a call made in
        // the background leaves them to be handled by a later intent.
        if (AppContext.isActivityForeground(this)) {
            tokenStorage.setAccessToken(null);
            tokenStorage.setRefreshToken(null);
        }
    }

    /**
     * Routes a notification bundle by its "push_fk" key to the matching service or web page. Keys
     * sharing a letter prefix share a branch, and an unrecognised key shows an upgrade toast. Each
     * branch checks its own required extras and skips quietly when they are missing or the service
     * is absent.
     */
    private void handlePushBundle(Intent intent) {
        Bundle bundle = intent.getBundleExtra("msg_info");
        if (bundle == null) {
            return;
        }

        String keyFlag = bundle.getString("push_fk");
        switch (keyFlag) {
            case "A-1":
            case "A-2":
            case "A-3":
            case "A-4": {
                // Both processId and processName must be non-empty before the collaboration
                // service is updated.
                if (!TextUtils.isEmpty(bundle.getString("processId")) && !TextUtils.isEmpty(bundle.getString("processName"))) {
                    ICoService iWorkService = ServiceLocator.getCoService();
                    if (iWorkService != null) {
                        iWorkService.updateCoInfo(bundle.getString("processId"), bundle.getString("processName"));
                    }
                }
                break;
            }
            case "B-1":
            case "B-2": {
                // Bundle.getLong and getInt return 0 when a key is absent, so a missing task_time
                // or ppid reaches the BIM service as 0.
                Long time = bundle.getLong("task_time");
                ProjInfo mInfo = new ProjInfo();
                mInfo.deptId = bundle.getString("dept_id");
                mInfo.deptName = bundle.getString("dept_name");
                mInfo.ppid = bundle.getInt("ppid");
                IBimService iBimService = ServiceLocator.getBimService();
                if (iBimService != null) {
                    iBimService.updateProjectTime(mInfo, time);
                }
                break;
            }
            case "C-1":
            case "C-2":
            case "C-3": {
                // Only a null co_id is rejected; an empty string still starts the upload job.
                if (bundle.getString("co_id") != null) {
                    openCollaboration(bundle.getString("co_id"));
                }
                break;
            }
            case "D-1":
            case "D-2":
            case "D-3":
                if (!TextUtils.isEmpty(bundle.getString("disclosureId"))) {
                    IDisclosureService disclosService = ServiceLocator.getDisclosureService();
                    if (disclosService != null) {
                        disclosService.showDisclosure(bundle.getString("disclosureId"), bundle.getString("disclosureName"));
                    }
                }
                break;
            case "E-1":
                // getInt returns 0 for an absent node_id, so only an explicitly stored -1 is
                // rejected here.
                if (!TextUtils.isEmpty(bundle.getString("par_id")) && bundle.getInt("node_id") != -1) {
                    IBossService bossService = ServiceLocator.getBossService();
                    if (bossService != null) {
                        bossService.submitProblem(bundle.getString("par_id"), bundle.getInt("node_id"), bundle.getString("node_name"));
                    }
                }
                break;
            case "F-1":
                // The marker id is read from the "maker_id" key and passed unchecked with the
                // co_id to deleteProblem.
                if (bundle.getString("co_id") != null) {
                    String workId = bundle.getString("co_id");
                    int markerId = bundle.getInt("maker_id");
                    IBossService bossService = ServiceLocator.getBossService();
                    if (bossService != null) {
                        bossService.deleteProblem(workId, markerId);
                    }
                }
                break;
            case "G-1":
            case "G-2":
            case "G-3":
            case "G-4":
                if (!TextUtils.isEmpty(bundle.getString("processId")) && !TextUtils.isEmpty(bundle.getString("processName"))) {
                    ISecurityService iSecurityService = ServiceLocator.getSecurityService();
                    if (iSecurityService != null) {
                        // Same check and call as the QUALITY- keys below; the two differ only in
                        // the module category passed.
                        iSecurityService.enterReformDetailActivity(bundle.getString("processId"), bundle.getString("processName"), ModuleManager.ModuleCategory.security.name());
                    }
                }
                break;
            case "H-1":
                if (!TextUtils.isEmpty(bundle.getString("noticeId"))) {
                    INoticeService iNoticeService = ServiceLocator.getNoticeService();
                    if (iNoticeService != null) {
                        iNoticeService.markNoticeRead(bundle.getString("noticeId"));
                    }
                }
                break;
            case "QUALITY-1":
            case "QUALITY-2":
            case "QUALITY-3":
            case "QUALITY-4":
                if (!TextUtils.isEmpty(bundle.getString("processId")) && !TextUtils.isEmpty(bundle.getString("processName"))) {
                    ISecurityService iSecurityService = ServiceLocator.getSecurityService();
                    if (iSecurityService != null) {
                        iSecurityService.enterReformDetailActivity(bundle.getString("processId"), bundle.getString("processName"), ModuleManager.ModuleCategory.quality.name());
                    }
                }
                break;
            case "deviceManagement_1":
                if (!TextUtils.isEmpty(bundle.getString("sphere_id"))) {
                    // Device-management keys map to sphere page types 1 and 2, both passing the
                    // sphere id as an id parameter.
                    openSphereWeb(1, "&id=" + bundle.getString("sphere_id"));
                }
                break;
            case "deviceManagement_2":
                if (!TextUtils.isEmpty(bundle.getString("sphere_id"))) {
                    openSphereWeb(2, "&id=" + bundle.getString("sphere_id"));
                }
                break;
            case "newSecurityCheck_1":
            case "newSecurityCheck_2":
            case "newSecurityCheck_3":
            case "newSecurityCheck_4":
            case "newSecurityCheck_5":
            case "newQualityCheck_1":
            case "newQualityCheck_2":
            case "newQualityCheck_3":
            case "newQualityCheck_4":
            case "newQualityCheck_5":
                if (!TextUtils.isEmpty(bundle.getString("sphere_id")) && !TextUtils.isEmpty(bundle.getString("sphere_module_type"))) {
                    // All check keys 1 to 5 share sphere page type 3 and require both the serial
                    // id and module type. Example: id "9" and type "q" give
                    // "&serialNum=9&moduleType=q".
                    openSphereWeb(3, "&serialNum=" + bundle.getString("sphere_id") + "&moduleType=" + bundle.getString("sphere_module_type"));
                }
                break;
            case "newQualityCheck_6":
            case "newSecurityCheck_6": {
                String buildType = bundle.getString("sphere_build_type");
                String deptId = bundle.getString("sphere_dept_id");
                String moduleType = bundle.getString("sphere_module_type");
                String nodeId = bundle.getString("sphere_node_id");
                // Check key 6 builds type 4 without emptiness checks. Example: b, d, m, n give
                // "&buildType=b&deptId=d&moduleType=m&nodeId=n".
                String intentStr = "&buildType=" + buildType + "&deptId=" + deptId + "&moduleType=" + moduleType + "&nodeId=" + nodeId;
                openSphereWeb(4, intentStr);
                break;
            }
            default: {
                ToastUtils.showShort("当前版本暂不支持该通知类型，请升级新版后体验");
                break;
            }
        }
    }

    private void openSphereWeb(int type, String intentStr) {
        // intentStr must begin with "&" because it is appended after the type parameter. Example:
        // type 2 with "&id=7" opens res-baseurl + "/sphere-h5/#/safety/details?type=2&id=7".
        router.Router.getInstance().build("/common/BusinessWebActivity")
                .withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/details?type=" + type + intentStr)
                .navigation();
    }

    private void startBimSync() {
        // Runs the BIM service's sync job once per login path; without the service, nothing is
        // synced.
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            ParamJob job = bimService.createSyncJob();
            startJob(job);
        }
    }

    private void startLocationLocate() {

        // With the GPS preference off, no client is created and locationClient stays null.
        if (!AppPrefs.isGpsButtonOpen()) {
            return;
        }

        // Built on the application context, so the location client does not hold a reference to
        // this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null) {
                    return;
                }

                int errorCode = aMapLocation.getErrorCode();
                // AMap reports success as error code 0; on any other code the fix is dropped and
                // no job runs.
                if (errorCode == 0) {
                    String provinceName = aMapLocation.getProvince();
                    String cityName = aMapLocation.getCity();
                    String countyName = aMapLocation.getDistrict();
                    // A new param object replaces the old one, so the popup later receives the
                    // names from the latest fix.
                    locationParam = new LocationEvent.LocationParam();
                    locationParam.provinceName = provinceName;
                    locationParam.cityName = cityName;
                    locationParam.countyName = countyName;

                    IBimService bimService = ServiceLocator.getBimService();
                    if (bimService != null) {
                        ParamJob job = bimService.createLocationJob(locationParam);
                        startJob(job);
                    }
                }
            }
        });

        AMapLocationClientOption option = new AMapLocationClientOption();
        // A one-shot request: after one fix the client stops reporting, so at most one location
        // job starts per request.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);

        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LocationEvent.LocationResult result) {
        // A successful location job result shows the recommended-group popup; failures are dropped
        // silently.
        if (result.isSucc) {
            final Common.DynamicGroup dg = result.dynamicGroup;
            showDynamicGroupPopup(dg);
        }
    }

    private void showDynamicGroupPopup(Common.DynamicGroup dg) {
        // Creates a new popup for each result and attaches the dismiss, item and close listeners.
        dynamicGroupPopup = new RecommendDeptPopup(this, locationParam, dg);
        dynamicGroupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cover is hidden 500 ms after the popup is dismissed, not immediately.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }
        });
        // Shows the popup centred on rlyt_main and reveals the cover view behind it.
        if (dynamicGroupPopup != null && !dynamicGroupPopup.isShowing()) {
            View view = findViewById(R.id.rlyt_main);
            dynamicGroupPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            coverView.setVisibility(View.VISIBLE);
        }
        dynamicGroupPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dynamicGroupPopup.dismiss();
                // Without any available main-page module, the chosen group is not applied and only
                // a toast appears.
                if (ModuleManager.getInstance().getAvailableMainPageModules().isEmpty()) {
                    Toast.makeText(HomeActivity.this, "模块授权丢失，请联系管理员", Toast.LENGTH_SHORT).show();
                } else {
                    // The clicked position selects an entry of dg.list whose key looks up the
                    // OrgInfo in OrgTreeCache. That org becomes the current one before
                    // MainActivity opens.
                    OrgInfo orgInfo = (OrgInfo) OrgTreeCache.INSTANCE.getOrgById().get(dg.list.get(position).key);
                    SessionCache.getInstance2().setCurrentOrg(orgInfo);
                    router.Router.getInstance().build("/Main/MainActivity").navigation();
                }
            }
        });

        dynamicGroupPopup.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicGroupPopup.dismiss();
            }
        });

    }

    private void requestWelcomePic() {

        // The result arrives in the GetWelcomeActivityPicResult handler, which saves picture ids
        // and downloads the files.
        startJob(new GetWelcomeActivityPicJob());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GetWelcomeActivityPicEntity.GetWelcomeActivityPicResult result) {
        // Proceeds only for a successful result with a non-null logo list; null entries inside the
        // list are skipped.
        if (result.isSucc
                && result.pic != null
                && result.pic.logoList != null) {

            String pic1 = "";
            String pic2 = "";
            String pic3 = "";

            List<GetWelcomeActivityPicEntity.Pic> list = result.pic.logoList;

            for (GetWelcomeActivityPicEntity.Pic info : list) {
                if (info == null) {
                    continue;
                }

                // Types 1, 2 and 3 fill the three slots; a later entry of the same type overwrites
                // the earlier uuid.
                switch (info.type) {
                    case 1:
                        pic1 = info.uuid;
                        break;
                    case 2:
                        pic2 = info.uuid;
                        break;
                    case 3:
                        pic3 = info.uuid;
                        break;
                }

                // Every non-null entry is downloaded, including types that fill no slot.
                downloadWelcomePic(info.uuid);
            }

            // Empty slots are saved as the text "null". Example: a list holding only type 2 with
            // uuid "x" saves ("null", "x", "null").
            if (TextUtils.isEmpty(pic1)) {
                pic1 = "null";
            }

            if (TextUtils.isEmpty(pic2)) {
                pic2 = "null";
            }

            if (TextUtils.isEmpty(pic3)) {
                pic3 = "null";
            }

            AppPrefs.saveAppPics(pic1, pic2, pic3);
        }
    }

    private void downloadWelcomePic(final String uuid) {

        // Empty uuids are skipped, since they would produce a file named only ".png".
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // 如果本地已经有这个图片，不需要下载
        String filePath = StorageHelper.getCurrentDirPath() + File.separator + uuid + ".png";
        File iconFile = new File(filePath);
        if (iconFile.exists()) {
            return;
        }

        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = uuid;
        // Download targets the same uuid.png path that the existence check above uses, so a
        // finished download is not repeated.
        BVPhoneTool.startFileDownload(fileKeyInfo, filePath, "欢迎页图片", false);
    }

    private void refreshWorkspace() {
        // Reloads only a real WorkspaceFragment; the lookup creates and caches one if this tab was
        // never built.
        HomeBottomNavBar.FragmentType target = HomeBottomNavBar.FragmentType.FRAGMENT_WORKSPACE;
        Fragment workspaceFragment = getOrCreateFragment(target);
        if (workspaceFragment instanceof WorkspaceFragment) {
            ((WorkspaceFragment) workspaceFragment).reload();
        }
    }

    private void refreshApplication() {
        // Resets the application tab only when the cached fragment is a HomeFragment.
        HomeBottomNavBar.FragmentType target = HomeBottomNavBar.FragmentType.FRAGMENT_APPLICATION;
        Fragment workspaceFragment = getOrCreateFragment(target);
        if (workspaceFragment instanceof HomeFragment) {
            ((HomeFragment) workspaceFragment).resetHome();
        }
    }

    private void refreshOrganization(boolean startJob) {
        // Refreshes frequent contacts only when the IM service supplied an OrganizationFragment.
        HomeBottomNavBar.FragmentType target = HomeBottomNavBar.FragmentType.FRAGMENT_ORGANIZATION;
        Fragment fragment = getOrCreateFragment(target);
        if (fragment instanceof OrganizationFragment) {
            ((OrganizationFragment) fragment).refreshFrequentContacts(startJob);
        }
    }

    /**************************Rong*****************************************/
    private void initRongIM(String appKey) {
        // The client switches to the new key before RongIM.init, so the kit is initialised against
        // the current key.
        RongIMClient.getInstance().switchAppKey(appKey);
        RongIM.init(getApplication(), appKey);

        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                // Connection status changes are only logged; no state is updated.
                Logger.debug("zt", "initRongIM ConnectionStatus : " + connectionStatus.getMessage());
            }
        });

        // Continues the chain: the cross-token result starts GetRongTokenJob, whose result calls
        // connectRongIM. The caller stores the key only after this method returns.
        startJob(new GetCrossTokenJob());
    }

    /**
     * Sets the current RongIM user to the session's real name with a JSON extra of enterpriseId
     * and user name, whether or not RongUserInfoManager already cached the user. An empty userId
     * skips all of it.
     */
    private void updateRongUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            RongUserInfoManager manager = RongUserInfoManager.getInstance();
            UserInfo rongUserInfo = manager.getUserInfo(userId);

            if (rongUserInfo == null) {
                rongUserInfo = new UserInfo(userId, UserSession.getInstance().getRealName(), null);
                rongUserInfo.setExtra(new Gson().toJson(new UserExtra(UserSession.getInstance().enterpriseId, UserSession.getInstance().getUserName())));
                RongIM.getInstance().setCurrentUserInfo(rongUserInfo);
            } else {
                rongUserInfo.setName(UserSession.getInstance().getRealName());
                rongUserInfo.setExtra(new Gson().toJson(new UserExtra(UserSession.getInstance().enterpriseId, UserSession.getInstance().getUserName())));
                RongIM.getInstance().setCurrentUserInfo(rongUserInfo);
            }
            // Requests the portrait for this single user id within the current enterprise.
            startJob(new GroupUserPortraitJob(Collections.singletonList(userId), UserSession.getInstance().enterpriseId));
        }
    }

    private void connectRongIM(String token) {
        // Connects with the Rong token. On success, the user info, the organization's frequent
        // contacts and the IM service's disconnectIm step follow in that order. The listeners
        // below are registered right after the connect call, not inside its callback.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.debug("zt", "initRongIM onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.debug("zt", "initRongIM onSuccess, userId : " + userId);
                updateRongUser(userId);
                refreshOrganization(true);

                // IIMServiceImpl.disconnectIm registers the chat's extension modules (album, camera,
                // file); it does not disconnect.
                IIMService imService = ServiceLocator.getIMService();
                if (imService != null) {
                    imService.disconnectIm();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("zt", "initRongIM onError, errorCode : " + errorCode.getValue() + " : " + errorCode.getMessage());
            }
        });

        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            // Portrait taps are consumed and do nothing, long presses fall through to RongIM, and
            // conversation taps go to onConversationClicked.
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return true;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                return onConversationClicked(context, uiConversation);
            }
        });

        // 过滤掉非本企业用户 和 非群聊成员的消息
        RongIM.getInstance().setMessageInterceptor(new RongIM.MessageInterceptor() {
            @Override
            public boolean intercept(final Message message) {
                // Only group messages are filtered; private and system messages always pass.
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    // Group notifications are checked against the local group table for the
                    // current app key. Unknown groups are removed, and known ones have their
                    // stored name and enterprise updated.
                    if (message.getContent() instanceof GroupNotificationMessage) {
                        IMGroupInfoDao groupDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                        IMGroupInfo groupInfo = groupDao.queryBuilder().where(
                                IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                                IMGroupInfoDao.Properties.GroupId.eq(message.getTargetId())
                        ).unique();

                        if (groupInfo == null) {
                            // The message and its conversation are deleted, and true stops RongIM
                            // from handling it further.
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId());
                            return true;
                        } else {
                            GroupNotificationMessage notificationMessage = (GroupNotificationMessage) message.getContent();
                            MessageExtra extra = new Gson().fromJson(notificationMessage.getExtra(), MessageExtra.class);
                            // The update runs only when both the extra and the data payload parse;
                            // otherwise the known group's notification passes unchanged.
                            if (!TextUtils.isEmpty(notificationMessage.getData()) && null != extra) {
                                GroupNotificationMessageData data = new Gson().fromJson(notificationMessage.getData(), GroupNotificationMessageData.class);
                                if (data != null) {
                                    RongIM.getInstance().refreshGroupInfoCache(new Group(message.getTargetId(), data.getTargetGroupName(), null));
                                    groupInfo.setAppKey(AppKeyConfig.INSTANCE.appKey);
                                    groupInfo.setGroupId(message.getTargetId());
                                    groupInfo.setGroupName(data.getTargetGroupName());
                                    groupInfo.setEpid(extra.epid);
                                    groupInfo.setEpName(ProjectHelper.getCompanyName(extra.epid));
                                    groupDao.update(groupInfo);

                                    // Announces the new name to other listeners.
                                    // sendGroupNotificationMessage is false, so the rename is not
                                    // sent back out as a notification.
                                    RNSendMsgEvent.UpdateGroupNameEvent event = new RNSendMsgEvent.UpdateGroupNameEvent();
                                    event.targetId = message.getTargetId();
                                    event.groupName = data.getTargetGroupName();
                                    event.sendGroupNotificationMessage = false;
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }
                        // A notification from a stored group always passes to RongIM, whether or
                        // not its data could be applied.
                        return false;
                    }

                    MessageExtra extra = null;
                    String extraStr = "";

                    // Reads the enterprise extra from text, media or voice content; other content
                    // types leave it empty and the message passes.
                    if (message.getContent() instanceof TextMessage) {
                        extraStr = ((TextMessage) message.getContent()).getExtra();
                    } else if (message.getContent() instanceof MediaMessageContent) {
                        extraStr = ((MediaMessageContent) message.getContent()).getExtra();
                    } else if (message.getContent() instanceof VoiceMessage) {
                        extraStr = ((VoiceMessage) message.getContent()).getExtra();
                    }
                    extra = new Gson().fromJson(extraStr, MessageExtra.class);

                    if (extra != null) {
                        // A message from an enterprise the user is not a member of is deleted. Its
                        // conversation is removed only when the group is also unknown locally, so
                        // a stored group's conversation is kept.
                        if (!ProjectHelper.isCompanyMember(extra.epid)) {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});

                            IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                            IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(
                                    IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                                    IMGroupInfoDao.Properties.GroupId.eq(message.getTargetId())
                            ).unique();
                            if (groupInfo == null) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId());
                            }
                            return true;
                        }

                    }
                }
                return false;
            }
        });

        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Runs after the interceptor has let a message through; it never blocks, since it
                // always returns false.
                Logger.debug("zt", "onReceived : " + message.toString());

                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    MessageExtra extra = null;
                    String extraStr = "";

                    if (message.getContent() instanceof TextMessage) {
                        extraStr = ((TextMessage) message.getContent()).getExtra();
                    } else if (message.getContent() instanceof MediaMessageContent) {
                        extraStr = ((MediaMessageContent) message.getContent()).getExtra();
                    } else if (message.getContent() instanceof VoiceMessage) {
                        extraStr = ((VoiceMessage) message.getContent()).getExtra();
                    }
                    extra = new Gson().fromJson(extraStr, MessageExtra.class);

                    if (extra != null) {
                        // For a member enterprise, the group name in the message refreshes
                        // RongIM's cache and the local row, so the conversation list shows the
                        // latest name.
                        if (ProjectHelper.isCompanyMember(extra.epid)) {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(message.getTargetId(), extra.groupName, null));

                            IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                            IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(
                                    IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                                    IMGroupInfoDao.Properties.GroupId.eq(message.getTargetId())
                            ).unique();
                            // A missing row is inserted; an existing one is updated in place with
                            // the same fields.
                            if (groupInfo == null) {
                                groupInfo = new IMGroupInfo();
                                groupInfo.setAppKey(AppKeyConfig.INSTANCE.appKey);
                                groupInfo.setGroupId(message.getTargetId());
                                groupInfo.setGroupName(extra.groupName);
                                groupInfo.setEpid(extra.epid);
                                groupInfo.setEpName(ProjectHelper.getCompanyName(extra.epid));
                                groupInfoDao.insertOrReplace(groupInfo);
                            } else {
                                groupInfo.setAppKey(AppKeyConfig.INSTANCE.appKey);
                                groupInfo.setGroupId(message.getTargetId());
                                groupInfo.setGroupName(extra.groupName);
                                groupInfo.setEpid(extra.epid);
                                groupInfo.setEpName(ProjectHelper.getCompanyName(extra.epid));
                                groupInfoDao.update(groupInfo);
                            }
                        }
                    }
                }
                return false;
            }
        });

        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Stamps each outgoing group or private message with an extra naming the
                // enterprise, sender and a fresh id. Groups use the stored group's enterprise and
                // name; private chats use the session enterprise and no group name.
                MessageExtra extra = null;

                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                    IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(
                            IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                            IMGroupInfoDao.Properties.GroupId.eq(message.getTargetId())
                    ).unique();

                    // A group with no stored row gets no extra, so extra stays null for it.
                    if (groupInfo != null) {
                        extra = new MessageExtra(
                                groupInfo.getEpid(),
                                UserSession.getInstance().getUserName(),
                                UUID.randomUUID().toString().replace("-", ""),
                                groupInfo.getGroupName()
                        );
                    }
                    // The group-chat frequency is logged at most once per day. When the stored
                    // send time is not today by DateUtils.isToday, it logs and stores now, so
                    // later sends the same day skip the log.
                    long millis = AppPrefs.getLongValue("group_chat_send_message_timestamp", 0L);
                    if (!DateUtils.isToday(millis)) {
                        collectLogGroupCharFrequency();
                        AppPrefs.putLongValue("group_chat_send_message_timestamp", System.currentTimeMillis());
                    }
                } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    extra = new MessageExtra(
                            UserSession.getInstance().enterpriseId,
                            UserSession.getInstance().getUserName(),
                            UUID.randomUUID().toString().replace("-", ""),
                            null
                    );
                    // Same once-per-day rule for private chats, tracked under its own preference
                    // key.
                    long millis = AppPrefs.getLongValue("single_chat_send_message_timestamp", 0L);
                    if (!DateUtils.isToday(millis)) {
                        collectLogSingleCharFrequency();
                        AppPrefs.putLongValue("single_chat_send_message_timestamp", System.currentTimeMillis());
                    }
                }

                // The same serialized extra is written into text, media or voice content; other
                // content types are sent unchanged.
                String extraStr = new Gson().toJson(extra);
                if (message.getContent() instanceof TextMessage) {
                    ((TextMessage) message.getContent()).setExtra(extraStr);
                } else if (message.getContent() instanceof MediaMessageContent) {
                    ((MediaMessageContent) message.getContent()).setExtra(extraStr);
                } else if (message.getContent() instanceof VoiceMessage) {
                    ((VoiceMessage) message.getContent()).setExtra(extraStr);
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Returning false leaves sent messages to RongIM's default handling.
                return false;
            }
        });

        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Returns null for every user; the true flag asks RongIM to cache provided info.
                return null;
            }
        }, true);

        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                // Group names come from the local table for the current app key, so a group with
                // no stored row returns null.
                IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(
                        IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                        IMGroupInfoDao.Properties.GroupId.eq(groupId)
                ).unique();

                if (groupInfo != null) {
                    return new Group(groupId, groupInfo.getGroupName(), null);
                }

                return null;
            }
        }, true);

        // Makes RongIM attach the current user info set in updateRongUser to outgoing messages.
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        // Registered only on the first setup; a later reconnect reuses the same observer for the
        // same conversation types.
        if (unreadObserver == null) {
            unreadObserver = new IUnReadMessageObserver() {
                @Override
                public void onCountChanged(int count) {
                    onUnreadCountChanged(count);
                }
            };
            RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadObserver, conversationTypes);
        }
    }

    private void onUnreadCountChanged(int count) {
        // The reported count is not used directly; the badge recounts through the IM service so
        // only the current enterprise's conversations are counted.
        refreshUnreadBadge();
    }

    private void clearUnreadMessages() {
        // Clears the unread status of each conversation in the three tracked types,
        // asynchronously. Errors are ignored.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!CollectionUtils.isEmpty(conversations)) {
                    for (Conversation c : conversations) {
                        RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, conversationTypes);

        // The local unread counts for the current app key and enterprise are set to 0 and written
        // in one transaction. This runs right away, without waiting for the Rong callback above.
        IMConversationUnreadNumInfoDao dao = BVPhoneDBHelper.getInstance().getIMConversationUnreadNumInfoDao();
        List<IMConversationUnreadNumInfo> infos = dao.queryBuilder().where(
                IMConversationUnreadNumInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                IMConversationUnreadNumInfoDao.Properties.Epid.eq(UserSession.getInstance().getEnterpriseId())
        ).list();

        if (!CollectionUtils.isEmpty(infos)) {
            for (IMConversationUnreadNumInfo info : infos) {
                info.setUnreadMessageCount(0);
            }
            dao.updateInTx(infos);
        }
    }

    private void refreshUnreadBadge() {
        // Fetches the conversation list asynchronously and lets the IM service count unread
        // messages for the current enterprise. Without that service, or on error, the badge is
        // left as it was.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                IIMService imService = ServiceLocator.getIMService();
                if (imService == null) {
                    return;
                }
                int count = imService.countUnread(conversations, UserSession.getInstance().getEnterpriseId());
                bottomNavBar.setMessageCount(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, conversationTypes);
    }


    /**
     * Returns true when the app handles the tap itself and false to let RongIM open the
     * conversation. A group that is unknown locally, or belongs to an enterprise the user has
     * left, gets the leave dialog instead.
     */
    private boolean onConversationClicked(Context context, UIConversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
            IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(
                    IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                    IMGroupInfoDao.Properties.GroupId.eq(conversation.getConversationTargetId())
            ).unique();
            if (groupInfo == null) {
                showLeaveGroupDialog(context, conversation.getConversationTargetId());
                return true;
            } else {
                Integer epid = groupInfo.getEpid();
                if (!ProjectHelper.isCompanyMember(epid)) {
                    showLeaveGroupDialog(context, conversation.getConversationTargetId());
                    return true;
                }
            }
        } else if (conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
            // A system conversation's unread status is cleared on tap, even when the conversation
            // is not opened.
            RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getConversationTargetId(), null);

            boolean isValid = false;
            String moduleId = "";
            // Each push-key prefix in the last message's extra maps to one fixed module id, and
            // IM_ keys need no module. The conversation opens only when that module is available
            // or the key is IM_.
            if (conversation.getMessageContent() instanceof TextMessage) {
                String extraStr = ((TextMessage) conversation.getMessageContent()).getExtra();
                MessageExtra extra = new Gson().fromJson(extraStr, MessageExtra.class);
                if (extra == null || extra.pushExtra == null) {
                    // Without push data no module is mapped.
                } else if (extra.pushExtra.fk.startsWith("A-")) {
                    moduleId = "27c77e68f8205725c1a27180b0c83862";
                } else if (extra.pushExtra.fk.startsWith("B-")) {
                    moduleId = "1becfeaa01fbaa3807d32bbbbd01d635";
                } else if (extra.pushExtra.fk.startsWith("C-")) {
                    moduleId = "1252fee17d57208c4f4e7377c7f9ae59";
                } else if (extra.pushExtra.fk.startsWith("D-")) {
                    moduleId = "45acc5d6f6b3a2ea5a4851427080ccb4";
                } else if (extra.pushExtra.fk.startsWith("E-")) {
                    moduleId = "c2ec828ec6b0de1d29ecdbafdc767015";
                } else if (extra.pushExtra.fk.startsWith("F-")) {
                    moduleId = "41dc4a48fde84326c497316e2709c6fe";
                } else if (extra.pushExtra.fk.startsWith("G-")) {
                    moduleId = "77240b39688565f5bf25fd8696979197";
                } else if (extra.pushExtra.fk.startsWith("H-")) {
                    moduleId = "46c8f16f58a1b8ebb521392a0b9ac948";
                } else if (extra.pushExtra.fk.startsWith("QUALITY-")) {
                    moduleId = "53513daf8640d551a2e0925f3d7ddd44";
                } else if (extra.pushExtra.fk.startsWith("deviceManagement_")) {
                    moduleId = "App-NewSecurity-DeviceManagement";
                } else if (extra.pushExtra.fk.startsWith("newSecurityCheck_")) {
                    moduleId = "App-NewSecurity-NewSecurity";
                } else if (extra.pushExtra.fk.startsWith("newQualityCheck_")) {
                    moduleId = "App-NewQuality-NewQuality";
                } else if (extra.pushExtra.fk.startsWith("IM_")) {
                    isValid = true;
                }
            }
            if (isValid || ModuleManager.getInstance().isModuleAvailable(moduleId, true)) {
                IIMService imService = ServiceLocator.getIMService();
                if (imService != null) {
                    imService.openConversation(conversation);
                }
            }

            // System taps are always reported as handled, so RongIM never opens them itself.
            return true;
        }

        // Private conversations and groups that passed the checks fall through to RongIM's default
        // opening.
        return false;
    }

    private void showLeaveGroupDialog(Context context, String groupId) {
        // Confirming asks the server to remove only the current user from the group. Cancelling or
        // tapping outside just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage("您已退出该群组企业，是否删除并退出？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IMEntity.LeaveGroupParam param = new IMEntity.LeaveGroupParam();
                        param.groupId = groupId;
                        param.userList = new ArrayList<>();
                        IMEvent.NativeToRNUserInfo info = new IMEvent.NativeToRNUserInfo();
                        // The user id comes from the Rong token info stored when
                        // GetRongTokenResult arrived, so this needs a completed connection.
                        info.userId = AppKeyConfig.INSTANCE.accessTokenInfo.userId;
                        param.userList.add(info);
                        // The busy indicator shown here is dismissed in the LeaveGroupResult
                        // handler, on success or failure.
                        startJobWithBusyIndicator(new LeaveGroupJob(param), "正在退出...");
                    }
                })
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IMEntity.GetRongAppKeyResult result) {
        // A failed or empty key stops the IM chain here; no Rong setup or later token job runs.
        if (!result.isSucc || TextUtils.isEmpty(result.appKey)) {
            return;
        }
        // initRongIM runs before the key is stored in AppKeyConfig, so during that call the shared
        // field still holds the previous key.
        initRongIM(result.appKey);
        AppKeyConfig.INSTANCE.appKey = result.appKey;
        AppKeyConfig.INSTANCE.appKeyFetched = true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IMEntity.GetCrossTokenResult result) {
        // The cross token is exchanged for a Rong token; an empty token ends the chain.
        if (result.isSucc && !TextUtils.isEmpty(result.crossToken)) {
            startJob(new GetRongTokenJob(result.crossToken));
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IMEntity.GetRongTokenResult result) {
        if (result.isSucc && result.accessTokenInfo != null && !TextUtils.isEmpty(result.accessTokenInfo.token)) {
            // The token info is stored before connecting, because the leave-group dialog later
            // reads its userId.
            AppKeyConfig.INSTANCE.accessTokenInfo = result.accessTokenInfo;
            connectRongIM(AppKeyConfig.INSTANCE.accessTokenInfo.token);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IMEntity.LeaveGroupResult result) {
        // Dismissed first so the indicator clears whatever the outcome.
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("退出成功");
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, result.groupId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            // A failed result shows its own error message only when the failure was not already
            // handled elsewhere.
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RNSendMsgEvent.LeaveGroupEvent event) {
        // Ignores events without a target group id.
        if (event == null || TextUtils.isEmpty(event.targetId)) {
            return;
        }

        // Brings HomeActivity back to the front, clearing activities above it, from whichever
        // activity is on top, then removes the group's conversation.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(topActivity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        topActivity.startActivity(intent);
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, event.targetId);

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RNSendMsgEvent.SetMuteEvent event) {

        // Needs a target id and a conversation type string; a missing value ignores the event.
        if (event == null || TextUtils.isEmpty(event.targetId) || TextUtils.isEmpty(event.conversationType)) {
            return;
        }

        Conversation.ConversationType type = null;
        // The type is matched without regard to case: "private" or "group". Any other value, such
        // as "system", is ignored.
        if ("private".equals(event.conversationType.toLowerCase())) {
            type = Conversation.ConversationType.PRIVATE;
        } else if ("group".equals(event.conversationType.toLowerCase())) {
            type = Conversation.ConversationType.GROUP;
        }
        if (type == null) {
            return;
        }

        // muteStatus true sets DO_NOT_DISTURB and false sets NOTIFY. Success and failure callbacks
        // do nothing.
        RongIM.getInstance().setConversationNotificationStatus(type, event.targetId, event.muteStatus ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void collectLog() {
    }

    //登录收到信息，初始化
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent.LoginStateEvent stateEvent) {
        // On success the upgrade flag records whether a check-update result came with the event,
        // and the logged-in setup runs.
        if (stateEvent.loginSuccess) {
            UserSession.getInstance().setUpgradeFlag(stateEvent.checkAppUpdateRes != null);
            initLoggedInState();
        } else {
            // A failure other than the user's own cancellation sends the user to LoginActivity as
            // a new task with the force-relogin flag and the event, then logs out.
            if (!AppStrings.loginCancelled.equals(stateEvent.errMsg)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isForceRelogin", 1);
                intent.putExtra("loginStateEvent", stateEvent);
                startActivity(intent);
                AppContext.getInstance().logout();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChangeEnterpriseUpdateEvent result) {
        if (result.isSucc) {
            onEnterpriseSwitched();
        }
    }

    /**
     * 单聊 会话统计
     */
    private static JoinPoint.StaticPart singleCharLogJoinPoint;
    /**
     * Static parts for group-chat frequency and offline-remind logging, built once in the static
     * initializer and shared by all instances.
     */
    private static JoinPoint.StaticPart groupCharLogJoinPoint;
    private static JoinPoint.StaticPart offlineRemindLogJoinPoint;

    static {
        // Runs once when the class loads, so the three static parts exist before any logging
        // method builds a JoinPoint from them.
        initLogJoinPoints();
    }

    private static void initLogJoinPoints() {
        // Each static part describes a method-execution of one private void method of this class
        // by name. Only the offline-remind one has a parameter, recordType of type String.
        Factory factory = new Factory("HomeActivity.java", HomeActivity.class);
        singleCharLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLogSingleCharFrequency", "com.selroria.myluban.home.HomeActivity", "", "", "", "void"), 1564);
        groupCharLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLogGroupCharFrequency", "com.selroria.myluban.home.HomeActivity", "", "", "", "void"), 1567);
        offlineRemindLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLogOfflineRecordRemind", "com.selroria.myluban.home.HomeActivity", "java.lang.String", "recordType", "", "void"), 1570);
    }

    private void collectLogSingleCharFrequency() {
        // Wraps this call in a JoinPoint from the single-chat static part and passes it to the
        // single-chat frequency logger.
        JoinPoint joinPoint = Factory.makeJP(singleCharLogJoinPoint, this, this);
        HomePageLogAspect.getInstance().logSingleChatFrequency(joinPoint);
    }

    /**
     * 群聊 会话统计
     */
    private void collectLogGroupCharFrequency() {
        // Same pattern for group chats, using the group-chat static part.
        JoinPoint joinPoint = Factory.makeJP(groupCharLogJoinPoint, this, this);
        HomePageLogAspect.getInstance().logGroupChatFrequency(joinPoint);
    }

    private void collectLogOfflineRecordRemind(String recordType) {
        // The record type is included both as the JoinPoint argument and as a direct parameter to
        // logUnhandledRemind.
        JoinPoint joinPoint = Factory.makeJP(offlineRemindLogJoinPoint, this, this, recordType);
        HomePageLogAspect.getInstance().logUnhandledRemind(joinPoint, recordType);
    }
}
