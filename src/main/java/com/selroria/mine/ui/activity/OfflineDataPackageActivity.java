/*
 * Lists the offline data packages the user may download and drives their downloads. A
 * pull-to-refresh, started automatically once the list exists, asks OfflineDataMgr to check all
 * packages. The check result comes back on the event bus and rebuilds the list from the
 * OfflineDataPackType values whose modules are available, recording each type's row in
 * positionMap. Tapping a row starts a sync for that type. An observer registered with
 * OfflineDataMgr maps progress, failure and finish callbacks back to rows through positionMap
 * until it is removed in onDestroy.
 */
package com.selroria.mine.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mine.R;
import com.selroria.mine.events.OfflineDataPackageItem;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.CheckResDataUpdateJob;
import com.selroria.mylubancommon.offline.data.IOfflineDataNotify;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.download.DownloadState;
import app.list.OfflineDataAdapter;
import app.logging.OperationLogger;
import app.permission.ChatConstants;

import datapack.OfflineDataPackType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线数据包
 */
public class OfflineDataPackageActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private OfflineDataAdapter adapter;
    /**
     * Maps a package type number to its row index in the adapter; it is filled only when a check
     * result is shown, so sync callbacks for types with no row are ignored.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();

    private IOfflineDataNotify notifyListener;

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_offline_datapackage);

        topBar = (TopBar) findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrly_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_datapackage_list);
    }

    @Override
    protected void initView() {
        super.initView();

        initTopbar();
        initList();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the observer added in initListener so OfflineDataMgr stops calling back into
        // a finished activity.
        OfflineDataMgr.Instance().removeObserver(notifyListener);
    }

    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "离线数据包", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    private void initList() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                checkAllResDataUpdate();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OfflineDataAdapter(R.layout.rvitem_datapackage_list, new ArrayList<OfflineDataPackageItem>());
        adapter.setOnEventListener(new OfflineDataAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int position, OfflineDataPackageItem offlineDataPackageItem) {
                handleItemClick(position, offlineDataPackageItem);
            }
        });
        recyclerView.setAdapter(adapter);

        // Triggers the refresh listener above, so the first update check runs as soon as the list
        // exists, without the user pulling.
        startRefresh();
    }

    private void initListener() {
        notifyListener = new IOfflineDataNotify() {
            @Override
            public void onOfflineResUpdateTip(int resType, boolean isExistToUpdate) {
            }

            @Override
            public void onOfflineResSyncProgress(int resType, int progress) {
                // The progress value is stored as given and the row redrawn; a type with no mapped
                // row is skipped.
                Integer position = positionMap.get(resType);
                if(position != null) {
                    OfflineDataPackageItem item = adapter.getItem(position);
                    item.progress = progress;
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onOfflineResSyncFaild(int resType, String errMag) {
                showToast("数据包下载失败");

                Integer position = positionMap.get(resType);
                if(position != null) {
                    OfflineDataPackageItem item = adapter.getItem(position);
                    item.state = DownloadState.FAILD;
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onOfflineResSyncFinish(int resType) {
                showToast("数据包下载成功");

                Integer position = positionMap.get(resType);
                if(position != null) {
                    OfflineDataPackageItem item = adapter.getItem(position);
                    item.state = DownloadState.EXIST;
                    adapter.notifyItemChanged(position);
                }
            }
        };
        OfflineDataMgr.Instance().addObserver(notifyListener);
    }

    private void startRefresh() {
        if(refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Only FAILD, ENABLE_DOWNLOAD and HAS_UPDATE start a download; a DOWNLOADING or EXIST row does
     * nothing on tap, so a second tap on a row already marked DOWNLOADING cannot start another
     * sync.
     */
    private void handleItemClick(int position, OfflineDataPackageItem item) {
        DownloadState state = item.state;
        if(state == DownloadState.FAILD) {
            startDownload(position, item);
            startDownloadByType(item);
        } else if(state == DownloadState.ENABLE_DOWNLOAD) {
            startDownload(position, item);
            startDownloadByType(item);
        } else if(state == DownloadState.HAS_UPDATE) {
            startDownload(position, item);
            startDownloadByType(item);
        }
    }

    private void startDownloadByType(OfflineDataPackageItem item) {
        // Only types 1 and 2 are logged; each goes under the account function group with its own
        // chat type and the data-pack download action.
        if(item.type.getType() == 1) {
            collectAddLog(ChatConstants.combine(ChatConstants.FunctionGroup.ACCOUNT.getValue(), ChatConstants.ChatType.SECURITY_DATAPACK.getValue()),
                    ChatConstants.ApproveAction.DATAPACK_DOWNLOAD.getValue());
        } else if(item.type.getType() == 2) {
            collectAddLog(ChatConstants.combine(ChatConstants.FunctionGroup.ACCOUNT.getValue(), ChatConstants.ChatType.QUALITY_DATAPACK.getValue()),
                    ChatConstants.ApproveAction.DATAPACK_DOWNLOAD.getValue());
        }
    }

    private void startDownload(int position, OfflineDataPackageItem item) {
        // The sync is requested before the row is marked DOWNLOADING; the row then waits for the
        // observer callbacks to move it to EXIST or FAILD.
        OfflineDataMgr.Instance().startSyncAllResData(item.type.getType());
        item.state = DownloadState.DOWNLOADING;
        adapter.notifyItemChanged(position);
    }

    private void checkAllResDataUpdate() {
        // Passes this activity's event bus so the CheckResUpdateRes result is posted back to the
        // handler below.
        OfflineDataMgr.Instance().syncCheckAllResDataUpdate(null, eventBus);
    }

    public void onEventMainThread(CheckResDataUpdateJob.CheckResUpdateRes res) {
        // Closes the refresh spinner whether the result came from a user pull or from
        // startRefresh.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        List<OfflineDataPackageItem> offlineDataPackageList = new ArrayList<>();
        Map<Integer, DownloadState> resHasUpdateMap = res.resHasUpdateMap;
        OfflineDataPackType[] allValues = OfflineDataPackType.values();
        for (int i = 0; i < allValues.length; i++) {
            OfflineDataPackType type = allValues[i];
            OfflineDataPackageItem item = new OfflineDataPackageItem(type, type.getTitle(), type.getDescription());
            // A type missing from the result map, or a null map, counts as downloadable: with a
            // map of {2: EXIST}, type 1 gets ENABLE_DOWNLOAD and type 2 gets EXIST.
            if(resHasUpdateMap != null && resHasUpdateMap.containsKey(type.getType())) {
                item.state = resHasUpdateMap.get(type.getType());
            } else {
                item.state = DownloadState.ENABLE_DOWNLOAD;
            }

            // the position is the item's index in the shown list
            if (type.getType() == 1 &&
                    ModuleManager.getInstance().isModuleAvailable("ec71f5d1195c80da2f8482f1c4b387d3")) {
                // The size is read before the add, so it equals the new row's index: if type 1 is
                // hidden and type 2 shown, type 2 maps to row 0.
                positionMap.put(type.getType(), offlineDataPackageList.size());
                offlineDataPackageList.add(item);
            }

            if (type.getType() == 2 &&
                    ModuleManager.getInstance().isModuleAvailable("87eabc2e2aa3bb144a59121d5fb1c83c")) {
                positionMap.put(type.getType(), offlineDataPackageList.size());
                offlineDataPackageList.add(item);
            }
        }

        // When no package module is available, the adapter shows the empty hint instead of an
        // empty list.
        if (!offlineDataPackageList.isEmpty()) { // 至少有一个模块可用
            adapter.setNewData(offlineDataPackageList);
        } else {
            adapter.setErrorMsg(this, R.drawable.hint_empty, "暂无离线数据包可用", null);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * 收集日志 增加类型
     */
    private void collectAddLog(String functionGroup, String function) {
        // Builds a join point from the static descriptor made in preClinit plus this call's
        // arguments, and hands it with the same two strings to OperationLogger as a submit record.
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this, functionGroup, function);
        OperationLogger.getInstance().logOperationSubmit(joinPoint, functionGroup, function);
    }

    /**
     * Filled once by the static initializer below, before any instance can call collectAddLog.
     */
    private static JoinPoint.StaticPart collectLogStaticPart = null;

    private static void preClinit() {
        Factory jp = new Factory("OfflineDataPackageActivity.java", OfflineDataPackageActivity.class);
        // Describes collectAddLog by name, declaring class, parameter types and names, and void
        // return, so log records can identify the method.
        collectLogStaticPart = jp.makeSJP("method-execution", jp.makeMethodSig("2", "collectAddLog",
                "com.selroria.mine.ui.activity.OfflineDataPackageActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 226);
    }

    static {
        preClinit();
    }
}
