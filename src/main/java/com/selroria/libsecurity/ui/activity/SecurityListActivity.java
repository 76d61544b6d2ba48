/*
 * Shows the inspection list screen for one module type taken from the launching intent's "type"
 * extra, and hosts a SecurityListFragment that holds the list itself. The activity owns the top
 * bar, a banner that reacts to network state and stored offline records, and a filter panel.
 * Filter results and top-bar node picks are turned into query parameters and pushed to the
 * fragment. moduleType must be read before the top bar, filter and content are built, since each
 * gets its configuration from it through DiffConfig. Leaving by the back key or the back button
 * resets the cached filter for this screen's filter type.
 */
package com.selroria.libsecurity.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.FilterGroupCache;
import app.module.ModuleType;
import app.permission.ChatConstants;
import app.permission.FilterManager;
import app.session.UserSession;
import util.CollectionUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.constants.SecurityConstants;
import com.selroria.libsecurity.job.GetCheckListFilterConditionJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.logaspectj.SecurityGroup;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.tools.SecurityTool;
import com.selroria.libsecurity.ui.fragment.SecurityListFragment;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DeptOrgEntity;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView;

import java.util.List;

import org.ServiceLocator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 安全检查列表
 */
@SuppressLint("MissingPermission")
public class SecurityListActivity extends MyLubanBaseActivity{

    private DeptProjectFilterTopBar mTopBar;
    private RelativeLayout mNonetworkRlyt;
    private TextView mNonetworkTv;

    private SecurityListFragment mContentFragment;
    private FilterManager filterMgr;

    /**
     * Filter type derived from moduleType; it is both the FilterGroupCache key and the type handed
     * to the filter manager and filter view.
     */
    private ModuleType sType;
    /**
     * Raw "type" extra from the intent; stays null when the activity has no intent.
     */
    private String moduleType;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Network state may have changed while the activity was stopped, so the banner is
        // recomputed asynchronously on return.
        NetworkUtils.isAvailableAsync(this::updateNoNetworkText);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_securitylist);
        mTopBar = findViewById(R.id.topbar_security_list);
        mNonetworkRlyt = findViewById(R.id.rlyt_nonetwork);
        mNonetworkTv = findViewById(R.id.tv_nonetwork);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            moduleType = intent.getStringExtra("type");
            // Read before initTopbar and initContent, because the title, filter type and fragment
            // argument all come from moduleType.
            sType = DiffConfig.getSecurityListFilterType(moduleType);
        }
        initTopbar();
        // The listener treats a null NetworkInfo as offline and forwards the same flag to the
        // fragment, which may not exist yet on the first callback.
        registerNetworkStateChange((NetworkInfo networkInfo) -> {
            updateNoNetworkText(networkInfo != null);
            if (mContentFragment != null) {
                mContentFragment.onNetworkStateChange(networkInfo != null);
            }
        });
        initContent();
        SecurityTool.startDownloadResData(moduleType);
    }

    /**
     * Picks one of four banner states. Offline with stored records links to the offline records,
     * and offline without records links to offline creation. Online with records still shows a
     * banner linking to the records, and online without records hides the banner.
     */
    private void updateNoNetworkText(boolean isAvailable) {
        if (!isAvailable) {
            if (isHaveOfflineSecurityRecord()) {
                setNoNetworkView(true, getString(R.string.securitylist_no_network_text_enter_offlinelist), v -> enterOfflineRecordActivity());
            } else {
                setNoNetworkView(true, getString(DiffConfig.getNoNetworkText(moduleType)), v -> OfflineAddSecurityInspectActivity.offlineAdd(this, moduleType));
            }
        } else {
            if (isHaveOfflineSecurityRecord()) {
                setNoNetworkView(true, getString(R.string.securitylist_have_network_text_enter_securitylist), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterOfflineRecordActivity();
                    }
                });
            } else {
                setNoNetworkView(false, null, null);
            }
        }
    }

    /**
     * When hiding, the old text and click listener are left in place; only visibility changes.
     */
    private void setNoNetworkView(boolean isShow, String text, View.OnClickListener onNoNetworkRlytListener) {
        if (isShow) {
            mNonetworkRlyt.setVisibility(View.VISIBLE);
            mNonetworkTv.setText(text);
            mNonetworkRlyt.setOnClickListener(onNoNetworkRlytListener);
        } else {
            mNonetworkRlyt.setVisibility(View.GONE);
        }
    }

    private void initContent(){
        // Reuses a fragment the fragment manager has already restored into the content container,
        // so recreation does not add a second copy.
        mContentFragment = (SecurityListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (mContentFragment == null) {
            mContentFragment = SecurityListFragment.newInstance(moduleType);
            getSupportFragmentManager().beginTransaction().add(R.id.content, mContentFragment).commit();
        }
    }

    private void enterOfflineRecordActivity(){
        IMineService mineService = ServiceLocator.getMineService();
        if (mineService != null){
            mineService.deleteOfflineRecords(DiffConfig.getOfflineRecordTabType(moduleType));
        }
    }

    private boolean isHaveOfflineSecurityRecord(){
        List<OfflineSecurityInspectParam> recrodList;
        // Records come from the security offline store only when moduleType equals the security
        // category name; every other type, null included, reads the quality store.
        if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
            recrodList = SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE);
        } else {
            recrodList = QIOfflineBusiDataMgr.Instance().getAllRecrod(QIOfflineBusiDataMgr.TYPE);
        }
        return !CollectionUtils.isEmpty(recrodList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Only the back key resets the filter cache here; the event is still passed on to the
            // base class so normal back handling runs.
            clearFilterCache();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTopbar(){
        mTopBar.setTopBarStyle(R.drawable.topbar_create_co_selector1, R.drawable.topbar_unfilter_selector2, DiffConfig.getCheckListTitle(moduleType),
                R.drawable.topbar_bg2);

        mTopBar.getBackBtn().setOnClickListener(v -> {
            clearFilterCache();

            finish();
        });

        mTopBar.getSecondBtn().setOnClickListener(v -> {
            // The online check is asynchronous, so which add screen opens is decided in the
            // callback, while the log call below runs at once.
            NetworkUtils.isAvailableAsync(isAvailable -> {
                if (isAvailable) {
                    OnlineAddSecurityInspectActivity.onlineAdd(this, moduleType);
                } else {
                    OfflineAddSecurityInspectActivity.offlineAdd(this, moduleType);
                }
            });
            collectOperateLog(ChatConstants.ApproveAction.ADD_INSPECT.getValue(), moduleType);
        });

        mTopBar.getThirdBtn().setOnClickListener(v -> showFilterLayout());

        // A node of type 1 is a department and sets only deptId; type 2 is a project whose id is
        // parsed as an integer ppid. Any other type sends both as null, which clears the node
        // filter.
        mTopBar.setOnItemClickListener((DeptOrgEntity.DeptProjectInfo info) -> {
            if (mContentFragment != null) {
                String deptId = null;
                Integer ppid = null;
                if (info.type == 1) {
                    deptId = info.id;
                } else if (info.type == 2) {
                    ppid = Integer.parseInt(info.id);
                }

                mContentFragment.setNodeInfo(deptId, ppid);
            }
            return null;
        });
    }

    private void clearFilterCache() {
        // A fresh FilterResult carrying only the enterprise id as depId replaces whatever
        // conditions were cached under sType.
        FilterConditionEvent.FilterResult dynamicGroup = new FilterConditionEvent.FilterResult();
        dynamicGroup.depId = UserSession.getInstance().enterpriseId + "";
        FilterGroupCache.getInstance().putFilterResult(dynamicGroup, sType);
    }

    private void showFilterLayout() {
        // The manager, filter view and job are built once on the first tap; later taps reuse them
        // and only reload the filter data.
        if (filterMgr == null) {
            filterMgr = new FilterManager(sType);

            // The filter view attaches to the first child of the window content, so this layout's
            // root must be a RelativeLayout or the cast fails.
            RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            SelectTypeDateFilterView filterLayout = new SelectTypeDateFilterView(this, llytRoot, sType, getSupportFragmentManager());
            filterMgr.setFilterLayout(filterLayout);

            FilterConditionEvent.BaseFilterRequestParam param = new FilterConditionEvent.BaseFilterRequestParam();
            param.deptId = UserSession.getInstance().enterpriseId + "";
            filterMgr.setBaseParam(param);

            GetCheckListFilterConditionJob job = new GetCheckListFilterConditionJob(param, DiffConfig.checkLookCheckPermission(moduleType), moduleType);
            filterMgr.setFilterJob(job);

            filterMgr.setCompleteListener(SecurityListActivity.this::onCompleteHandle);
        }

        filterMgr.loadFilterData();
    }

    /**
     * 筛选完成，加载数据
     */
    private void onCompleteHandle(Common.FilterParam filterParam, boolean isFiltered) {
        // The filter button icon is updated before the null checks, so it reflects isFiltered even
        // when no query is sent.
        mTopBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
        if (mContentFragment == null || filterParam == null) {
            return;
        }

        SecurityEntity.SecurityListParam param = new SecurityEntity.SecurityListParam();
        // An empty search key is sent as null rather than as an empty string.
        param.nameSearch = !TextUtils.isEmpty(filterParam.searchKey) ? filterParam.searchKey : null;
        // Date bounds are set only for custom-time results; otherwise they stay unset on the new
        // param.
        if (filterParam instanceof Common.CustomTimeFilterParam) {
            param.checkStartDate = ((Common.CustomTimeFilterParam) filterParam).startTime;
            param.checkEndDate = ((Common.CustomTimeFilterParam) filterParam).endTime;
        }

        //动态加载——参数组
        List<Common.DynamicGroupParam> groupParamList = filterParam.groupParamList;
        if (groupParamList != null && !groupParamList.isEmpty()) {
            for (int i = 0; i < filterParam.groupParamList.size(); i++) {
                Common.DynamicGroupParam groupParam = filterParam.groupParamList.get(i);
                if (groupParam == null) {
                    continue;
                }
                // A null group type becomes -1 before the comparisons; with a null value the key
                // becomes an empty string, which clears the matching field.
                Integer type = groupParam.type == null ? -1 : groupParam.type;
                Common.DynamicItemParam itemParam = groupParam.value;
                String valueKey = itemParam == null ? "" : itemParam.key;

                // Each group fills one field, and a later group of the same type overwrites an
                // earlier one. For example, a status group whose key is "2" sets checkResult to 2.
                if (type == SecurityConstants.DYNAMICGROUP_TYPE_TEPT) { //检查类型
                    param.checkType = !TextUtils.isEmpty(valueKey) ? Integer.parseInt(valueKey) : null;
                } else if (type == SecurityConstants.DYNAMICGROUP_TYPE_STATUS) {    //检查结果
                    param.checkResult = !TextUtils.isEmpty(valueKey) ? Integer.parseInt(valueKey) : null;
                } else if (type == SecurityConstants.DYNAMICGROUP_TYPE_LEVEL) {  //安全等级
                    param.securityGrade = !TextUtils.isEmpty(valueKey) ? Integer.parseInt(valueKey) : null;
                } else if (type == SecurityConstants.DYNAMICGROUP_TYPE_USER) {  //检查人
                    param.examiner = !TextUtils.isEmpty(valueKey) ? valueKey : null;
                }
            }
        }

        //重新搜索
        mContentFragment.setSelectParam(param);
    }

    private static JoinPoint.StaticPart collectOperateLogJoinPoint = null;
    static {
        initJoinPoints();
    }
    /**
     * Builds, once per class load, the static join-point description of collectOperateLog (its
     * name, owner, parameter types and names, and void return) that each call reuses.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory("SecurityListActivity.java", SecurityListActivity.class);
        collectOperateLogJoinPoint = factory.makeSJP("method-execution",  factory.makeMethodSig("2",  "collectOperateLog",  "com.selroria.libsecurity.ui.activity.SecurityListActivity",  "java.lang.String:java.lang.String",  "function:type",  "",  "void"),  260);

    }

    /**
     * Wraps this instance and both arguments in a join point and passes it, together with the raw
     * arguments, to the SecurityGroup aspect's log1 for operation logging.
     */
    private void collectOperateLog(String function, String type) {
        JoinPoint joinPoint = Factory.makeJP(collectOperateLogJoinPoint, this, this, function, type);
        SecurityGroup.aspectOf().log1(joinPoint,function,type);
    }

}
