/*
 * Shows one inspection record, fetched by id, and lets the user edit and save it, pass it, launch
 * or view a reform process, delete it, open its log drawer, or share it. A pull-to-refresh, or
 * autoRefresh through startRefresh, runs GetSecurityInspectDetailJob. Results come back as
 * EventBus onEventMainThread callbacks. These convert the returned detail into header and list
 * entities and put the screen back into detail mode. mInspectDetail holds the last loaded record,
 * and isEditMode is the edit/detail flag toggled by setEditableMode. Together with whether the
 * user is the examiner and whether the items pass, they decide the back-key behaviour, the bottom
 * button's label and the top-bar menu entries.
 */
package com.selroria.libsecurity.ui.activity;

import app.cache.SessionCache;
import app.permission.ChatConstants;
import app.state.RefreshState;
import app.session.UserSession;
import app.share.ShareUtils;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util2.DensityUtils;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.network.download.ApplyDownloadUrlEvent;
import com.selroria.lbcommon.network.download.ApplyDownloadUrlJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libmodulebridge.view.PopupMenuWindow;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.job.DeleteSecurityInspectJob;
import com.selroria.libsecurity.job.EditSecurityInspectJob;
import com.selroria.libsecurity.job.GetSecurityInspectDetailJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.logaspectj.SecurityGroup;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.adapter.SecurityInspectListAdapter;
import com.selroria.libsecurity.ui.view.SecurityInspectHeaderView;
import com.selroria.mylubancommon.events.BranchCompNode;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.router.service.IRNService;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.CoustomDrawerLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.ServiceLocator;

public class SecurityInspectDetailActivity extends MyLubanBaseActivity {

    /**
     * Stays true until the drawer is first opened. The first opening builds the RN log view; every
     * later opening only asks the RN service to open "refreshSecurityLog".
     */
    private boolean isFirstShowRN = true;
    /**
     * Both extra keys are prefixed with the class's simple name, for example
     * "SecurityInspectDetailActivity.moduleType". enter() writes them and initView() reads them
     * back.
     */
    private static final String INTENT_KEY_MODULE_TYPE = SecurityInspectDetailActivity.class.getSimpleName() + ".moduleType";
    private static final String INTENT_KEY_ID = SecurityInspectDetailActivity.class.getSimpleName() + ".id";
    /**
     * Compared with ModuleManager.ModuleCategory.security.name() to choose the SI or QI offline
     * manager and the share "tp" value. Any other value, null included, takes the non-security
     * branch.
     */
    private String mModuleType;
    /**
     * Record id from the intent. It is used for the detail fetch, the RN log bundle and the share
     * URL, and stays null if the extra was absent.
     */
    private String id;

    private TopBar mTopbar;
    private MaterialRefreshLayout mInspectDetailMrl;
    private SecurityInspectHeaderView mHeaderView;
    private RecyclerView mSecurityInspectRv;
    private CoustomDrawerLayout mDrawerCdl;
    private LinearLayout mOperateLlyt;
    private TextView mAddTv;
    private TextView mCommitTv;

    /**
     * True while the header and list are editable. pressBack and setEditableMode read it, and
     * setEditableMode resets it when editing is refused.
     */
    private boolean isEditMode = false;

    private LinearLayoutManager mRvLayoutManager;
    private SecurityInspectListAdapter mInspectDetailAdapter;

    /**
     * Null until a successful load. It is also null after a successful load that returned no
     * detail, in which case the empty state is shown.
     */
    private SecurityEntity.SecurityInspectDetail mInspectDetail;

    /**
     * Set only by doShare just before ApplyDownloadUrlJob starts. The ApplyDownloadUrlEvent.Res
     * handler ignores results while it is false and clears it on the first result it accepts.
     */
    private boolean mWaitingShareUrl = false;

    /**
     * Builds, once per class, the static join-point description of collectOperateLog(String,
     * String). collectOperateLog later hands that description to the SecurityGroup logging aspect.
     */
    private static void preClinit() {
        /**初始化joinPoint*/
        Factory factory = new Factory("SecurityInspectDetailActivity.java", SecurityInspectDetailActivity.class);
        collectOperateLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectOperateLog", "com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity", "java.lang.String:java.lang.String", "function:type", "", "void"), 940);
    }
    static {
        // Runs during class initialisation, so collectOperateLogJoinPoint is set before any
        // instance can call collectOperateLog.
        SecurityInspectDetailActivity.preClinit();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, including a non-Activity one. The
     * module type and id travel as extras under the prefixed keys.
     */
    public static void enter(Context activity, String moduleType, String id) {
        Intent intent = new Intent(activity, SecurityInspectDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_KEY_MODULE_TYPE, moduleType);
        intent.putExtra(INTENT_KEY_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_security_inspect_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21. Translucent status must be cleared and
        // system-bar background drawing enabled for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }

        // Registers this instance for the onEventMainThread result callbacks below; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            // RNServiceImpl.onActivityPaused resumes the RN host; onActivityResumed destroys it.
            rnService.onActivityPaused(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            rnService.onActivityResumed(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through pressBack so edit mode and the drawer are handled before
        // finishing. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks in order: edit mode (with a discard prompt if anything changed), then an open drawer
     * (closed), and otherwise finishes the activity.
     */
    private void pressBack() {
        if(isEditMode) {
            // If the header view was never created, the whole condition is false, the adapter is
            // not consulted and edit mode simply ends.
            if(mHeaderView != null && (mHeaderView.checkModified() || mInspectDetailAdapter.checkModified()))
                showHintDialog("本次内容未保存，放弃并退出？", "放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Restores the snapshots taken at load time, so detail mode shows the
                        // unedited values again.
                        mHeaderView.recoverOriginalData();
                        mInspectDetailAdapter.recoverOriginalData();
                        setEditableMode(false);
                    }
                }, "取消", null);
            else setEditableMode(false);
        }else if (mDrawerCdl.isOpened()) {
            mDrawerCdl.toggle();
        } else finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to both the header and the list adapter. Each call is skipped while that
        // object does not yet exist.
        if(mHeaderView != null)
            mHeaderView.onActivityResult(requestCode, resultCode, data);

        if(mInspectDetailAdapter != null)
            mInspectDetailAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the header view receives new intents; the list adapter does not.
        if(mHeaderView != null)
            mHeaderView.onNewIntent(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mInspectDetailMrl = (MaterialRefreshLayout) findViewById(R.id.mrl_inspect_detail);
        mSecurityInspectRv = (RecyclerView) findViewById(R.id.rv_security_inspect);
        mDrawerCdl = (CoustomDrawerLayout) findViewById(R.id.cdl_drawer);
        mOperateLlyt = (LinearLayout) findViewById(R.id.llyt_operate);
        mAddTv = (TextView) findViewById(R.id.tv_add);
        mCommitTv = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void initView() {
        super.initView();
        // Extras are read here, before the adapter is constructed below, because the adapter takes
        // mModuleType.
        Intent intent = getIntent();
        if (null != intent) {
            mModuleType = intent.getStringExtra(INTENT_KEY_MODULE_TYPE);
            id = intent.getStringExtra(INTENT_KEY_ID);
        }

        // The third button gets its "more" icon only once a record loads, through setThirdBtnUI in
        // the detail result handler.
        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2);
        mTopbar.hideTopView();
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });
        mTopbar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showMenuPopupWindow();
            }
        });

        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is capped at 20 check items. With 20 or more, the add is refused with a
                // toast and the list is unchanged.
                if(mInspectDetailAdapter.getData().size() >= 20){
                    showToast("检查项数量已达上限");
                    return;
                }
                mInspectDetailAdapter.addSecurityInspectItem(mSecurityInspectRv, mRvLayoutManager);

                // The commit label depends on the adapter's judgeIsPass over the list, so it is
                // recomputed after every change to the list.
                setCommitTvText();
            }
        });

        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is picked from the label set by setCommitTvText or
                // setEditableMode(false), so these case strings must match those labels exactly.
                String textStytle = mCommitTv.getText().toString();
                switch (textStytle) {
                    // Launch reform: with no changes, the reform type chooser opens at once. With
                    // changes, the record is saved first, and the EditInspectResult handler opens
                    // the chooser because the label is still "发起整改".
                    case "发起整改":
                        if(!checkModified()){
                            enterChooseReformTypeActivity();
                        }else{
                            startEditJob();
                        }
                        // The operation log is written as soon as the button is handled, before
                        // any save job has finished.
                        collectOperateLog(ChatConstants.ApproveAction.LAUNCH_REFORM.getValue(), mModuleType);
                        break;
                    // Pass: with no changes, the screen just leaves edit mode. Otherwise the save
                    // succeeds, and the result handler then leaves edit mode and reloads.
                    case "通过":
                        if(!checkModified()){
                            setEditableMode(false);
                        }else{
                            startEditJob();
                        }
                        collectOperateLog(ChatConstants.ApproveAction.QUALIFIED_PASS.getValue(), mModuleType);
                        break;
                    case "保存":
                        if(!checkModified()){
                            setEditableMode(false);
                        }else{
                            startEditJob();
                        }
                        break;
                    // This label is set only in detail mode, for records whose items do not all
                    // pass.
                    case "查看整改流程":
                        clickLookReform();
                        collectOperateLog(ChatConstants.ApproveAction.LOOK_REFORM_PROCESS.getValue(), mModuleType);
                        break;

                }
            }
        });

        // Every pull, and every autoRefresh from startRefresh, starts a fresh detail fetch.
        mInspectDetailMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                startGetInspectDetail();
            }
        });

        mDrawerCdl.setOnStateChangeListener(new CoustomDrawerLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(boolean isDrawerOpened) {
                // Only the opening transition acts; closing the drawer does nothing here.
                if(isDrawerOpened){
                    if(isFirstShowRN){
                        // isFirstShowRN is cleared even when drawerAddRNView returns early because
                        // no RN service exists.
                        drawerAddRNView();
                        isFirstShowRN = false;
                    }else{
                        IRNService rnService = ServiceLocator.getRNService();
                        if (rnService != null) {
                            rnService.openModule("refreshSecurityLog", null);
                        }
                    }
                }
            }
        });

        mRvLayoutManager = new LinearLayoutManager(this);
        mSecurityInspectRv.setLayoutManager(mRvLayoutManager);
        // The adapter starts in Detail mode with an empty list; the real items arrive with
        // setNewData in the detail result handler.
        mInspectDetailAdapter = new SecurityInspectListAdapter(R.layout.rvitem_security_inspect_list, new ArrayList<SecurityEntity.SecurityInspectItemEntity>(), InspectShowMode.Detail, mModuleType);
        // Pass-type changes and deletions alter judgeIsPass, so both refresh the commit label.
        // Taps on a subentry or on "laws more" go to the handlers below.
        mInspectDetailAdapter.setOnEventListener(new SecurityInspectListAdapter.OnEventListener() {
            @Override
            public void onPassTypeSelect() {
                setCommitTvText();
            }
            @Override
            public void onClickInspectSubentry() {
                clickInspectSubentry();
            }

            @Override
            public void onClickLawsMore(String checkDescId) {
                clickLawsMore(checkDescId);
            }

            @Override
            public void onClickDelete() {
                setCommitTvText();
            }
        });
        mSecurityInspectRv.setAdapter(mInspectDetailAdapter);

        mDrawerCdl.setVisibility(View.VISIBLE);

        // Must run after the view is attached so that android.R.id.content exists.
        keyboardListener();

        // autoRefresh triggers the refresh listener, which runs the first detail fetch.
        this.startRefresh();
    }

    /**点击检查项子条目文字*/
    private void clickInspectSubentry() {
        // isFastClick is keyed by the subitem view id, so rapid repeat taps are dropped before any
        // state changes.
        if (isFastClick("" + R.id.llyt_inspect_subitem))
                return;
        // Offline mode is switched off and the project category is set on the module's manager
        // before the RN bundle is touched. The category is null when no detail or category is
        // loaded.
        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setOfflineMode(false);
        } else {
            QIOfflineResDataMgr.Instance().setOfflineMode(false);
        }

        String projectCategoryId = null;
        if(null != mInspectDetail && mInspectDetail.projectCategory != null)
            projectCategoryId = mInspectDetail.projectCategory.id;
        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType))
            SIOfflineResDataMgr.Instance().setProjectCategoryId(projectCategoryId);
        else
            QIOfflineResDataMgr.Instance().setProjectCategoryId(projectCategoryId);

        // Drops the RN bundle held for this module's check-item list route. Nothing happens if no
        // RN service is registered.
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService != null) {
            String rnRoute = DiffConfig.getCheckItemListRNRoute(mModuleType);
            rnService.removeBundle(rnRoute);
        }
    }

    /**点击查看法律依据更多*/
    private void clickLawsMore(String checkDescId) {
        //离线模式关闭
        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setOfflineMode(false);
        } else {
            QIOfflineResDataMgr.Instance().setOfflineMode(false);
        }

        String projectCategoryId = null;
        if(null != mInspectDetail && mInspectDetail.projectCategory != null)
            projectCategoryId = mInspectDetail.projectCategory.id;
        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType))
            SIOfflineResDataMgr.Instance().setProjectCategoryId(projectCategoryId);
        else
            QIOfflineResDataMgr.Instance().setProjectCategoryId(projectCategoryId);

        // Unlike clickInspectSubentry, this opens an RN activity directly. Its route and bundle
        // come from DiffConfig for the module type and the tapped checkDescId.
        IRNService iRNService = ServiceLocator.getRNService();
        if (iRNService != null) {
            Pair<String, Bundle> rnParamInfo = DiffConfig.getLookMoreRNRouteParam(mModuleType, checkDescId);
            iRNService.startRnActivity(rnParamInfo.first, rnParamInfo.second);
        }
    }

    /**点击整改流程按钮*/
    private void clickLookReform(){
        // Examiner with a serial number: opens the reform detail. Examiner without one: a dialog
        // offers edit or relaunch when items fail, and a toast shows when they pass. Anyone else:
        // the reform detail if a serial number exists, otherwise a toast.
        if(judgeIsSelfLaunch()){
            //自己发起的并且是不合格（通过/保存）
            if(TextUtils.isEmpty(mInspectDetail.serialNum)){
                //未发起或已删除
                if(!mInspectDetailAdapter.judgeIsPass()){
                    //未通过
                    showHintDialog("安全整改流程未发起或者已删除是否编辑后重新发起整改", "编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setEditableMode(true);
                        }
                    }, "重新发起", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            enterChooseReformTypeActivity();
                        }
                    });
                }else{
                    showToast("整改流程不存在");
                }
            }else{
                ReformFormDetailActivity.enter(this, "", mInspectDetail.serialNum, mModuleType);
            }
        }else{

            //非自己发起（合格/不合格）
            if(TextUtils.isEmpty(mInspectDetail.serialNum)){
                showToast("整改流程不存在");
            }else{
                ReformFormDetailActivity.enter(this, "", mInspectDetail.serialNum, mModuleType);
            }
        }

    }

    /**设置提交按钮文字*/
    private void setCommitTvText(){
        // Examiner: passing gives "通过", failing gives "发起整改". Anyone else: passing gives "通过",
        // failing gives "保存".
        if(judgeIsSelfLaunch()){
            //自己发起（通过/发起整改）
            if(mInspectDetailAdapter.judgeIsPass()){
                mCommitTv.setText("通过");
            }else{
                mCommitTv.setText("发起整改");
            }
        }else{
            //非自己发起（通过/保存）
            if(mInspectDetailAdapter.judgeIsPass()){
                mCommitTv.setText("通过");
            }else{
                mCommitTv.setText("保存");
            }
        }
    }

    private void keyboardListener(){
        // The keyboard threshold is a quarter of the Pair's second value. For example, 1920 gives
        // 480, so the content bottom has to move by more than 480 px.
        final int screenHeight = DensityUtils.getScreenSize(this).second;
        final int keyboardHeight = screenHeight / 4;
        ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Zero bottoms are skipped, as on the first layout pass. A shrink past the
                // threshold means the keyboard is shown, and a growth past it means hidden.
                if( oldBottom != 0 && bottom != 0 &&  (oldBottom - bottom > keyboardHeight)){
                    onShowKeyboard(true);
                }else if( oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)){
                    onShowKeyboard(false);
                }
            }
        });
    }

    /**软件盘显示时的处理*/
    private void onShowKeyboard(boolean isShow) {
        // The bottom action bar is hidden while the keyboard is up; requestLayout makes the list
        // re-measure into the freed space.
        mOperateLlyt.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mSecurityInspectRv.requestLayout();
    }

    /**
     * Created lazily on first use and reused for every later opening of the menu.
     */
    private PopupMenuWindow popupWindow;


    private void showMenuPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupMenuWindow(this);
        }
        // Rebuilt on every opening, because the entries depend on the current record, the user and
        // their permissions.
        ArrayList<PopupMenuWindow.MenuItem> menuItems = createMenuItems();
        ImageButton anchorView = (ImageButton) mTopbar.findViewById(R.id.ibtn3_topbar);
        popupWindow.setWidth(DensityUtils.dp2px(this, 80));
        popupWindow.setTextGravity(Gravity.CENTER);
        popupWindow.showMenu(menuItems, anchorView, new PopupMenuWindow.OnMenuItemClickListener() {
            @Override
            public void clickItem(int position) {
                // Guards against positions outside the built list; in that case the method returns
                // without dismissing the popup.
                if (position < 0 || position > menuItems.size() - 1) {
                    return;
                }
                PopupMenuWindow.MenuItem menuItem = menuItems.get(position);
                // Dispatches by title, so these strings must match the ones added in
                // createMenuItems.
                switch (menuItem.title) {
                    case "编辑":
                        clickEditBtn();
                        collectOperateLog(ChatConstants.ApproveAction.EDIT_INSPECT.getValue(), mModuleType);
                        break;
                    case "删除":
                        clickDeleteBtn();
                        collectOperateLog(ChatConstants.ApproveAction.DELETE_INSPECT.getValue(), mModuleType);
                        break;
                    case "日志":
                        clickLogBtn();
                        break;
                    case "分享":
                        doShare();
                        break;
                }
                // Reached only for in-range positions, after the chosen action has run.
                popupWindow.dismiss();
            }


        });
    }

    /**
     * 显示更多菜单
     */
    private ArrayList<PopupMenuWindow.MenuItem> createMenuItems() {
        // Edit needs either all items passing, or a loaded record with no reform serial number.
        // For non-examiners it also needs edit permission. Delete is always present for the
        // examiner and permission-gated for others. Log is always present, and share depends on
        // the feature flag.
        ArrayList<PopupMenuWindow.MenuItem> menuItems = new ArrayList<>();
        if(!judgeIsSelfLaunch()){
            //非自己发起（编辑：需编辑权限                   删除：需删除权限）
            if(DiffConfig.checkEditCheckPermission(mModuleType)){
                if(mInspectDetailAdapter.judgeIsPass() || (!mInspectDetailAdapter.judgeIsPass() && mInspectDetail != null && TextUtils.isEmpty(mInspectDetail.serialNum))){
                    PopupMenuWindow.MenuItem currentItem = new PopupMenuWindow.MenuItem(-1, "编辑");
                    menuItems.add(currentItem);
                }
            }

            if(DiffConfig.checkDeleteCheckPermission(mModuleType)){
                PopupMenuWindow.MenuItem currentItem = new PopupMenuWindow.MenuItem(-1, "删除");
                menuItems.add(currentItem);
            }
        }else{
            //自己发起

            //编辑：已通过，或未通过且整改流程不存在
            if(mInspectDetailAdapter.judgeIsPass() || (!mInspectDetailAdapter.judgeIsPass() && mInspectDetail != null && TextUtils.isEmpty(mInspectDetail.serialNum))){
                PopupMenuWindow.MenuItem currentItem = new PopupMenuWindow.MenuItem(-1, "编辑");
                menuItems.add(currentItem);
            }

            //删除：默认可见
            PopupMenuWindow.MenuItem currentItem = new PopupMenuWindow.MenuItem(-1, "删除");
            menuItems.add(currentItem);
        }

        //日志：默认可见
        menuItems.add(new PopupMenuWindow.MenuItem(-1, "日志"));

        // Share appears only when AppConfig.isFeatureEnabled() returns true.
        if(AppConfig.isFeatureEnabled())
            //分享：默认可见
            menuItems.add(new PopupMenuWindow.MenuItem(-1, "分享"));

        return menuItems;
    }

    private void clickEditBtn() {
        // Does nothing until a record has loaded.
        if (mInspectDetail == null)
            return;
        setEditableMode(true);
    }


    private void setEditableMode(boolean isEditable) {
        // The flag is set first. The deleted-category branch below puts it back to false, so
        // pressBack does not treat a refused edit as edit mode.
        isEditMode = isEditable;
        if(isEditMode){
            //当检查库类别id被删除,不能编辑,弹框提示
            if (mInspectDetail != null && mInspectDetail.projectCategory != null && mInspectDetail.projectCategory.id != null &&
                    mInspectDetail.projectCategory.status != null && mInspectDetail.projectCategory.status == 1) {
                // When projectCategory has a non-null id and status 1, editing is refused with a
                // dialog. The screen keeps its detail layout, because the method returns before
                // any view is switched.
                new android.app.AlertDialog.Builder(this).
                        setTitle("提示").setMessage("检查库类别已被删除，无法编辑").
                        setPositiveButton("确定",null).show().setCanceledOnTouchOutside(true);
                isEditMode = false;
                return;
            }

            setOperateLlytShow(true);
            // -1 is passed to the third top-bar button in edit mode; leaving edit mode restores
            // the "more" icon.
            mTopbar.setThirdBtnUI(-1);
            mHeaderView.setShowMode(InspectShowMode.Edit);
            mInspectDetailAdapter.setShowMode(InspectShowMode.Edit);
            mAddTv.setVisibility(View.VISIBLE);
            setCommitTvText();
            // Pull-to-refresh is disabled while editing, because a load calls setNewData and
            // setEditableMode(false), which would replace the edits in progress.
            mInspectDetailMrl.setEnabled(false);

        }else{
            // In detail mode, a passing record hides the bottom bar. A failing one shows only
            // "查看整改流程", with the add button hidden.
            if(mInspectDetailAdapter.judgeIsPass()){
                setOperateLlytShow(false);
                //通过状态(通过/合格)不显示
            }else{
                setOperateLlytShow(true);
                mAddTv.setVisibility(View.GONE);
                mCommitTv.setText("查看整改流程");
            }
            mTopbar.setThirdBtnUI(R.drawable.topbar_more_selector);
            mHeaderView.setShowMode(InspectShowMode.Detail);
            mInspectDetailAdapter.setShowMode(InspectShowMode.Detail);
            mInspectDetailMrl.setEnabled(true);
        }
    }

    private void clickDeleteBtn() {
        if (mInspectDetail == null)
            return;
        // The confirmation text depends on judgeIsPass: failing records warn that the linked
        // reform process is deleted too. The null negative label leaves out the cancel button, so
        // the dialog is closed by touching outside it.
        showHintDialog(mInspectDetailAdapter.judgeIsPass() ?
                "删除后不可恢复，是否删除":
                "删除后会同步删除对应整改流程且不可恢复，是否删除", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startDeleteJob();
            }
        }, null, null);

    }

    private void clickLogBtn() {
        // Toggling the drawer fires the drawer state listener, which builds or refreshes the RN
        // log view.
        mDrawerCdl.toggle();
    }

    /**
     * 分享
     */
    private void doShare() {
        // getFirst returns the first item with checkResult 1, otherwise item 0, or null when no
        // items are loaded.
        SecurityEntity.SecurityInspectDetailItem detailItem = getFirst();
        if(detailItem == null) {
            showToast("参数异常，分享失败");
            return;
        }
        //检查项中有图片时，先获取第一张图片的下载路径
        String picUuid = getFirstPicUuid(detailItem);
        // If the chosen item has a matching attachment, its download URL is fetched first, and the
        // share then happens in the ApplyDownloadUrlEvent.Res handler.
        if(!TextUtils.isEmpty(picUuid)){
            ApplyDownloadUrlEvent.Arg arg = new ApplyDownloadUrlEvent.Arg();
            arg.fileUUIDList = Collections.singletonList(picUuid);
            mWaitingShareUrl = true;
            startJobWithBusyIndicator(new ApplyDownloadUrlJob(arg), "请稍候...");
        }else{
            // 分享配置
            share(detailItem.checkDesc, detailItem.checkSubentryContent, null);
        }
    }

    public void onEventMainThread(ApplyDownloadUrlEvent.Res result) {
        // Drops download-URL results while no share request is pending.
        if (!mWaitingShareUrl)
            return;
        mWaitingShareUrl = false;
        dismissBusyIndicator();
        // The item is recomputed when the result arrives, so it reflects mInspectDetail as it is
        // at that point.
        SecurityEntity.SecurityInspectDetailItem detailItem = getFirst();
        if(detailItem == null) {
            showToast("参数异常，分享失败");
            return;
        }
        //获取第一个图片下载路径成功后，再分享
        if (result.isSucc && !CollectionUtils.isEmpty(result.fileInfoList) && !CollectionUtils.isEmpty(result.fileInfoList.get(0).downloadUrls)) {//获取成功
            // The image is the first URL of the first file, used only when the request succeeded
            // and both lists are non-empty. Otherwise the record is shared without an image.
            share(detailItem.checkDesc, detailItem.checkSubentryContent, result.fileInfoList.get(0).downloadUrls.get(0));
        } else {//获取失败，不带图片下载路径
            share(detailItem.checkDesc, detailItem.checkSubentryContent, null);
        }
    }

    private void share(String title, String subTitle, String img){
        // For example, module "security" and id "abc" give the "pdscommon" base, then /share/, the
        // flavor server, /share.html?tp=1&id=abc&cloud= and the isSaas value. Non-security modules
        // get tp=2. The id is appended as it is.
        String shareUrl = ServerAddrMgr.Instance().get("pdscommon") + "/share/"+ AppConfig.getFlavorServer() + "/share.html?tp=" +
                (ModuleManager.ModuleCategory.security.name().equals(mModuleType) ? "1" : "2") + "&id=" + id + "&cloud=" + AppConfig.isSaas();
        ShareUtils.share(this, title, shareUrl , subTitle , img, AppConfig.getShareLogoPath());
    }

    /**显示提示框*/
    private void showHintDialog(String content, String positiveStr, DialogInterface.OnClickListener positivelistener,
                                String negativeStr, DialogInterface.OnClickListener negativelistener) {
        // A button is added only when its label is non-empty, so passing null for both label and
        // listener leaves that button out.
        android.app.AlertDialog.Builder builder =  new android.app.AlertDialog.Builder(this).
                setTitle("提示").setMessage(content);
        if(!TextUtils.isEmpty(positiveStr)){
            builder.setPositiveButton(positiveStr, positivelistener);
        }
        if(!TextUtils.isEmpty(negativeStr)){
            builder.setNegativeButton(negativeStr, negativelistener);
        }
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * 判断检查发起者是否为当前用户 true:为当前用户 false:不是则发起整改
     * */
    private boolean judgeIsSelfLaunch(){
        // Compares the logged-in user name with the examiner's userName. It returns false while no
        // record or no examiner is loaded, so the non-examiner rules apply.
        if(mInspectDetail == null || mInspectDetail.examiner == null)
            return false;
        return TextUtils.equals(UserSession.getInstance().getUserName(), mInspectDetail.examiner.userName);
    }

    /**
     * 判断是否有数据权限 true:有 false:没有
     * */
    private boolean judgeIsHaveDeptPermission(){
        if(mInspectDetail == null)
            return false;
        List<BranchCompNode> deptList = SessionCache.getInstance2().getBranchCompNodes();
        if(CollectionUtils.isEmpty(deptList))
            return false;
        for(BranchCompNode branchCompNode : deptList){
            if(branchCompNode == null)
                continue;
            if(branchCompNode.type == 1 && TextUtils.equals(branchCompNode.orgId, mInspectDetail.deptId)){
                return branchCompNode.deptInfo != null && branchCompNode.deptInfo.hasAuth;
            }
        }
        return false;
    }

    /**删除检查*/
    private void startDeleteJob(){
        // Deletes only the current record, sent as a one-element id list together with the module
        // type.
        if(mInspectDetail == null)
            return;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mInspectDetail.id);
        DeleteSecurityInspectJob job = new DeleteSecurityInspectJob(ids,mModuleType);
        startJobWithBusyIndicator(job, "删除中...");
    }

    public void onEventMainThread(SecurityInspectEvent.DeleteInspectResult result) {
        // On success, sets RefreshState's needRefresh and closes the screen. On failure, shows the
        // error only if it was not already handled as an exception.
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("删除成功");
            RefreshState.getInstance().needRefresh = true;
            finish();
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    /**将头数据类型转至结构集数据类型*/
    private void convertHeadData(SecurityInspectEvent.EditSecurityInspectEntity entity,
                                                               SecurityEntity.SecurityInspectHeaderEntity headEntity){
        // checkDate is sent as its toString(), and checkType as its value or null. ppid is taken
        // from the first bind only when binds is non-empty; otherwise it is left unset.
        if(entity == null || headEntity == null)
            return;
        if(headEntity.checkDate != null)
            entity.checkDate = headEntity.checkDate.toString();
        entity.checkDepartment = headEntity.checkDepartment;
        entity.checkType = headEntity.checkType == null ? null : headEntity.checkType.value;
        entity.bindType = headEntity.bindType;
        entity.binds = headEntity.binds;
        if(headEntity.binds != null && !headEntity.binds.isEmpty()){
            entity.ppid = headEntity.binds.get(0).ppid;
        }
    }
    /**编辑检查*/
    private void startEditJob(){
        SecurityInspectEvent.EditSecurityInspectEntity entity = new SecurityInspectEvent.EditSecurityInspectEntity();
        SecurityEntity.SecurityInspectHeaderEntity headEntity = mHeaderView.getEditData();
        // checkParam validates the header and the items. When it returns false, no job starts and
        // the screen stays in edit mode.
        if(!mInspectDetailAdapter.checkParam(headEntity, false))
            return;
        List<SecurityEntity.SecurityInspectItemEntity> listData = mInspectDetailAdapter.getData();
        //将检查结果类别数据转为结构集数据对象
        convertHeadData(entity, headEntity);
        entity.checkItems = listData;

        SecurityInspectEvent.EditSecurityInspectParam param = new SecurityInspectEvent.EditSecurityInspectParam();
        // mInspectDetail.id is dereferenced without a check, so this may only run after a record
        // has loaded.
        param.inspectId = mInspectDetail.id;
        param.entity = entity;
        EditSecurityInspectJob job = new EditSecurityInspectJob(param, mModuleType);
        startJobWithBusyIndicator(job, "正在提交...");
    }

    /**判断头数据和列表数据是否有改变*/
    private boolean checkModified(){
        // When the header does not exist, only the list adapter's modification state counts.
        return (mHeaderView != null && mHeaderView.checkModified()) || mInspectDetailAdapter.checkModified();
    }

    public void onEventMainThread(SecurityInspectEvent.EditInspectResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("保存成功");
            RefreshState.getInstance().needRefresh = true;

            // The label read here is still the one the user tapped, and it decides whether to go
            // on to the reform chooser or back to detail mode.
            String title = mCommitTv.getText().toString();
            if("发起整改".equals(title)){
                enterChooseReformTypeActivity();
            }else{
                setEditableMode(false);
                // Reloading replaces the list with the server copy and takes a new original
                // snapshot for later modification checks.
                startRefresh();
            }
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    /**进入整改类别列表*/
    private void enterChooseReformTypeActivity(){
        AddReformProcessActivity.AddReformProcessParam param = new AddReformProcessActivity.AddReformProcessParam();
        // Uses the header's current, possibly just-edited, values. The process name is the
        // adapter's first subentry content.
        SecurityEntity.SecurityInspectHeaderEntity headEntity = mHeaderView.getEditData();
        param.deptId = headEntity.deptId;
        param.ppid = headEntity.ppid;
        if(headEntity.checkType != null)
            param.checkType = headEntity.checkType.value;
        param.checkFormId = mInspectDetail.id;
        param.processName = mInspectDetailAdapter.getFirstSubentryContent();
        param.moduleType = mModuleType;
        ChooseReformProcessTypeActivity.enter(this, param);
        // This screen finishes as soon as the chooser starts, so it is not kept underneath.
        finish();
    }

    private void startRefresh(){
        // autoRefresh shows the spinner and fires the refresh listener, which fetches the detail.
        if(mInspectDetailMrl != null)
            mInspectDetailMrl.autoRefresh();
    }
    private void startGetInspectDetail(){
        GetSecurityInspectDetailJob job = new GetSecurityInspectDetailJob(id, mModuleType);
        startJob(job);
    }

    public void onEventMainThread(SecurityInspectEvent.GetSecurityInspectDetailResult result) {
        // The spinner is stopped before the result is examined, so it ends on both success and
        // failure.
        if (mInspectDetailMrl.isRefreshing())
            mInspectDetailMrl.finishRefresh();
        if (result.isSucc) {
            mInspectDetail = result.detail;
            // A successful response with no detail clears the list, hides the action bar and shows
            // the empty-content hint.
            if (mInspectDetail == null) {
                setOperateLlytShow(false);
                mInspectDetailAdapter.setNewData(null);
                mInspectDetailAdapter.setErrorMsg(SecurityInspectDetailActivity.this, R.drawable.hint_content_empty, "内容为空", null);
            } else {
                mTopbar.setThirdBtnUI(R.drawable.topbar_more_selector);
                // The header view is created only once, on the first non-null detail; later loads
                // just re-initialise its data.
                if (mHeaderView == null)
                    initHeaderView();
                mHeaderView.initData(convertDetail2HeaderEntity(mInspectDetail));
                ArrayList<SecurityEntity.SecurityInspectItemEntity> listData = convertDetail2ListData(mInspectDetail);
                mInspectDetailAdapter.setNewData(listData);
                // This snapshot is what checkModified compares against and what
                // recoverOriginalData restores.
                mInspectDetailAdapter.saveOriginalData(listData);
                // Every successful load ends in detail mode, which also sets the bottom bar from
                // the new pass state.
                setEditableMode(false);

                SecurityEntity.SecurityInspectDetailItem detailItem = getFirst();
                if(detailItem != null){
                    mTopbar.setTitle(detailItem.checkSubentryContent);
                }
            }
        } else {
            if (!result.isExceptionHandled) {
                // With nothing shown yet, the error fills the page with a retry that calls
                // startRefresh. With data already shown, only a toast appears and the old data
                // stays.
                if (CollectionUtils.isEmpty(mInspectDetailAdapter.getData())){
                    setOperateLlytShow(false);
                    mInspectDetailAdapter.setErrorMsg(SecurityInspectDetailActivity.this, R.drawable.hint_net_error, result.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            startRefresh();
                        }
                    });
                }else{
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    private void setOperateLlytShow(boolean isShow){
        if(isShow) {
            mOperateLlyt.setVisibility(View.VISIBLE);
            // The 56 dp bottom padding keeps the last list item clear of the visible action bar;
            // hiding the bar removes it.
            mSecurityInspectRv.setPadding(0, 0, 0, DensityUtils.dp2px(this, 56));
        }else{
            mOperateLlyt.setVisibility(View.GONE);
            mSecurityInspectRv.setPadding(0, 0, 0, 0);
        }
    }

    private void initHeaderView() {
        // Starts in Detail mode and becomes the adapter's header view, so it scrolls together with
        // the items.
        mHeaderView = new SecurityInspectHeaderView(this);
        mHeaderView.setModuleType(mModuleType);
        mHeaderView.setShowMode(InspectShowMode.Detail);
        mInspectDetailAdapter.setHeaderView(mHeaderView);
    }

    /**检查项名称 选择结果返回*/
    public void onEventMainThread(RNSendMsgEvent.InspectOptionSelectResult result) {
        // A selection returned from RN is passed to the adapter, if one exists.
        if(mInspectDetailAdapter != null)
            mInspectDetailAdapter.setInspectOptionSelectResult(result.param);
    }

    /**检查项内容 选择结果返回*/
    public void onEventMainThread(RNSendMsgEvent.QualityCheckSelectResult result) {
        // Same as above, for check-content selections.
        if(mInspectDetailAdapter != null)
            mInspectDetailAdapter.setQualityCheckSelectResult(result.param);
    }

    /**
     * Copies each detail item into an editable list entity, unwrapping securityGrade to its value,
     * or leaving it unset when null. The attachments list is assigned as the same reference. A
     * null detail or an empty list yields an empty list.
     */
    private ArrayList<SecurityEntity.SecurityInspectItemEntity> convertDetail2ListData(SecurityEntity.SecurityInspectDetail detail){
        ArrayList<SecurityEntity.SecurityInspectItemEntity> listData = new ArrayList<>();
        if(detail == null || CollectionUtils.isEmpty(detail.checkItems))
            return listData;
        for(SecurityEntity.SecurityInspectDetailItem detailItem : detail.checkItems){
            SecurityEntity.SecurityInspectItemEntity itemEntity = new SecurityEntity.SecurityInspectItemEntity();
            itemEntity.itemId = detailItem.itemId;
            itemEntity.checkOptionId = detailItem.checkOptionId;
            itemEntity.checkOptionContent = detailItem.checkOptionContent;
            itemEntity.checkSubentryId = detailItem.checkSubentryId;
            itemEntity.checkSubentryContent = detailItem.checkSubentryContent;
            itemEntity.checkDescId = detailItem.checkDescId;
            itemEntity.checkDesc = detailItem.checkDesc;
            itemEntity.lawBasisContent = detailItem.lawBasisContent;
            itemEntity.checkPosition = detailItem.checkPosition;
            itemEntity.checkResult = detailItem.checkResult;
            if(detailItem.securityGrade != null)
                itemEntity.securityGrade = detailItem.securityGrade.value;
            itemEntity.reformRequest = detailItem.reformRequest;
            itemEntity.checkAttachments = detailItem.checkAttachments;
            listData.add(itemEntity);
        }
        return listData;
    }

    /**
     * The inspector shown is realName, otherwise userName, or an empty string with no examiner.
     * detail must be non-null; the only caller passes a loaded record.
     */
    private SecurityEntity.SecurityInspectHeaderEntity convertDetail2HeaderEntity(SecurityEntity.SecurityInspectDetail detail){
        SecurityEntity.SecurityInspectHeaderEntity headerEntity = new SecurityEntity.SecurityInspectHeaderEntity();
        headerEntity.deptName = detail.deptName;
        headerEntity.deptId = detail.deptId;
        headerEntity.checkType = detail.checkType;
        String inspcetPerson = "";
        if(detail.examiner != null){
            inspcetPerson = !TextUtils.isEmpty(detail.examiner.realName) ? detail.examiner.realName : detail.examiner.userName;
        }
        headerEntity.inspcetPerson = inspcetPerson;
        headerEntity.checkDepartment = detail.checkDepartment;
        headerEntity.checkDate = detail.checkDate;
        headerEntity.bindType = detail.bindType;
        headerEntity.binds = detail.binds;
        headerEntity.ppid = detail.ppid;
        headerEntity.projCategory = detail.projectCategory;
        return headerEntity;
    }


    /**
     * For example, with items whose checkResult is [0, 1, 1], item 1 is returned; with [0, 0],
     * item 0 is returned. It returns null when nothing is loaded.
     */
    private SecurityEntity.SecurityInspectDetailItem getFirst(){
        SecurityEntity.SecurityInspectDetailItem detailItem = null;
        if(mInspectDetail == null || CollectionUtils.isEmpty(mInspectDetail.checkItems))
            return detailItem;
        detailItem = mInspectDetail.checkItems.get(0);
        for(SecurityEntity.SecurityInspectDetailItem item : mInspectDetail.checkItems){
            if(item.checkResult == 1){
                detailItem = item;
                break;
            }
        }
        return detailItem;
    }

    /**
     * Returns the uuid of the first attachment whose fileType is 2, or null if none matches.
     * detailItem must be non-null.
     */
    private String getFirstPicUuid(SecurityEntity.SecurityInspectDetailItem detailItem){
        if(CollectionUtils.isEmpty(detailItem.checkAttachments))
            return null;
        String picUuid = null;
        for(SecurityEntity.CheckAttachment checkAttachment : detailItem.checkAttachments){
            if(checkAttachment.fileType == 2){
                picUuid = checkAttachment.uuid;
                break;
            }
        }
        return picUuid;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }


    /**
     * 抽屉中添加rnView
     */
    private void drawerAddRNView() {
        // The log view is an RN root view opened at route "CheckLog" with this record's id and
        // module type, sized to fill the drawer's content layout.
        IRNService rnService = ServiceLocator.getRNService();
        if (rnService == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("initialRoute", "CheckLog");
        bundle.putString("id", id);
        bundle.putString("type", mModuleType);

        ViewGroup logViewRoot = rnService.createRootView(this, bundle);

        RelativeLayout contentRl = mDrawerCdl.getContentRl();
        RelativeLayout.LayoutParams logViewRootLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logViewRoot.setLayoutParams(logViewRootLp);

        // Nothing is added if createRootView fails, because this runs only once per activity.
        contentRl.addView(logViewRoot);
    }

    /**
     * Set once by preClinit during class initialisation and reused for every logged operation.
     */
    private static JoinPoint.StaticPart collectOperateLogJoinPoint;

    private void collectOperateLog(String function, String type) {
        // Builds a runtime join point with this activity as both this and target and the two
        // arguments. SecurityGroup's aspect then records the operation through log3.
        JoinPoint joinPoint = Factory.makeJP(collectOperateLogJoinPoint, this, this, function, type);
        SecurityGroup.aspectOf().log3(joinPoint, function, type);
    }
}
