/*
 * Lets the user edit an existing consumption record: its start and end times, its list of
 * consumption items and its document attachments. The record, project and dynamic info arrive as
 * serializable intent extras, and the items are cloned into a ConsumptionGroupAdapter whose header
 * holds the times and whose footer holds the attachment view. Results from picker screens come
 * back through onNewIntent and onActivityResult, which find the item to patch by its consumption
 * value. Commit first runs hasUnsavedChanges against the loaded record and only then sends
 * UpdateConsumptionJob, whose outcome arrives as an event-bus callback. The list is built only
 * once the attribute cache for the record's type is filled, either at once or after
 * GetConsumptionAttrListJob reports back.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ConsumptionGroupAdapter;
import app.util.ObjectCloner;
import app.permission.AppConfig;
import app.datacache.ConsumptionAttrCache;
import app.compinfo.DocOpener;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.GetConsumptionAttrListJob;
import com.selroria.bimview4phone.jobs.UpdateConsumptionJob;
import com.selroria.bimview4phone.ui.view.ConsumptionHeaderView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑消耗量页面
 */
public class ConsumptionEditActivity extends MyLubanBaseActivity {

    /**
     * Puts the three objects under keys made of this class's simple name plus a suffix; initView
     * reads them back with exactly the same keys. The zero transition turns off the opening
     * animation, matching the override in finish().
     */
    public static void start(Activity activity, ProjInfo projInfo, ConsumptionEntity.ConsumptionDetail consumptionDetail, ConsumptionEntity.ConsumptionDynamicInfo consumptionDynamicInfo) {
        Intent intent = new Intent(activity, ConsumptionEditActivity.class);
        intent.putExtra(ConsumptionEditActivity.class.getSimpleName() + ".projInfo", projInfo);
        intent.putExtra(ConsumptionEditActivity.class.getSimpleName() + ".consumptionData", consumptionDetail);
        intent.putExtra(ConsumptionEditActivity.class.getSimpleName() + ".dynamicInfo", consumptionDynamicInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private TopBar topBar;
    private RecyclerView recyclerView;
    private LinearLayout operateLayout;
    private TextView addConsumptionView;
    private TextView commitConsumptionView;
    private RvWrapContentLinearLayoutManager layoutManager;

    private ProjInfo projInfo;
    private ConsumptionEntity.ConsumptionDetail consumptionDetail;
    private ConsumptionEntity.ConsumptionDynamicInfo dynamicInfo;
    private ConsumptionGroupAdapter adapter;
    private ConsumptionHeaderView headerView;
    private LBAttachmentView attachmentView;
    /**
     * Documents picked in ChooseDocActivity during this session. applyDocSelection replaces the
     * whole list, and onRemove shrinks it. Any entry at all makes hasUnsavedChanges report a
     * change.
     */
    private List<AddAttachBaseAdapter.BvDocInfo> selectedDocInfos = new ArrayList<>();
    /**
     * Hash codes of the BvDocInfo objects built for attachments already on the record.
     * applyDocSelection uses them to keep those attachments while dropping documents picked in
     * earlier rounds.
     */
    private List<Integer> attachmentHashes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21. Clearing the translucent flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed for the colour to show. bindView hides the
        // top bar's top view under the same condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_consumptionedit);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that closing, like opening through start(), has no
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Type 3 carries a document selection. Any other intent is taken as a relation-picker
        // result for one item, found by the consumption value it carries.
        int type = intent.getIntExtra("type_key_on_new_intent", -1);
        if (type == 3) {
            applyDocSelection(intent);
            return;
        }

        // This runs only when type 3 was not handled above. A missing relation type defaults to 1,
        // which is the component type branch.
        int relationType = intent.getIntExtra("AddConsumptionActivity.relationType", 1);
        String consumptionValue = intent.getStringExtra("ChooseCompTypeActivity.consumptionValue");
        ConsumptionEntity.QdDim QdDim = (ConsumptionEntity.QdDim) intent.getSerializableExtra("AddConsumptionActivity.qdDim");
        // The matching item's index in the data list. Adapter positions are shifted by one because
        // the header view added in setupConsumptionList sits ahead of the data rows, hence
        // position + 1 in the notify calls.
        int position = adapter.indexOfConsumption(consumptionValue);
        if (relationType == 1) {//绑定构件类型
            // This branch needs a BimBind under "comptype". Its spec, floor, compClass and
            // subClass are copied into a single ConsumptionRefModel that replaces the item's
            // reference list.
            CollaborationEntity.BimBind bimBind = (CollaborationEntity.BimBind) intent.getSerializableExtra("comptype");
            ConsumptionEntity.ConsumptionRefModel consumptionRefModel = new ConsumptionEntity.ConsumptionRefModel();
            consumptionRefModel.floor = bimBind.floor;
            consumptionRefModel.prof = bimBind.spec;
            consumptionRefModel.compclass = bimBind.compClass;
            consumptionRefModel.subclass = bimBind.subClass;
            ArrayList<ConsumptionEntity.ConsumptionRefModel> consumptionRefModelList = new ArrayList<>();
            consumptionRefModelList.add(consumptionRefModel);

            ConsumptionEntity.ConsumptionCustomItem item = adapter.getItem(position);
            // projQdDimKey and formBak are only overwritten when a QdDim came back; otherwise the
            // item keeps its previous values.
            if (QdDim != null) {
                ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).projQdDimKey = QdDim.projQdDimKey;
                ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).formBak = QdDim.formBak;
            }
            ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionRefModelList = consumptionRefModelList;
            ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).relateType = 1;
            adapter.notifyItemChanged(position + 1);
        } else if (relationType == 2) {//绑定构件
            ConsumptionEntity.ConsumptionCustomItem item = adapter.getItem(position);
            if (QdDim != null) {
                ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).projQdDimKey = QdDim.projQdDimKey;
                ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).formBak = QdDim.formBak;
            }
            // The picked reference list replaces the item's list as is. relateType becomes 3 for
            // exactly one model and 2 otherwise: one model gives 3, four models give 2. A relation
            // type other than 1 or 2 leaves the item unchanged.
            ArrayList<ConsumptionEntity.ConsumptionRefModel> consumptionRefModel = (ArrayList<ConsumptionEntity.ConsumptionRefModel>) intent.getSerializableExtra("AddConsumptionActivity.consumptionRefModel");
            ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionRefModelList = consumptionRefModel;
            ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).relateType = consumptionRefModel.size() == 1 ? 3 : 2;
            adapter.notifyItemChanged(position + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored entirely, including by the attachment view. Otherwise
        // the attachment view sees every result first, which covers results from its own document
        // picker.
        if (data == null) return;
        attachmentView.onActivityResult(requestCode, resultCode, data);

        // Looked up for every request code, but only used by 100 and 101. Code 3 matches the
        // request code passed to ChooseDocActivity.launch in the footer's add dialog.
        String consumptionValue = data.getStringExtra("ChooseElementActivity.consumptionValue");
        int position = adapter.indexOfConsumption(consumptionValue);
        switch (requestCode) {
            case 3:
                applyDocSelection(data);
                break;

            case 100:
                String itemName = data.getStringExtra("ChooseElementActivity.elementValue");
                // Request 100 returns a new item name and 101 a new unit. The row is refreshed
                // only when the value actually differs from the current one.
                if (!itemName.equals(((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionName)) {
                    ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionName = itemName;
                    adapter.notifyItemChanged(position + 1);
                }
                break;
            case 101:
                String unitName = data.getStringExtra("ChooseElementActivity.elementValue");
                if (!unitName.equals(((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionUnit)) {
                    ((ConsumptionEntity.ConsumptionCustomItem) adapter.getItem(position)).consumptionUnit = unitName;
                    adapter.notifyItemChanged(position + 1);
                }
                break;
        }
    }


    @Override
    protected boolean shouldRegisterEventBus() {
        // Needed so that both onEventMainThread handlers receive the job results.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = (TopBar) getViewById(R.id.topbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBar.hideTopView();
        }
        operateLayout = (LinearLayout) getViewById(R.id.llyt_operate_consumption);
        addConsumptionView = (TextView) getViewById(R.id.tv_add_consumption);
        commitConsumptionView = (TextView) getViewById(R.id.tv_commit_consumption);
        recyclerView = (RecyclerView) getViewById(R.id.consumptionEditRv);
        // Kept in a field because the add button hands it to the adapter.
        layoutManager = new RvWrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initView() {
        //获取数据
        Intent data = getIntent();
        // These are the keys written by start(). consumptionDetail's lists are later treated as
        // the unchanged baseline for hasUnsavedChanges.
        consumptionDetail = (ConsumptionEntity.ConsumptionDetail) data.getSerializableExtra(ConsumptionEditActivity.class.getSimpleName() + ".consumptionData");
        projInfo = (ProjInfo) data.getSerializableExtra(ConsumptionEditActivity.class.getSimpleName() + ".projInfo");
        dynamicInfo = (ConsumptionEntity.ConsumptionDynamicInfo) data.getSerializableExtra(ConsumptionEditActivity.class.getSimpleName() + ".dynamicInfo");

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "编辑实际消耗量", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // The list is built at once only when both the type1 and the type0 cached attribute lists
        // for this consumption type are non-empty. Otherwise the attribute job runs, and its
        // result handler builds the list.
        if (!ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionDetail.consumptionType).isEmpty() && !ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionDetail.consumptionType).isEmpty()) {
            setupConsumptionList();
        } else {//未缓存
            startJobWithBusyIndicator(new GetConsumptionAttrListJob(consumptionDetail.consumptionType), "请稍候...");
        }
        addConsumptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does the adding itself, given the consumption type, the RecyclerView
                // and the layout manager.
                adapter.addConsumptionItem(consumptionDetail.consumptionType, recyclerView, layoutManager);
            }
        });
        commitConsumptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing differs from the loaded record, commit just closes the screen without
                // sending a request.
                if (hasUnsavedChanges()) {
                    submitConsumption();
                } else {
                    finish();
                }
            }
        });

        // 监听键盘
        registerKeyboardListener();
    }

    private void submitConsumption() {
        // Nothing is sent when the adapter's validation of the rows fails. The parameter then
        // takes the record id from dynamicInfo, the project id from projInfo, the times from the
        // header, the items rebuilt by the adapter and the attachments as the view holds them.
        if (!adapter.validateItems(recyclerView)) return;

        ConsumptionEntity.EditConsumptionLocalParam param = new ConsumptionEntity.EditConsumptionLocalParam();
        param.id = dynamicInfo.id;
        param.ppId = projInfo.ppid;
        param.startDateMillis = headerView.getStartTime();//开始时间
        param.endDateMillis = headerView.getEndTime();//结束时间
        param.consumptionItemList = adapter.buildConsumptionItems();
        param.attachmentList = attachmentView.getAttachment();
        startJobWithBusyIndicator(new UpdateConsumptionJob(param), "正在提交...");
    }

    public void onEventMainThread(final ConsumptionEntity.EditConsumptionResult result) {
        // The refresh flags on ConsumptionDetailActivity and AppConfig are set before checking
        // success, so they are raised after every update result, failed ones included.
        dismissBusyIndicator();
        ConsumptionDetailActivity.needRefresh = true;
        ConsumptionDetailActivity.pendingCloseDrawer = true;
        // 设置状态面板为强制刷新状态
        AppConfig.getInstance().needRefreshState = true;
        AppConfig.getInstance().needRefreshPosition = true;
        if (result.isSucc) {//请求到数据
            showToast("编辑消耗量成功");
            finish();
        } else if (!result.isExceptionHandled) {//请求不到数据
            String errMsg;
            if (result.errCode == 1001) {
                errMsg = (result.errMsg == null || result.errMsg.isEmpty()) ? "无\"编辑消耗量\"功能使用权限，请联系企业管理员" : result.errMsg;
            } else {
                errMsg = "编辑消耗量失败";
            }
            showToast(errMsg);
        }
    }

    /**
     * Runs from initView or after the attribute job succeeds, and builds a new adapter on each
     * call. The header is created and added only while headerView is still null, while the footer
     * is inflated again on every call.
     */
    private void setupConsumptionList() {
        operateLayout.setVisibility(View.VISIBLE);
        // 复制一份，避免修改数据
        List<ConsumptionEntity.ConsumptionCustomItem> consumptionItemList = ObjectCloner.clone(consumptionDetail.consumptionItemList);
        // hasUnsavedChanges compares these adapter items with
        // consumptionDetail.consumptionItemList, so the baseline list must keep its loaded values.
        adapter = new ConsumptionGroupAdapter(R.layout.listitem_consumption, consumptionItemList, projInfo, false);
        recyclerView.setAdapter(adapter);

        if (headerView == null) {
            headerView = new ConsumptionHeaderView(this);
            headerView.setEditable(true);
            // Shows realname, falling back to username when realname is null or empty.
            headerView.bindWithUser(consumptionDetail.consumptionType,
                    dynamicInfo.uuid,
                    dynamicInfo.realname == null || dynamicInfo.realname.isEmpty() ? dynamicInfo.username : dynamicInfo.realname,
                    consumptionDetail.startDateMillis,
                    consumptionDetail.endDateMillis
            );
            this.adapter.addHeaderView(headerView);

        }
        View footerView = LayoutInflater.from(this).inflate(R.layout.consumption_add_footer_view, null);
        attachmentView = (LBAttachmentView) footerView.findViewById(R.id.lbav_consumption_add);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {

                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:// 采用内嵌文件
                                // Choice 0 opens the in-app document picker with request code 3.
                                // The limit is the remaining room: with a maximum of 9 and 4
                                // attachments it allows up to 5. The current selectedDocInfos is
                                // passed along, and the result comes back through
                                // applyDocSelection. Choice 1 uses the view's own external picker.
                                ChooseDocActivity.launch(ConsumptionEditActivity.this,
                                        3,
                                        attachmentView.getMaxNum() - attachmentView.getAttachment().size(),
                                        selectedDocInfos, null, projInfo.deptId);
                                break;
                            case 1:// 采用外部文件
                                attachmentView.openDocumentPicker();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onOpen(AttachmentItem item, int position) {
                // Type 2 items hold a BvDocInfo and open through DocOpener, while type 5 items
                // open by their file path. Any other type does nothing.
                switch (item.type) {

                    case 2:// 文档附件
                        AddAttachBaseAdapter.BvDocInfo docInfo = (AddAttachBaseAdapter.BvDocInfo) item.source;
                        DocOpener.openDoc(ConsumptionEditActivity.this, docInfo);
                        break;
                    case 5:// 外部文件
                        attachmentView.openFile(item.path);
                        break;
                }
            }

            @Override
            public void onRemove(AttachmentItem item, int position) {
                // Removing a picked document also drops it from selectedDocInfos, so the next
                // picker launch and hasUnsavedChanges no longer count it. The removal goes through
                // the list's equals.
                attachmentView.removeAttachment(position);
                if (item.type == 2
                        && item.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    selectedDocInfos.remove(item.source);
                }
            }

            @Override
            public void onRename(AttachmentItem item, int position) {

            }
        });
        // 已有附件的展示
        if (consumptionDetail.attachmentList != null) {
            // Each stored attachment becomes a type 2 item backed by a new BvDocInfo, with the
            // extension taken from the file name. Its hash goes into attachmentHashes so later
            // document selections leave it in place.
            ArrayList<ConsumptionEntity.ConsumptionAttachmentVo> vos = ObjectCloner.clone(new ArrayList<>(consumptionDetail.attachmentList));
            ArrayList<AttachmentItem> items = new ArrayList<>();
            for (ConsumptionEntity.ConsumptionAttachmentVo vo : vos) {
                AttachmentItem item = new AttachmentItem();
                item.name = vo.name;
                item.size = vo.size;
                item.type = 2;
                AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
                docInfo.fileuuid = vo.uuid;
                docInfo.filename = vo.name;
                docInfo.filesize = vo.size;
                docInfo.fileMd5 = vo.md5;
                docInfo.extension = FileUtils.getExtension(docInfo.filename);
                item.source = docInfo;
                items.add(item);
                attachmentHashes.add(docInfo.hashCode());
            }
            attachmentView.replaceAttachments(items);
        }
        adapter.addFooterView(footerView);
    }

    /**
     * 判断是否有未保存的状态
     */
    public boolean hasUnsavedChanges() {
        //表头
        if (headerView != null && consumptionDetail != null) {
            // Returns false when the header or the record is missing. The checks run in order:
            // start time, end time, item count, each item's fields and references by index, then
            // attachments. The first difference returns true, so moving items around counts as a
            // change. A null relateType is set to 0 and a null reference list to an empty list on
            // both the new and old items while comparing, so this check also writes to the data.
            if (headerView.getStartTime() != consumptionDetail.startDateMillis) {
                return true;
            }
            if (headerView.getEndTime() != consumptionDetail.endDateMillis) {
                return true;
            }
            ArrayList<ConsumptionEntity.ConsumptionCustomItem> consumptionItemList = consumptionDetail.consumptionItemList;
            // A record with no item list is treated as empty, so zero adapter items against a null
            // list count as unchanged.
            if (consumptionItemList == null) {
                consumptionItemList = new ArrayList<>();
            }
            if (consumptionItemList.size() != adapter.getData().size()) {
                return true;
            }

            //Item项
            for (int i = 0; i < adapter.getData().size(); i++) {
                ConsumptionEntity.ConsumptionCustomItem NewItem = adapter.getItem(i);
                ConsumptionEntity.ConsumptionCustomItem OldItem = consumptionItemList.get(i);
                if (!isSameText(NewItem.consumptionName, OldItem.consumptionName)) {
                    return true;
                }
                if (!isSameText(NewItem.consumptionUnit, OldItem.consumptionUnit)) {
                    return true;
                }
                if (!isSameText(NewItem.quantityStr, OldItem.quantityStr)) {
                    return true;
                }
                if (NewItem.relateType == null) {
                    NewItem.relateType = new Integer(0);//0代表未关联
                }
                if (OldItem.relateType == null) {
                    OldItem.relateType = new Integer(0);//0代表未关联
                }
                if (!(NewItem.relateType.equals(OldItem.relateType))) {
                    return true;
                }
                if (!isSameText(NewItem.formBak, OldItem.formBak)) {
                    return true;
                }
                if (!isSameText(NewItem.projQdDimKey, OldItem.projQdDimKey)) {
                    return true;
                }
                if (NewItem.consumptionRefModelList == null) {
                    NewItem.consumptionRefModelList = new ArrayList<>();
                }
                if (OldItem.consumptionRefModelList == null) {
                    OldItem.consumptionRefModelList = new ArrayList<>();
                }
                if (!(NewItem.consumptionRefModelList.size() == OldItem.consumptionRefModelList.size())) {
                    return true;
                }
                for (int z = 0; z < NewItem.consumptionRefModelList.size(); z++) {
                    ConsumptionEntity.ConsumptionRefModel oldItem = OldItem.consumptionRefModelList.get(z);
                    ConsumptionEntity.ConsumptionRefModel newItem = NewItem.consumptionRefModelList.get(z);
                    if (!isSameText(oldItem.handle, newItem.handle)) {
                        return true;
                    }
                    if (!isSameText(oldItem.prof, newItem.prof)) {
                        return true;
                    }
                    if (!isSameText(oldItem.floor, newItem.floor)) {
                        return true;
                    }
                    if (!isSameText(oldItem.compclass, newItem.compclass)) {
                        return true;
                    }
                    if (!isSameText(oldItem.subclass, newItem.subclass)) {
                        return true;
                    }
                    if (!isSameText(oldItem.attrname, newItem.attrname)) {
                        return true;
                    }
                }
            }

            //附件
            if (!selectedDocInfos.isEmpty()) {
                return true;
            }

            // Without stored attachments, the state has changed only if the view now holds any.
            if (consumptionDetail.attachmentList == null || consumptionDetail.attachmentList.isEmpty()) {
                return attachmentView.getAttachment().size() > 0;
            }

            if (consumptionDetail.attachmentList.size() != attachmentView.getAttachment().size()) {
                return true;
            }
            // Compared slot by slot on type and name only. For example, an external type 5 file in
            // a slot where a stored document was counts as changed.
            for (int i = 0, size = consumptionDetail.attachmentList.size(); i < size; i++) {
                ConsumptionEntity.ConsumptionAttachmentVo oldInfo = consumptionDetail.attachmentList.get(i);
                AttachmentItem attachmentItem = (AttachmentItem) attachmentView.getAttachment().get(i);
                if (attachmentItem.type != 2 ||
                        !oldInfo.name.equals(attachmentItem.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats null and the empty string as equal in either order. (null, "") and ("", null) give
     * true, (null, "a") gives false, and ("a", null) falls through to equals and gives false.
     */
    public boolean isSameText(String a, String b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null && b.equals("")) {
            return true;
        } else if (a == null) {
            return false;
        } else if (a.equals("") && b == null) {
            return true;
        }
        return a.equals(b);
    }

    public void onEventMainThread(ConsumptionEntity.GetConsumptionAttrListResult result) {
        dismissBusyIndicator();

        // On failure, when no list was ever built, an adapter with no data is created so the error
        // view and its retry button have somewhere to show. Retry sends the attribute job again.
        if (result.isSucc) {//请求到数据
            setupConsumptionList();
        } else if (!result.isExceptionHandled) {//请求不到数据
            if (adapter == null) {
                List<ConsumptionEntity.ConsumptionCustomItem> consumptionItemList = null;
                adapter = new ConsumptionGroupAdapter(R.layout.listitem_consumption, consumptionItemList, projInfo, false);
                recyclerView.setAdapter(adapter);
            }
            adapter.setErrorMsg(ConsumptionEditActivity.this, R.drawable.hint_net_error, result.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                    //重新请求数据
                    startJobWithBusyIndicator(new GetConsumptionAttrListJob(consumptionDetail.consumptionType), "请稍候...");
                }
            });
            showToast(result.getErrMsg());
        }
    }

    /**
     * Expects the full current selection under ChooseDocActivity.keyAddDoc. It first drops every
     * type 2 BvDocInfo attachment whose hash is not in attachmentHashes, meaning documents from
     * earlier picks, while stored attachments and other types stay. It then replaces
     * selectedDocInfos and appends a fresh item for each returned document, and the final notify
     * redraws the list.
     */
    private void applyDocSelection(Intent data) {
        List<AddAttachBaseAdapter.BvDocInfo> docInfos = (List<AddAttachBaseAdapter.BvDocInfo>) data.getSerializableExtra(ChooseDocActivity.keyAddDoc);
        Iterator<AttachmentItem> iterator = attachmentView.getAttachment().iterator();
        while (iterator.hasNext()) {
            AttachmentItem attachmentInfo = (AttachmentItem) iterator.next();
            if (attachmentInfo.type == 2) {
                Object source = attachmentInfo.source;
                if (source instanceof AddAttachBaseAdapter.BvDocInfo
                        && !attachmentHashes.contains(source.hashCode())) {
                    iterator.remove();// 移除已选东东
                }
            }
        }
        selectedDocInfos.clear();
        selectedDocInfos.addAll(docInfos);

        List<AttachmentItem> items = new ArrayList<>();
        for (AddAttachBaseAdapter.BvDocInfo docInfo : docInfos) {
            AttachmentItem attachmentInfo = new AttachmentItem();
            attachmentInfo.name = docInfo.filename;
            attachmentInfo.size = docInfo.filesize;
            attachmentInfo.type = 2;
            attachmentInfo.source = docInfo;
            items.add(attachmentInfo);
        }
        attachmentView.addAttachments(items);
        attachmentView.getAdapter().notifyDataSetChanged();
    }


    private void registerKeyboardListener() {
        // 布局高度变化超过屏幕高度的四分之一时视为软键盘弹出或隐藏
        int screenHeight = (Integer) DensityUtils.getScreenSize(this).second;
        final int keyboardHeight = screenHeight / 4;
        final ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // A zero bottom on either side, as on a view's first layout, is ignored.
                // requestLayout lets the list take up the space the bar frees or reclaims.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeight) { // 监听软键盘弹出
                    operateLayout.setVisibility(View.GONE);
                    recyclerView.requestLayout();
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeight) { // 监听软键盘隐藏
                    operateLayout.setVisibility(View.VISIBLE);
                    recyclerView.requestLayout();
                }
            }
        });
    }
}
