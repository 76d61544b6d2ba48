/*
 * Runs the screen where a user records actual consumption for one consumption type. The header
 * holds department, project and time range, the list holds one row per consumption item, and the
 * footer holds attachments. The launch extras supply the type, the initial project and the
 * department. The header and footer are built only once the name and unit attribute lists for that
 * type are in ConsumptionAttrCache; if either list is empty, a fetch job runs first and its
 * EventBus result finishes the setup. Selections made in other screens come back through
 * onNewIntent or onActivityResult and are written into the matching adapter row. Commit validates
 * the rows and sends them to AddConsumptionJob; on success the row names and units are saved as
 * history, which prefills the next visit.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ConsumptionGroupAdapter;
import app.compinfo.DocOpener;
import app.datacache.ConsumptionAttrCache;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.permission.DeptTreeData;
import app.session.UserSession;
import app.userlog.ConsumptionLogGroup;
import app.util2.DensityUtils;
import app.util2.Logger;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.AddConsumptionJob;
import com.selroria.bimview4phone.jobs.GetConsumptionAttrListJob;
import com.selroria.bimview4phone.ui.view.ConsumptionHeaderView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ConsumptionHistory;
import com.selroria.mylubancommon.database.ConsumptionHistoryDao;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.ChooseDeptActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The adapter carries the header view at position 0, so row i of adapter data is shown at view
 * position i + 1; every notifyItemChanged here adds that offset.
 */
public class AddConsumptionActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private LinearLayout operateLayout;
    private TextView addButton;
    private TextView commitButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ConsumptionGroupAdapter adapter;

    private ConsumptionHeaderView headerView;
    private LBAttachmentView attachmentView;

    /**
     * Mirrors projInfo.ppid and is 0 while no project is chosen; it is sent as the project id on
     * commit and stored with each history row.
     */
    private int ppid;
    private ProjInfo projInfo;
    private String deptId;
    /**
     * Read from the launch extras with default 1; it keys the ConsumptionAttrCache lists, the
     * history queries and the submitted parameter.
     */
    private int consumptionType;
    /**
     * Holds the picked documents that are shown as type 2 attachments; updateSelectedDocs rebuilds
     * it and onRemove keeps it in step when one is deleted.
     */
    private List<AddAttachBaseAdapter.BvDocInfo> selectedDocs = new ArrayList<>();

    /**
     * Packs the type, project and department into the extras that bindView reads back under the
     * same keys, so the keys in both places must stay equal.
     */
    public static void start(LbBaseActivity activity, int consumptionType, ProjInfo projInfo, String deptId) {
        Intent intent = new Intent(activity, AddConsumptionActivity.class);
        Bundle b = new Bundle();
        b.putInt("AddConsumptionActivity.consumptionType", consumptionType);
        b.putSerializable("AddConsumptionActivity.consumptionInitArg", projInfo);
        b.putString("AddConsumptionActivity.consumption_dept_id", deptId);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Returning true is what lets the two onEventMainThread handlers below receive the job
     * results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    /**
     * Handles results delivered to this running instance. Extra "type_key_on_new_intent" 1 carries
     * a chosen project and 3 carries chosen documents; the binding extras are checked after either
     * case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 项目选择
        int type = intent.getIntExtra("type_key_on_new_intent", -1);
        if (type == 1) {
            ProjInfo projInfo = (ProjInfo) intent.getSerializableExtra("proj");
            if (projInfo != null) {
                // Choosing the project that is already set returns at once, so a binding carried
                // in the same intent is skipped as well.
                if (this.projInfo != null && projInfo.ppid.equals(this.projInfo.ppid)) {
                    return;
                }
                headerView.setProjectName(projInfo.projName);
                this.projInfo = projInfo;
                this.ppid = projInfo.ppid;
                // 项目重新选择，消耗量分区需要更新
                adapter.resetProjInfo(this.projInfo);
            }
        }
        if (type == 3) {
            updateSelectedDocs(intent);
        }

        // 绑定数据更新
        int relationType = intent.getIntExtra("AddConsumptionActivity.relationType", 1);
        String consumptionId = intent.getStringExtra("ChooseCompTypeActivity.consumptionValue");
        ConsumptionEntity.QdDim qdDim = (ConsumptionEntity.QdDim) intent.getSerializableExtra("AddConsumptionActivity.qdDim");
        // Resolves which row the binding belongs to from the consumption id the picker screen
        // echoed back.
        int position = adapter.indexOfConsumption(consumptionId);
        if (relationType == 1) {
            // A single component type binding becomes a one element reference list with relateType
            // 1, and the list-form dimension key and backup are copied when present.
            CollaborationEntity.BimBind bimBind = (CollaborationEntity.BimBind) intent.getSerializableExtra("comptype");
            if (bimBind == null) {
                return;
            }
            ConsumptionEntity.ConsumptionRefModel refModel = new ConsumptionEntity.ConsumptionRefModel();
            refModel.floor = bimBind.floor;
            refModel.prof = bimBind.spec;
            refModel.compclass = bimBind.compClass;
            refModel.subclass = bimBind.subClass;
            ArrayList<ConsumptionEntity.ConsumptionRefModel> list = new ArrayList<>();
            list.add(refModel);
            adapter.getItem(position).consumptionRefModelList = list;
            adapter.getItem(position).relateType = 1;
            if (qdDim != null) {
                adapter.getItem(position).projQdDimKey = qdDim.projQdDimKey;
                adapter.getItem(position).formBak = qdDim.formBak;
            }
            adapter.notifyItemChanged(position + 1);
        } else if (relationType == 2) {
            ArrayList<ConsumptionEntity.ConsumptionRefModel> consumptionRefModelList = (ArrayList<ConsumptionEntity.ConsumptionRefModel>) intent.getSerializableExtra("AddConsumptionActivity.consumptionRefModel");
            if (consumptionRefModelList == null) {
                return;
            }
            adapter.getItem(position).consumptionRefModelList = consumptionRefModelList;
            // A reference list of exactly one entry gets relateType 3 and any other size gets 2;
            // for example, three references give 2.
            adapter.getItem(position).relateType = consumptionRefModelList.size() != 1 ? 2 : 3;
            if (qdDim != null) {
                adapter.getItem(position).projQdDimKey = qdDim.projQdDimKey;
                adapter.getItem(position).formBak = qdDim.formBak;
            }
            adapter.notifyItemChanged(position + 1);
        }
    }

    /**
     * Every non-null result goes to the attachment view first so its own pickers can take their
     * results, and then requestCode picks the update for this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a null data intent there is nothing to read, and the attachment view never sees
        // that result.
        if (data == null) {
            return;
        }
        attachmentView.onActivityResult(requestCode, resultCode, data);
        String consumptionId = data.getStringExtra("ChooseElementActivity.consumptionValue");
        // The row is looked up by the consumption id the element chooser returned; cases 100 and
        // 101 then write that row's name or unit.
        int position = adapter.indexOfConsumption(consumptionId);
        switch (requestCode) {
            case 3:
                updateSelectedDocs(data);
                break;
            case 100: {
                adapter.getItem(position).consumptionName = data.getStringExtra("ChooseElementActivity.elementValue");
                adapter.notifyItemChanged(position + 1);
                break;
            }
            case 101: {
                adapter.getItem(position).consumptionUnit = data.getStringExtra("ChooseElementActivity.elementValue");
                adapter.notifyItemChanged(position + 1);
                break;
            }
            // Department result: the name is always shown, but only a real change of id clears the
            // project, ppid and the adapter's project, because a project chosen under the old
            // department may not belong to the new one.
            case 10: {
                if (resultCode == 10) {
                    DeptTreeData.DeptNode deptInfo = (DeptTreeData.DeptNode)
                            data.getSerializableExtra("ChooseDeptActivity.deptInfo");
                    String newDeptId = deptInfo.deptId;
                    String deptName = deptInfo.deptName;
                    headerView.setDeptName(deptName);
                    if (!TextUtils.equals(deptId, newDeptId)) {
                        deptId = newDeptId;
                        headerView.setProjectName(null);
                        projInfo = null;
                        ppid = 0;
                        adapter.resetProjInfo(null);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the status bar is drawn by the window in the top bar colour instead
        // of being translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    /**
     * Reads the launch extras before anything else uses them, then builds the list with no data.
     * Rows are filled only after the attribute lists are known.
     */
    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_consumption);

        consumptionType = getIntent().getIntExtra("AddConsumptionActivity.consumptionType", 1);
        projInfo = (ProjInfo) getIntent().getSerializableExtra("AddConsumptionActivity.consumptionInitArg");
        if (projInfo != null) {
            ppid = projInfo.ppid;
        }
        deptId = getIntent().getStringExtra("AddConsumptionActivity.consumption_dept_id");

        topBar = (TopBar) getViewById(R.id.topbar_consumption);
        operateLayout = (LinearLayout) getViewById(R.id.llyt_operate_consumption);
        addButton = (TextView) getViewById(R.id.tv_add_consumption);
        commitButton = (TextView) getViewById(R.id.tv_commit_consumption);
        recyclerView = (RecyclerView) getViewById(R.id.rv_consumption);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with null data; setupHeaderAndFooter later supplies the rows through setNewData.
        adapter = new ConsumptionGroupAdapter(R.layout.listitem_consumption, null, projInfo, true);
        recyclerView.setAdapter(adapter);

        // Both the name list (type0Attrs) and the unit list (type1Attrs) for this type must be
        // cached; if either is empty, a fetch runs and the GetConsumptionAttrListResult handler
        // continues the setup.
        if (ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).isEmpty() ||
                ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).isEmpty()) {
            startJobWithBusyIndicator(new GetConsumptionAttrListJob(consumptionType), "请稍候...");
        } else {
            setupHeaderAndFooter();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                "录入实际消耗量", R.drawable.topbar_bg2);
        topBar.hideTopView();
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter appends the new row itself and receives the recycler view and layout
                // manager, presumably so it can scroll to it.
                adapter.addConsumptionItem(consumptionType, recyclerView, layoutManager);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConsumption();
                // Logging runs on every tap, even when validation in submitConsumption stops the
                // submit.
                collectLog(ppid, ChatConstants.ApproveAction.ADD_CONSUMPTION.getValue());
            }
        });

        // 键盘显示隐藏监听
        final int keyboardHeight = DensityUtils.getScreenSize(AddConsumptionActivity.this).second / 4;
        final ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Treats a drop in the content bottom larger than a quarter of the screen's second size
        // value as the keyboard opening, and a rise of that size as it closing. For example, with
        // 1920 the threshold is 480, so a bottom going from 1920 to 1100 hides the panel. A zero
        // bottom on either side, as on the first layout, is ignored.
        viewGroup.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 键盘弹出
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
                    hideOperatePanel();
                }

                // 键盘收起
                else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
                    showOperatePanel();
                }
            }
        });
    }

    /**
     * 隐藏操作面板(键盘弹出时)
     */
    private void hideOperatePanel() {
        operateLayout.setVisibility(View.GONE);
        // Asking the list for a new layout lets it take over or give back the space the panel
        // used.
        recyclerView.requestLayout();
    }

    /**
     * 显示操作面板(键盘隐藏时)
     */
    private void showOperatePanel() {
        operateLayout.setVisibility(View.VISIBLE);
        recyclerView.requestLayout();
    }

    /**
     * Builds the header, the attachment footer and the initial rows. It runs only when both
     * attribute lists for the type are cached, because buildConsumptionItems reads them.
     */
    private void setupHeaderAndFooter() {
        headerView = new ConsumptionHeaderView(this);
        headerView.setOnChooseListener(new ConsumptionHeaderView.OnChooseListener() {
            @Override
            public void onDeptClick() {
                ChooseDeptActivity.start(AddConsumptionActivity.this, 10);
            }

            @Override
            public void onRecordTypeClick() {
                SelectProjectActivity.start(AddConsumptionActivity.this, 1, 3, deptId, null);
            }
        });
        // Shows the department passed at launch; it can later be changed through the chooser
        // started with request code 10.
        headerView.bindDept(consumptionType, deptId);
        headerView.setEditable(true);
        adapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.consumption_add_footer_view, null);
        attachmentView = (LBAttachmentView) footerView.findViewById(R.id.lbav_consumption_add);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The document chooser may add only the slots still free. For
                                // example, a maximum of 9 with 4 attachments allows 5. With no
                                // department set, the project's department is used.
                                ChooseDocActivity.launch(AddConsumptionActivity.this, 3,
                                        attachmentView.getMaxNum() - attachmentView.getAttachment().size(), selectedDocs, null,
                                        TextUtils.isEmpty(deptId)? projInfo.deptId : deptId);
                                break;
                            case 1:
                                attachmentView.openDocumentPicker();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onRemove(AttachmentItem attachment, int index) {
                attachmentView.removeAttachment(index);
                // A removed document is also dropped from selectedDocs so the next chooser launch
                // does not show it as picked.
                if (attachment.type == 2 && attachment.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    selectedDocs.remove(attachment.source);
                }
            }

            @Override
            public void onOpen(AttachmentItem attachment, int index) {
                // Type 2 items wrap a document picked in the app and open through DocOpener; type
                // 5 items are local files opened by path; other types do nothing.
                switch (attachment.type) {
                    case 2:
                        if (attachment.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            DocOpener.openDoc(AddConsumptionActivity.this, (AddAttachBaseAdapter.BvDocInfo) attachment.source);
                        }
                        break;
                    case 5:
                        attachmentView.openFile(attachment.path);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRename(AttachmentItem attachment, int index) {

            }
        });
        adapter.addFooterView(footerView);
        // Adding the rows only after the header and footer lets the header sit at position 0 and
        // the footer sit after the last row.
        adapter.setNewData(buildConsumptionItems());
        adapter.setEmptyView(null);
        // The add and commit panel is shown only now, so no row can be added or committed before
        // the attribute lists exist.
        operateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提交消耗量
     */
    private void submitConsumption() {
        // The adapter checks the rows and returns false to stop the submit; the recycler view is
        // passed in, presumably so it can point to the bad row.
        if (!adapter.validateItems(recyclerView)) {
            return;
        }
        ConsumptionEntity.AddConsumptionLocalParam addConsumptionParam =
                new ConsumptionEntity.AddConsumptionLocalParam();
        addConsumptionParam.ppId = ppid;
        addConsumptionParam.consumptionType = consumptionType;
        addConsumptionParam.startDateMillis = headerView.getStartTime();
        addConsumptionParam.endDateMillis = headerView.getEndTime();
        // The item list is taken from the adapter's own builder; the private buildConsumptionItems
        // here only seeds the initial rows.
        addConsumptionParam.consumptionItemList = adapter.buildConsumptionItems();
        addConsumptionParam.attachmentList = attachmentView.getAttachment();
        startJobWithBusyIndicator(new AddConsumptionJob(addConsumptionParam), "正在提交...");
    }

    /**
     * Seeds the first rows. It uses the names and units saved for this enterprise and type, in
     * saved order, or, when none are saved, one row made from the first cached name and the first
     * cached unit.
     */
    private List<ConsumptionEntity.ConsumptionCustomItem> buildConsumptionItems() {
        List<ConsumptionEntity.ConsumptionCustomItem> retList = new ArrayList<>();
        int enterpriseId = UserSession.getInstance().getEnterpriseId();
        try {
            List<ConsumptionHistory> histories = BVPhoneDBHelper.getInstance().getConsumptionHistoryDao().queryBuilder()
                    .where(ConsumptionHistoryDao.Properties.EnterpriseId.eq(enterpriseId),
                            ConsumptionHistoryDao.Properties.ConsumptionType.eq(consumptionType))
                    .orderAsc(ConsumptionHistoryDao.Properties.GroupOrder)
                    .list();
            if (histories != null && !histories.isEmpty()) { // 显示上次录入的项
                for (ConsumptionHistory consumptionHistory : histories) {
                    ConsumptionEntity.ConsumptionCustomItem consumptionCustomItem = new ConsumptionEntity.ConsumptionCustomItem();
                    // Each seeded row gets a fresh random id, since rows are later found by
                    // consumptionId and two rows with the same saved name must still differ.
                    consumptionCustomItem.consumptionId = UUID.randomUUID().toString();
                    consumptionCustomItem.consumptionName = consumptionHistory.getName();
                    consumptionCustomItem.consumptionUnit = consumptionHistory.getUnit();
                    retList.add(consumptionCustomItem);
                }
            } else { // 上次录入的项不存在，取第一个二级项展示
                ConsumptionEntity.ConsumptionCustomItem consumptionCustomItem = new ConsumptionEntity.ConsumptionCustomItem();
                consumptionCustomItem.consumptionId = UUID.randomUUID().toString();
                // An empty attribute list gives an empty string instead of reading index 0.
                consumptionCustomItem.consumptionName = ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).isEmpty() ?
                        "" : ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).get(0).attrName;
                consumptionCustomItem.consumptionUnit = ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).isEmpty() ?
                        "" : ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).get(0).attrName;
                retList.add(consumptionCustomItem);
            }
        } catch (Exception e) {
            // Any database or cache error is only logged, so the list returned may be empty or
            // hold only the rows built before the failure.
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
        return retList;
    }

    /**
     * 保存本次成功添加的消耗量，以供下次添加展示上次选择的二级项名称/单位
     */
    private void saveConsumptionHistory() {
        // Saves the rows of this successful submit as the next prefill. The rows get group orders
        // 0, 1, 2 and so on, in adapter order, which is the order buildConsumptionItems reads
        // back.
        int enterpriseId = UserSession.getInstance().getEnterpriseId();
        List<ConsumptionEntity.ConsumptionCustomItem> consumptionItemList = adapter.getData();
        List<ConsumptionHistory> consumptionHistoryList = new ArrayList<>();
        int i = 0;
        for (ConsumptionEntity.ConsumptionCustomItem consumptionItem : consumptionItemList) {
            ConsumptionHistory consumptionHistory = new ConsumptionHistory();
            consumptionHistory.setEnterpriseId(enterpriseId);
            consumptionHistory.setPpid(ppid);
            consumptionHistory.setConsumptionType(consumptionType);
            consumptionHistory.setTemplateId("default");
            consumptionHistory.setGroupOrder(i++);
            consumptionHistory.setName(consumptionItem.consumptionName);
            consumptionHistory.setUnit(consumptionItem.consumptionUnit);
            consumptionHistoryList.add(consumptionHistory);
        }
        try {
            // 覆盖删除原有录入记录
            List<ConsumptionHistory> histories = BVPhoneDBHelper.getInstance().getConsumptionHistoryDao().queryBuilder()
                    .where(ConsumptionHistoryDao.Properties.EnterpriseId.eq(enterpriseId),
                            ConsumptionHistoryDao.Properties.ConsumptionType.eq(consumptionType))
                    .list();
            // The old rows are matched only by enterprise and type, not ppid, so each project of
            // that type shares one history set; old rows are deleted first, then the new ones
            // inserted, each step in its own transaction.
            if (histories != null && !histories.isEmpty()) {
                BVPhoneDBHelper.getInstance().getConsumptionHistoryDao().deleteInTx(histories);
            }
            // 新记录入库
            BVPhoneDBHelper.getInstance().getConsumptionHistoryDao().insertInTx(consumptionHistoryList);
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    public void onEventMainThread(ConsumptionEntity.GetConsumptionAttrListResult result) {
        dismissBusyIndicator();
        // On success the deferred setup runs. On an error not already handled, the list shows a
        // network error view whose retry starts the same fetch again.
        if (result.isSucc) {
            setupHeaderAndFooter();
        } else {
            if (!result.isExceptionHandled) {
                adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        startJobWithBusyIndicator(new GetConsumptionAttrListJob(consumptionType), "请稍候...");
                    }
                });
            }
        }
    }

    public void onEventMainThread(ConsumptionEntity.AddConsumptionResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("添加成功");
            // History is saved before finish, and the flags tell the data screen to switch to the
            // dynamic view and the statistics and dynamic data to reload.
            saveConsumptionHistory();
            ConsumptionDataActivity.shouldSwitchToDynamic = true;
            AppConfig.getInstance().statisticsDirty = true;
            AppConfig.getInstance().dynamicDirty = true;
            finish();
        } else {
            if (!result.isExceptionHandled) {
                String errMsg;
                // Error code 1001 shows the server message when one is given, otherwise a fixed
                // text saying the user has no permission for this feature.
                if (result.errCode == 1001) {
                    errMsg = result.errMsg != null && !result.errMsg.isEmpty() ? result.errMsg :
                            "无\"添加消耗量\"功能使用权限，请联系企业管理员";
                } else {
                    errMsg = result.getErrMsg();
                }
                showToast(errMsg);
            }
        }
    }

    /**
     * Replaces every picked document attachment with the documents in the returned list, so the
     * result always holds the full selection and not just additions. Attachments of other types
     * stay as they are.
     */
    private void updateSelectedDocs(Intent data) {
        List<AddAttachBaseAdapter.BvDocInfo> selected = (List<AddAttachBaseAdapter.BvDocInfo>)
                data.getSerializableExtra(ChooseDocActivity.keyAddDoc);
        selectedDocs.clear();
        // Removing through the iterator works on the list getAttachment returns, so the type 2
        // entries leave the view's own attachment list.
        Iterator<?> iterator = attachmentView.getAttachment().iterator();
        while (iterator.hasNext()) {
            AttachmentItem attachment = (AttachmentItem) iterator.next();
            if (attachment.type == 2) {
                iterator.remove();
            }
        }
        selectedDocs.addAll(selected);
        List<AttachmentItem> newAttachmentList = new ArrayList<>();
        for (AddAttachBaseAdapter.BvDocInfo docInfo : selected) {
            AttachmentItem attachmentInfo = new AttachmentItem();
            attachmentInfo.name = docInfo.filename;
            attachmentInfo.size = docInfo.filesize;
            attachmentInfo.type = 2;
            attachmentInfo.source = docInfo;
            ((List) newAttachmentList).add(attachmentInfo);
        }
        // Each new item carries its document as source, which onOpen and onRemove rely on.
        attachmentView.addAttachments((List) newAttachmentList);
        attachmentView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Static description of collectLog, built once when the class loads and reused on every call.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint = null;

    static {
        ajc$preClinit();
    }

    /**
     * Creates the join point factory for this class and the static part describing collectLog's
     * signature (a long and a String returning void).
     */
    private static void ajc$preClinit() {
        Factory jpFactory = new Factory("AddConsumptionActivity.java", AddConsumptionActivity.class);
        collectLogJoinPoint = jpFactory.makeSJP("method-execution",
                jpFactory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.AddConsumptionActivity", "long:java.lang.String", "ppid:function", "", "void"), 548);
    }

    // 埋点：生成 collectLog 的连接点并交给日志切面处理
    private void collectLog(long ppid, String function) {
        // The int ppid is widened to long and boxed, then packed with this instance and the
        // function name into a join point for the logging group.
        JoinPoint om = Factory.makeJP(collectLogJoinPoint, this, this,
                Conversions.longObject(ppid), function
        );
        ConsumptionLogGroup.getInstance().logConsumptionExport(om, ppid, function);
    }
}
