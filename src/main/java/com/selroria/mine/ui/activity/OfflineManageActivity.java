/*
 * Shows the offline-management menu, one row per OFFLINE_FUNCTION_TYPE value, and opens the
 * matching screen or service when a row is tapped. Rows are built once from parallel icon and name
 * arrays. The task row's extra text is set to the formatted pending-sync total and refreshed on
 * every resume. After the list is set, an update check is requested from OfflineDataMgr; its
 * result arrives on the event bus, and the count of packages with updates is written into the
 * data-package row. Rows are later found by each enum value's getIndex, so that index must equal
 * the row's position.
 */
package com.selroria.mine.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mine.R;
import com.selroria.mylubancommon.offline.data.CheckResDataUpdateJob;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.download.DownloadState;
import app.list.OfflineManageAdapter;
import app.logging.OperationLogger;
import app.offline.OfflineConstants;
import app.permission.ChatConstants;

import format.SizeFormatter;

import org.PendingSyncHelper;
import org.ServiceLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineManageActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private RecyclerView recyclerView;

    private OfflineManageAdapter adapter;

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_offlinemanage);

        topBar = (TopBar) findViewById(R.id.topbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_offline_manage_list);
    }

    @Override
    protected void initView() {
        super.initView();

        initTopbar();
        initList();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // buildListItems runs once here; later changes only edit single rows in place.
        adapter = new OfflineManageAdapter(R.layout.rvitem_offlinemanage_list, buildListItems());
        adapter.setOnItemClickListener(new listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row through the activity's adapter field rather than the callback
                // parameter, which has the same name and hides it.
                OfflineManageEntity.OfflineManageListItem item = OfflineManageActivity.this.adapter.getItem(position);
                openFunction(item);
            }
        });
        recyclerView.setAdapter(adapter);

        // The same update check the data-package screen uses; the result reaches onEventMainThread
        // below through this activity's event bus.
        OfflineDataMgr.Instance().syncCheckAllResDataUpdate(null, eventBus);
    }

    public void onEventMainThread(CheckResDataUpdateJob.CheckResUpdateRes res) {
        Map<Integer, DownloadState> resHasUpdateMap = res.resHasUpdateMap;

        int n = 0;
        // A null or empty map leaves n at 0. With {1: HAS_UPDATE, 2: HAS_UPDATE}, n = 2 and the
        // row shows "2"; with {1: EXIST} it gets an empty string, which clears any earlier count.
        if(resHasUpdateMap != null && !resHasUpdateMap.isEmpty()) {
            for (Map.Entry entry : resHasUpdateMap.entrySet()) {
                if(entry.getValue() == DownloadState.HAS_UPDATE) {
                    n += 1;
                }
            }
        }

        // Looks the row up by the enum's getIndex, which must match its place in the list built
        // from values().
        OfflineManageEntity.OfflineManageListItem itemDataPackage = adapter.getItem(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_DATA_PACKAGE.getIndex());
        if(n > 0) {
            itemDataPackage.extraData = n+"";
        } else {
            itemDataPackage.extraData = "";
        }
        adapter.notifyItemChanged(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_DATA_PACKAGE.getIndex());
    }

    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "离线管理", R.drawable.topbar_bg2);
        topBar.setTextBtnContent("设置");
        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                openActivity(OfflineSettingActivity.class);
            }
        });

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    private String getRecordSizeText() {
        // The pending-sync total is passed to SizeFormatter as an int, so the row shows it in that
        // formatter's size format.
        int recordSize = PendingSyncHelper.pendingTotal();
        return SizeFormatter.formatSize(recordSize);
    }

    private void openFunction(OfflineManageEntity.OfflineManageListItem item) {
        // A null item stops here; a switch on its null functionType would otherwise throw.
        if (item == null) {
            return;
        }

        switch (item.functionType) {
            case OFFLINE_DATA_PACKAGE://离线数据包
                openActivity(OfflineDataPackageActivity.class);
                break;
            case OFFLINE_FILE://离线文件
                // Logged with size -1 before the BIM service is asked to open, and the log is
                // written even when no service is available.
                collectLog(ChatConstants.ApproveAction.DOWNLOAD_MANAGER.getValue(), -1);
                IBimService service = ServiceLocator.getBimService();
                if (service != null) {
                    service.startBimActivity(this, 0, 0, null);
                }
                break;
            case OFFLINE_TASK://离线任务
                collectLog(ChatConstants.ApproveAction.OFFLINE_TASK.getValue(), -1);
                // Opens the record list preset to the security-inspection record type.
                OfflineRecordActivity.start(this, OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_SECURITY_INSPECT);
                break;
            case OFFLINE_BIM://离线模型
                // This case logs a click and clears the BIM service's project id; it opens no
                // screen itself.
                collectAddLog(ChatConstants.combine(ChatConstants.FunctionGroup.ACCOUNT.getValue(), ChatConstants.ChatType.OFFLINE_MODEL.getValue()),
                        ChatConstants.ApproveAction.LOOK_OFFLINE_MODEL.getValue());
                IBimService bimService = ServiceLocator.getBimService();
                if(bimService != null) {
                    bimService.setProjectId(null);
                }
                break;
            default:
                break;
        }
    }

    private List<OfflineManageEntity.OfflineManageListItem> buildListItems() {
        Map<OfflineManageEntity.OFFLINE_FUNCTION_TYPE, String> extraDataMap = buildExtraDataMap();
        List<OfflineManageEntity.OfflineManageListItem> list = new ArrayList<>();
        OfflineManageEntity.OFFLINE_FUNCTION_TYPE[] allValues = OfflineManageEntity.OFFLINE_FUNCTION_TYPE.values();
        for (int i = 0; i < allValues.length; i++) {
            // Icons and names are taken by the same index i, so OFFLINE_TYPE_ICONS and
            // OFFLINE_TYPE_NAMES must list entries in enum order and be at least as long as
            // values().
            OfflineManageEntity.OfflineManageListItem item = new OfflineManageEntity.OfflineManageListItem(allValues[i], OfflineConstants.OFFLINE_TYPE_ICONS[i], OfflineConstants.OFFLINE_TYPE_NAMES[i]);
           // Extra text and the second line are set only for types present in each map; other rows
           // keep the item's defaults.
           if(extraDataMap.containsKey(allValues[i])) {
                item.extraData = extraDataMap.get(allValues[i]);
            }
           if(OfflineConstants.OFFLINE_FUNCTION_DESCRIPTIONS.containsKey(allValues[i])) {
                item.secondText = OfflineConstants.OFFLINE_FUNCTION_DESCRIPTIONS.get(allValues[i]);
            }
            list.add(item);
        }

        return list;
    }

    private Map<OfflineManageEntity.OFFLINE_FUNCTION_TYPE, String> buildExtraDataMap() {
        Map<OfflineManageEntity.OFFLINE_FUNCTION_TYPE, String> map = new HashMap<>();
        // Only the task row gets initial extra text.
        map.put(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_TASK, getRecordSizeText());

        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the task row picks up changes made while another screen was
        // on top.
        refreshTaskExtra();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private void refreshTaskExtra() {
        // adapter is set in initView; the null check skips the refresh if a resume comes before
        // the list is built.
        if(adapter != null) {
            OfflineManageEntity.OfflineManageListItem item = adapter.getItem(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_TASK.getIndex());
            item.extraData = getRecordSizeText();
            adapter.notifyItemChanged(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_TASK.getIndex());
        }
    }

    /**
     * 收集日志 大小
     */
    private void collectLog(String function, long size) {
        // The long size is boxed for the join point's argument list, while the raw value goes to
        // logSizedOperation.
        JoinPoint joinPoint = Factory.makeJP(collectSizeLogStaticPart, this, this, function, Conversions.longObject(size));
        OperationLogger.getInstance().logSizedOperation(joinPoint, function, size);
    }

    /**
     * 收集日志 增加类型
     */
    private void collectAddLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectAddLogStaticPart, this, this, functionGroup, function);
        // Unlike the data-package screen, this records the pair through logOperationClick.
        OperationLogger.getInstance().logOperationClick(joinPoint, functionGroup, function);
    }

    private static JoinPoint.StaticPart collectSizeLogStaticPart = null;
    private static JoinPoint.StaticPart collectAddLogStaticPart = null;

    /**
     * Builds both static descriptors once per class load, one per logging helper, naming each
     * method with its parameter types and names.
     */
    private static void preClinit() {
        Factory jp = new Factory("OfflineManageActivity.java", OfflineManageActivity.class);

        collectSizeLogStaticPart = jp.makeSJP("method-execution", jp.makeMethodSig("2", "collectLog",
                "com.selroria.mine.ui.activity.OfflineManageActivity", "java.lang.String:long", "function:size", "", "void"), 193);

        collectAddLogStaticPart = jp.makeSJP("method-execution", jp.makeMethodSig("2", "collectAddLog",
                "com.selroria.mine.ui.activity.OfflineManageActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 196);
    }

    static {
        preClinit();
    }
}
