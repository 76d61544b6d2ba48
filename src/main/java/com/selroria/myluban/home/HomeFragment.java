/*
 * Shows the home screen's organisation tree as a drill-down list, with a breadcrumb bar, a pinned
 * group of followed project departments and a module header. It keeps that list in step with
 * login, enterprise switching, network state and follow/unfollow results. Loading and follow
 * changes run as jobs whose outcomes come back as EventBus events to the onEventMainThread
 * handlers. The full flat node list lives in dataList, and buildDisplayList filters one level of
 * it for the adapter. The follow handlers edit dataList and the adapter's visible list side by
 * side, and a pull refresh first waits for the silent login to finish before it forces a network
 * reload.
 */
package com.selroria.myluban.home;

import app.cache.SessionCache;

import org.aspectj.runtime.reflect.Factory;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseJob;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.login.SilentLoginMgr;
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoInitParam;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.lib_common.ui.view.BreadcrumbNavigationView;
import com.selroria.libmodulebridge.job.GetDeptsJob;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.libmodulebridge.view.HomeTopBar;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.receiver.NetworkStateChangeReceiver;
import com.selroria.myluban.commonui.view.SelectEnterpriseTopbar;
import com.selroria.mylubancommon.events.BranchCompNode;
import com.selroria.mylubancommon.events.ChangeEnterpriseUpdateEvent;
import com.selroria.mylubancommon.events.GetDeptsEvent;
import com.selroria.mylubancommon.events.LibMineCommonEvent;
import com.selroria.mylubancommon.module.ModuleRecyclerView;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import de.greenrobot.event.EventBus;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.permission.NewFeatureGuide;
import util.CollectionUtils;
import app.util.ToastUtils2;
import aspect.log.HomePageLogAspect;
import breadcrumb.BreadcrumbItem;
import router.Router;
import kotlin.Unit;
import core.AppContext;
import app.util2.NetworkUtils2;
import org.ServiceLocator;
import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * app首页
 */
public class HomeFragment extends BVBaseFragment implements BranchCompAdapter.BranchCompListener {

    /**
     * Top bar for the current enterprise; choosing another one runs switchEnterprise, and it also
     * receives forwarded activity results.
     */
    private SelectEnterpriseTopbar enterpriseTopBar;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Header row placed above the tree list, holding the module grid, the no-network banner and
     * the breadcrumb bar; it stays hidden until a load succeeds.
     */
    private View moduleInfoView;
    private ModuleRecyclerView moduleRecyclerView;
    private SwipeMenuRecyclerView recyclerView;
    private AppCompatTextView noNetworkText;
    private BreadcrumbNavigationView navigationView;
    private BranchCompAdapter adapter;
    private NetworkStateChangeReceiver networkReceiver;

    /**
     * Every node from the last successful load, flat and linked by parentId and orgId. The adapter
     * shows a filtered list of one level, so an edit made only to the visible rows is lost on the
     * next buildDisplayList call unless it is made here too.
     */
    private List<MultiItemEntity> dataList = new ArrayList<>();

    /**
     * The node whose follow state was last toggled. The SetAttentionDeptResult handler and both
     * dialog buttons act on it, so it must be set before the follow job's result arrives.
     */
    private BranchCompNode currentNode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
        // live for the whole fragment lifetime, including while the fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The connectivity receiver is released with the fragment, so network changes stop
        // reaching a destroyed fragment.
        unregisterNetworkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        enterpriseTopBar = view.findViewById(R.id.top_bar_select_enterprise);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(io.rong.imkit.R.id.content);
        // initView reads the views found above, so it must run after them.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The module grid is refreshed on every resume, not only when the tree is reloaded.
        if (moduleRecyclerView != null) {
            moduleRecyclerView.refresh();
        }

        if (refreshLayout != null && AppConfig.getInstance().needRefresh) {
            // The flag is cleared before the refresh starts, so a later resume or unhide does not
            // start a second refresh for the same request.
            AppConfig.getInstance().needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same one-shot refresh as in onResume, for when the fragment is shown again through
        // hide/show rather than resumed.
        if (!hidden && refreshLayout != null && AppConfig.getInstance().needRefresh) {
            AppConfig.getInstance().needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (enterpriseTopBar != null) {
            // Forwarded so the enterprise picker launched by the top bar can read its result.
            enterpriseTopBar.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Reply to a silent login started by onPullRefresh. On success the title is refreshed and a
     * forced network reload runs. On failure the error is shown and any running pull-refresh
     * spinner is stopped so it does not keep spinning.
     */
    public void onEventMainThread(LoginEvent.LoginStateEvent event) {
        if (event.loginSuccess) {
            if (enterpriseTopBar != null) {
                enterpriseTopBar.refreshTitle();
            }
            loadDepts(false, true);
        } else {
            showToast(event.errMsg);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
    }

    private void initView() {
        enterpriseTopBar.setType(HomeTopBar.BarType.TYPE_APPLICATION);
        enterpriseTopBar.setOnEnterpriseChangedListener(companyInfo -> switchEnterprise(companyInfo));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                onPullRefresh();
            }
        });

        // Inflated without a parent so it can be handed to the adapter as a header view instead of
        // being attached to the fragment layout.
        moduleInfoView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_moduler_info, null);
        moduleRecyclerView = moduleInfoView.findViewById(R.id.rv_module);
        noNetworkText = moduleInfoView.findViewById(R.id.tv_no_network);
        noNetworkText.setOnClickListener(v -> onNoNetworkClick(v));
        navigationView = moduleInfoView.findViewById(R.id.navigation_org);
        // Breadcrumb root. Choosing it or any pushed item calls onNavigationItemSelected, which
        // rebuilds the list for that level.
        navigationView.setRootText("首页")
                .setRootIcon(R.drawable.root_node)
                .setOnItemSelected(item -> onNavigationItemSelected(item))
                .refresh();
        recyclerView.setFocusable(false);
        // Stays hidden until onEventMainThread(GetDeptsEvent) sees a successful load.
        moduleInfoView.setVisibility(View.GONE);
        // The adapter starts on the empty dataList; the first successful load swaps in real data
        // through setAllItems and setNewData.
        adapter = new BranchCompAdapter(dataList, this);
        adapter.addHeaderView(moduleInfoView);
        recyclerView.setAdapter(adapter);
        // The first load reads stored data without forcing a network fetch; its result handler
        // chains the network reload once login is done.
        loadDepts(true, false);
        refreshNetworkState();
    }

    private void switchEnterprise(LoginEvent.CompanyInfo companyInfo) {
        ChangeEnterpriseJob job = new ChangeEnterpriseJob(companyInfo);
        // The busy indicator stays up until onEventMainThread(ChangeEnterpriseEvent) dismisses it.
        startJobWithBusyIndicator(job, "正在切换企业", null);
    }

    private void onNoNetworkClick(View v) {
        NetworkUtils2.openNetworkSettings(getActivity());
    }

    private Unit onNavigationItemSelected(BreadcrumbItem item) {
        // A null item means the breadcrumb root, which buildDisplayList handles through the "-1"
        // id.
        if (item == null) {
            adapter.setNewData(buildDisplayList("-1"));
        } else {
            adapter.setNewData(buildDisplayList(item.getId()));
        }
        return null;
    }

    /**
     * Sets the banner once from the current state, then relies on the receiver for later changes.
     */
    private void refreshNetworkState() {
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            noNetworkText.setVisibility(View.VISIBLE);
        } else {
            noNetworkText.setVisibility(View.GONE);
        }
        registerNetworkReceiver();
    }

    protected void registerNetworkReceiver() {
        // The receiver is created lazily and reused; registration and the listener are applied
        // again on every call.
        if (null == networkReceiver) {
            networkReceiver = new NetworkStateChangeReceiver();
        }
        networkReceiver.registerForConnectivity(getActivity());
        networkReceiver.setStateChangeListener(netInfo -> onNetworkChanged(netInfo));
    }

    private void onNetworkChanged(NetworkInfo info) {
        // A null NetworkInfo from the receiver is taken as no connection and shows the banner; any
        // non-null value hides it.
        noNetworkText.setVisibility(info == null ? View.VISIBLE : View.GONE);
    }

    /**
     * 注销网络状态接收器.
     */
    protected void unregisterNetworkReceiver() {
        if (null != networkReceiver) {
            // Nulled so that a later registerNetworkReceiver builds a fresh receiver.
            networkReceiver.unregisterFromActivity(getActivity());
            networkReceiver = null;
        }
    }

    /**
     * Runs from the pull-refresh listener. If login has not finished, it only starts a silent
     * login when none is running, and the reload then happens in the LoginStateEvent handler. If
     * login has finished, it forces a network reload at once.
     */
    private void onPullRefresh() {
        if (!SilentLoginMgr.Instance().isLoginFinished()) {
            if (!SilentLoginMgr.Instance().isLoginRunning()) {
                SilentLoginMgr.Instance().silentLogin();
            }
        } else {
            loadDepts(false, true);
        }
    }

    /**
     * The null check covers calls such as resetHome made before onCreateView has run.
     */
    private void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * loadDb asks the job to read stored data and forceRefresh asks it to fetch fresh data. The
     * result arrives as a GetDeptsEvent that carries the same isLoadDb flag.
     */
    private void loadDepts(boolean loadDb, boolean forceRefresh) {
        GetDeptsEvent.Arg arg = new GetDeptsEvent.Arg();
        arg.isRefresh = forceRefresh;
        arg.isLoadDb = loadDb;
        GetDeptsJob getDeptsJob = new GetDeptsJob(arg);
        startJob(getDeptsJob);
    }

    /**
     * Any refresh spinner is stopped first, whether the load succeeded or failed.
     */
    public void onEventMainThread(GetDeptsEvent event) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Example: initView's loadDepts(true, false) answers with isLoadDb true. If login has
        // already finished, a loadDepts(false, true) network reload follows, and its own answer
        // has isLoadDb false, so it does not chain again.
        if (event.isLoadDb && SilentLoginMgr.Instance().isLoginFinished()) {
            loadDepts(false, true);
        }

        if (event.isSucc) {
            if (!TextUtils.isEmpty(event.getAtteProjListErrMsg)) {
                ToastUtils2.showToast(getActivity(), event.getAtteProjListErrMsg);
            }
            moduleInfoView.setVisibility(View.VISIBLE);
            moduleRecyclerView.initAdapter();
            adapter.clearErrorMsg();
            // dataList is replaced, not merged, so follow edits made since the last load give way
            // to the freshly loaded data.
            dataList = event.result;
            adapter.setExpandAttention(true);
            adapter.setAllItems(dataList);
            // The list always returns to the root level after a load, and the breadcrumb is reset
            // to match.
            adapter.setNewData(buildDisplayList("-1"));
            navigationView.reset(false);
        } else if (!event.isExceptionHandled) {
            // With nothing on screen, the full error page with retry is shown. When older data is
            // visible, it is kept and only a toast reports the failure.
            if (adapter.getData().isEmpty()) {
                showLoadError();
            } else {
                showToast(event.errMsg);
            }
        }
    }

    private void showLoadError() {
        moduleInfoView.setVisibility(View.GONE);
        // Rows are cleared before the error view is set, so only the error page shows. Its retry
        // calls autoRefresh, the same path a pull takes.
        adapter.setNewData(null);
        adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, "请检查网络连接",
                () -> retryRefresh());
    }

    private void retryRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Builds one visible level from dataList. At the root ("-1"), the "my attention project"
     * header and, when expanded, its children come first, followed by the children of the first
     * node of type -1. For any other id, the result is that node's children plus synthetic rows
     * for its sections. Example: root R of type -1, header H under R, project X under R, and X's
     * followed copy X' under H; with the group expanded, the root result is [H, X', X].
     */
    private List<MultiItemEntity> buildDisplayList(String parentId) {
        List<MultiItemEntity> resultList = new ArrayList<>();
        //关注的项目
        List<MultiItemEntity> attentionProject = new ArrayList<>();
        if (parentId.equals("-1")) {
            for (MultiItemEntity entity : dataList) {
                BranchCompNode data = (BranchCompNode) entity;
                // Only the first header found is taken; the loop stops there.
                if (data.orgId.equals("my attention project")) {
                    attentionProject.add(entity);
                    break;
                }
            }

            if (adapter.isExpandAttention()) {
                for (MultiItemEntity entity : dataList) {
                    BranchCompNode data = (BranchCompNode) entity;
                    // The header's own orgId is excluded so it is not added twice.
                    if (!data.orgId.equals("my attention project")
                            && data.parentId.equals("my attention project")) {
                        attentionProject.add(entity);
                    }
                }
            }

            BranchCompNode pData = null;
            for (MultiItemEntity entity : dataList) {
                BranchCompNode data = (BranchCompNode) entity;
                // The first node of type -1 is the root whose children form the top level. If
                // there is none, the top level shows only the followed group.
                if (data.type == -1) {
                    pData = data;
                    break;
                }
            }

            if (pData != null) {
                for (MultiItemEntity entity : dataList) {
                    BranchCompNode data = (BranchCompNode) entity;
                    // Leaves out the root itself and the followed-group header, which is already
                    // held in attentionProject.
                    if (data.parentId.equals(pData.orgId) &&
                            !data.orgId.equals(pData.orgId) &&
                            !data.orgId.equals("my attention project")) {
                        resultList.add(entity);
                    }
                }
            }
        } else {
            for (MultiItemEntity entity : dataList) {
                BranchCompNode data = (BranchCompNode) entity;
                // Direct children of the chosen node.
                if (data.parentId.equals(parentId)) {
                    resultList.add(entity);
                }

                // Section rows come from the chosen node's unitInfoList. Followed copies share the
                // original's orgId, so skipping nodes under "my attention project" keeps the
                // sections from being added twice.
                if (!TextUtils.equals(data.parentId, "my attention project")
                        && TextUtils.equals(data.orgId, parentId) && data.unitInfoList != null) {
                    for (BranchCompNode.SectionInfo sectionInfo : data.unitInfoList) {
                        BranchCompNode sectionNode = new BranchCompNode();
                        sectionNode.parentId = parentId;
                        sectionNode.orgId = sectionInfo.nodeId;
                        sectionNode.orgName = sectionInfo.name;
                        // Type 2 marks a synthetic section row, which onDeptInfoSelected maps to
                        // detail type 3; the row is given an empty DeptInfo rather than null.
                        sectionNode.type = 2;
                        sectionNode.deptInfo = new BranchCompNode.DeptInfo();
                        resultList.add(sectionNode);
                    }
                }
            }
        }

        // List.sort is stable, so rows of the same item type keep their dataList order. The
        // followed block is inserted after sorting, so it always stays at the top.
        resultList.sort(Comparator.comparingInt(MultiItemEntity::getItemType));
        resultList.addAll(0, attentionProject);

        return resultList;
    }

    public void onEventMainThread(ChangeEnterpriseEvent result) {
        // Closes the indicator opened by switchEnterprise.
        dismissBusyIndicator();
        if (result.isSucc) {
            // Success is rebroadcast as ChangeEnterpriseUpdateEvent for other subscribers; this
            // handler does not reload the tree itself.
            EventBus.getDefault().post(new ChangeEnterpriseUpdateEvent(true));
        } else {
            if (!result.isExceptionHandled) {
                ToastUtils2.showToast(getActivity(), result.errMsg);
            }
        }
    }

    /**
     * Clears the selected organisation and the visible tree, then reloads. Each view is
     * null-checked because this method can be called before the view exists.
     */
    public void resetHome() {
        SessionCache.getInstance2().setCurrentOrg(null);
        if (enterpriseTopBar != null) {
            enterpriseTopBar.refreshTitle();
        }
        if (adapter != null && moduleInfoView != null) {
            adapter.setNewData(null);
            adapter.clearErrorMsg();
            moduleInfoView.setVisibility(View.GONE);
        }
        startRefresh();

        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            // The sync job starts only when the ServiceLocator returns a BIM service.
            startJob(bimService.createSyncJob());
        }
    }

    /**
     * Remembers the node and asks for the opposite of its current follow state; the answer comes
     * back through onEventMainThread(SetAttentionDeptResult). A node without deptInfo is refused
     * with a toast, and nothing is sent when no mine service is available.
     */
    @Override
    public void onAttentionToggled(BranchCompNode entity) {
        if (null == entity.deptInfo) {
            showToast("项目部数据异常");
            return;
        }
        this.currentNode = entity;
        List<String> deptIds = new ArrayList<>();
        deptIds.add(entity.orgId);
        IMineService mineService = ServiceLocator.getMineService();
        if (mineService != null) {
            ParamJob job = mineService.createOfflineJob(deptIds, !entity.deptInfo.attention);
            startJob(job);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onNodeSelected(BranchCompNode entity) {
        // A tap on a leaf node does nothing, because there is no level to show.
        if (!hasChildNodes(entity)) {
            return;
        }
        if (entity.orgId.equals("my attention project")) {
            // Expanding or collapsing edits the adapter's current list in place instead of
            // rebuilding it. Children are inserted at index 1, right after the header, which
            // buildDisplayList places at index 0.
            List<MultiItemEntity> expandData = adapter.getData();
            if (adapter.isExpandAttention()) {
                for (MultiItemEntity data : dataList) {
                    BranchCompNode attention = (BranchCompNode) data;
                    if (attention.parentId.equals("my attention project") && !attention.parentId.equals(attention.orgId)) {
                        expandData.remove(data);
                    }
                }
            } else {
                List<MultiItemEntity> resultList = new ArrayList<>();
                for (MultiItemEntity data : dataList) {
                    BranchCompNode attention = (BranchCompNode) data;
                    if (attention.parentId.equals("my attention project") && !attention.parentId.equals(attention.orgId)) {
                        resultList.add(data);
                    }
                }
                if (!resultList.isEmpty()) {
                    expandData.addAll(1, resultList);
                }
            }
            // The flag is flipped only after the edit, because the branches above read it to
            // choose between removing and inserting.
            adapter.setExpandAttention(!adapter.isExpandAttention());
            adapter.setNewData(expandData);
        } else {
            // Drilling down rebuilds the list for the tapped node and pushes a breadcrumb for it,
            // so choosing that breadcrumb later returns to this level.
            adapter.setNewData(buildDisplayList(entity.orgId));
            navigationView.push(new BreadcrumbItem(entity.orgName, entity.orgId));
        }
    }

    /**
     * A node that has sections always counts as having children. A node with an empty unitInfoList
     * counts only if some other node in dataList names it as its parent.
     */
    private boolean hasChildNodes(BranchCompNode entity) {
        if (CollectionUtils.isNotEmpty(entity.unitInfoList)) {
            return true;
        }
        boolean isHasChild = false;
        for (MultiItemEntity it : dataList) {
            BranchCompNode temp = (BranchCompNode) it;
            // A node that names itself as its parent is skipped, so it does not count as its own
            // child.
            if (!temp.parentId.equals(temp.orgId) && temp.parentId.equals(entity.orgId)) {
                isHasChild = true;
                break;
            }
        }
        return isHasChild;
    }

    /**
     * Handles the reply to onAttentionToggled for currentNode. Whether the request was a follow or
     * an unfollow is read from currentNode.deptInfo.attention, which still holds the old state
     * until a success branch flips it.
     */
    public void onEventMainThread(LibMineCommonEvent.SetAttentionDeptResult result) {
        if (result.isSucc && result.isAttention) {
            // A successful follow also shows the one-time guide tied to this key.
            NewFeatureGuide.getInstance().showNewFunctionGuide("is_first_enter_cancelattention",
                    R.layout.newfunction_gravity_cancelattention);
        }
        if (currentNode != null && currentNode.deptInfo != null) {
            if (!currentNode.deptInfo.attention) {
                if (result.isSucc) {
                    // The followed copy gets its own DeptInfo with copied fields, but it shares
                    // the original's unitInfoList.
                    BranchCompNode attentionNode = new BranchCompNode();
                    attentionNode.parentId = "my attention project";
                    attentionNode.orgId = currentNode.orgId;
                    attentionNode.orgName = currentNode.orgName;
                    attentionNode.type = currentNode.type;
                    BranchCompNode.DeptInfo info = new BranchCompNode.DeptInfo();
                    info.attention = currentNode.deptInfo.attention;
                    info.uuid = currentNode.deptInfo.uuid;
                    info.isRead = currentNode.deptInfo.isRead;
                    info.hasAuth = currentNode.deptInfo.hasAuth;
                    info.deptDataType = currentNode.deptInfo.deptDataType;
                    attentionNode.deptInfo = info;
                    attentionNode.unitInfoList = currentNode.unitInfoList;

                    List<MultiItemEntity> expandData = adapter.getData();
                    boolean isHasAttentionLayout = false;
                    // The group header is looked for in dataList. If it is absent, it is created
                    // under the first node of type -1 and put at index 0.
                    for (MultiItemEntity data : dataList) {
                        BranchCompNode attention = (BranchCompNode) data;
                        if (attention.orgId.equals("my attention project")) {
                            isHasAttentionLayout = true;
                        }
                    }
                    if (!isHasAttentionLayout) {
                        BranchCompNode pData = null;
                        for (MultiItemEntity data : dataList) {
                            BranchCompNode node = (BranchCompNode) data;
                            if (node.type == -1) {
                                pData = node;
                                break;
                            }
                        }
                        BranchCompNode node = new BranchCompNode();
                        node.orgId = "my attention project";
                        node.orgName = "我关注的项目";
                        node.parentId = pData.orgId;
                        node.type = 0;
                        this.dataList.add(0, node);
                        // Visible rows are edited only when navigationView.isEmpty2() is true;
                        // otherwise only dataList changes, and the rows appear on the next
                        // rebuild.
                        if (navigationView.isEmpty2()) {
                            expandData.add(0, node);
                        }
                    }
                    attentionNode.deptInfo.attention = true;
                    // The copy is marked followed and stored at index 1 of dataList. The root view
                    // finds it by parentId, so this position only affects ordering among rows of
                    // the same type.
                    this.dataList.add(1, attentionNode);
                    currentNode.deptInfo.attention = true;
                    if (navigationView.isEmpty2() && adapter.isExpandAttention()) {
                        // In the visible list, the copy appears only while the group is expanded,
                        // directly below the header at index 0.
                        expandData.add(1, attentionNode);
                    }

                    adapter.notifyDataSetChanged();

                    ToastUtils2.showToast(getActivity(), "关注成功");
                    recordEvent(ChatConstants.ChatType.ATTENTION_PROJECT_LIST.getValue(), ChatConstants.ApproveAction.CLICK_ATTENTION.getValue());
                } else {
                    ToastUtils2.showToast(getActivity(), result.errMsg);
                    // For error codes 1001 and 1005, the node is also dropped from both dataList
                    // and the visible rows.
                    if (result.errCode == 1001 || result.errCode == 1005) {
                        dataList.remove(currentNode);
                        List<MultiItemEntity> expandData = adapter.getData();
                        expandData.remove(currentNode);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (result.isSucc) {
                    // Unfollowing the original node: its followed copy is removed, and the header
                    // goes too if no child of the group is left.
                    if (!currentNode.parentId.equals("my attention project")) {
                        List<MultiItemEntity> expandData = adapter.getData();
                        for (MultiItemEntity it : dataList) {
                            BranchCompNode temp = (BranchCompNode) it;
                            if (temp.orgId.equals(currentNode.orgId) && temp.parentId.equals("my attention project")) {
                                // The removal inside the for-each is followed by break, so the
                                // iterator is not used again after the list changes.
                                dataList.remove(it);
                                if (navigationView.isEmpty2()) {
                                    expandData.remove(it);
                                }
                                break;
                            }
                        }

                        //该二级节点是否为最后一个
                        boolean isHave = false;
                        for (MultiItemEntity data : dataList) {
                            BranchCompNode it = (BranchCompNode) data;
                            if (it.parentId.equals("my attention project")) {
                                isHave = true;
                                break;
                            }
                        }

                        if (!isHave) {
                            for (MultiItemEntity data : dataList) {
                                BranchCompNode it = (BranchCompNode) data;
                                if (it.orgId.equals("my attention project")) {
                                    dataList.remove(it);
                                    if (navigationView.isEmpty2()) {
                                        expandData.remove(it);
                                    }
                                    break;
                                }
                            }
                        }
                        currentNode.deptInfo.attention = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        // Unfollowing from inside the group: currentNode is the copy itself, so it
                        // is removed directly. The header goes if the group is now empty, and the
                        // originals elsewhere in both lists are marked not followed.
                        List<MultiItemEntity> expandData = adapter.getData();
                        dataList.remove(currentNode);
                        expandData.remove(currentNode);

                        //确定关注树是否还有二级节点
                        boolean isHave = false;
                        for (MultiItemEntity data : dataList) {
                            BranchCompNode it = (BranchCompNode) data;
                            if (!it.orgId.equals(it.parentId) && it.parentId.equals("my attention project")) {
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {
                            for (MultiItemEntity data : dataList) {
                                BranchCompNode it = (BranchCompNode) data;
                                if (it.orgId.equals("my attention project")) {
                                    dataList.remove(it);
                                    expandData.remove(it);
                                    break;
                                }
                            }
                        }

                        for (MultiItemEntity data : dataList) {
                            BranchCompNode node = (BranchCompNode) data;
                            if (node.orgId.equals(currentNode.orgId) && !node.parentId.equals("my attention project")) {
                                node.deptInfo.attention = false;
                            }
                        }

                        for (MultiItemEntity data : expandData) {
                            BranchCompNode node = (BranchCompNode) data;
                            if (node.orgId.equals(currentNode.orgId) && !node.parentId.equals("my attention project")) {
                                node.deptInfo.attention = false;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils2.showToast(getActivity(), "取消关注成功");
                } else {
                    // For 1001, a dialog asks whether to keep following. It is posted 200 ms later
                    // on the main handler instead of being shown at once.
                    if (result.errCode == 1001) {
                        AppContext.getMainHandler().postDelayed(() -> {
                            showUnattentionDialog();
                        }, 200);
                    } else if (result.errCode == 1005) {
                        // Every node with this orgId is removed, both the original and its copy. i
                        // is stepped back after each removal so that the next item, which shifts
                        // into slot i, is not skipped.
                        for (int i = 0; i < dataList.size(); i++) {
                            BranchCompNode node = (BranchCompNode) dataList.get(i);
                            if (node.orgId.equals(currentNode.orgId)) {
                                dataList.remove(i);
                                if (navigationView.isEmpty2()) {
                                    List<MultiItemEntity> expandData = adapter.getData();
                                    expandData.remove(node);
                                }
                                i--;
                            }
                        }
                        ToastUtils2.showToast(getActivity(), result.errMsg);
                    } else {
                        ToastUtils2.showToast(getActivity(), result.errMsg);
                    }
                }
            }
        } else {
            showToast("项目部数据异常");
        }
    }

    @Override
    public void onDeptInfoSelected(BranchCompNode entity) {
        // Picks the detail type: a type 1 node with deptInfo takes its deptDataType, a type 2
        // section row uses 3, and anything else stays 0. Only values 1 to 3 open the detail
        // screen. For example, a type 0 node, or a type 1 node whose deptDataType is 0, gets the
        // unsupported toast instead.
        int deptDataType = 0;
        if (entity.type == 1 && entity.deptInfo != null) {
            deptDataType = entity.deptInfo.deptDataType;
        } else if (entity.type == 2) {
            deptDataType = 3;
        }
        if (deptDataType < 1 || deptDataType > 3) {
            ToastUtils.showShort("暂不支持该节点类型");
            return;
        }
        DeptSectionDetailInfoInitParam initParam = new DeptSectionDetailInfoInitParam(entity.orgId, deptDataType);
        // The orgId and detail type reach the detail activity as the "initParam" extra.
        Router.getInstance().build("/module_bridge/DeptSectionDetailInfoActivity").with("initParam", initParam).navigate(requireActivity());
    }

    /**
     * Offered after an unfollow fails with code 1001. The positive button sends a further unfollow
     * and removes the node; the negative button keeps the follow.
     */
    private void showUnattentionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle("您失去了该项目部访问权限，仍然关注该项目？")
                .setPositiveButton("取消关注", (dialog, which) -> onConfirmUnattention(dialog, which))
                .setNegativeButton("关注", (dialog, which) -> onKeepAttention(dialog, which))
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#A772FF"));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#A2A2A8"));
    }

    private void onConfirmUnattention(DialogInterface dialog, int which) {
        // currentNode still has attention set, so this sends another unfollow request. Every row
        // with its orgId is then removed from dataList, and also from the visible rows when
        // navigationView.isEmpty2() is true.
        onAttentionToggled(currentNode);
        for (int i = 0; i < dataList.size(); i++) {
            BranchCompNode node = (BranchCompNode) dataList.get(i);
            if (node.orgId.equals(currentNode.orgId)) {
                dataList.remove(i);
                if (navigationView.isEmpty2()) {
                    List<MultiItemEntity> expandData = adapter.getData();
                    expandData.remove(node);
                }
                i--;
            }
        }
    }

    private void onKeepAttention(DialogInterface dialog, int which) {
        // Only the copy under the followed group is marked with hasAuth false; the original row
        // keeps its flag.
        for (MultiItemEntity data : dataList) {
            BranchCompNode node = (BranchCompNode) data;
            if (node.orgId.equals(currentNode.orgId) && node.parentId.equals("my attention project")) {
                node.deptInfo.hasAuth = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Static description of a method-execution join point. initAspectJoinPoints builds it once
     * from the static initializer, and recordEvent uses it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    private static void initAspectJoinPoints() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment.class);
        // Describes a void collectLog method of this class, taking functionGroup and function
        // strings, as the logged operation.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.myluban.home.HomeFragment", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 681);
    }

    /**
     * Wraps the two strings and this fragment in a join point and passes them to
     * HomePageLogAspect; it is called after a successful follow.
     */
    private void recordEvent(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this,
                HomeFragment.this, functionGroup, function);
        HomePageLogAspect.getInstance().logOperation(joinPoint, functionGroup, function);
    }

    static {
        // Runs once when the class loads, so joinPointStaticPart is set before any recordEvent
        // call.
        initAspectJoinPoints();
    }
}
