/*
 * Hosts a dynamic approval form in a list. It turns server component descriptions into editable
 * rich items, routes taps on those items to pickers and result screens, and turns the edited items
 * back into per-component JSON values for submission. Two entry paths set the mode. initDataForAdd
 * builds a blank add form from component definitions. initDataForDetail parses each component's
 * saved JSON and sets isDetail, which changes editability, how empty optional fields are reported
 * and how back() decides whether anything changed. The department, node, node type and ppid fields
 * are shared state: the converters and parameter getters read them, and the org picker rewrites
 * them before resetting department-dependent rows. Picker results return through onActivityResult,
 * matched by request code, and rely on the clickPosition recorded by the last tap.
 */
package com.selroria.libco.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.ChooseProcessElementActivity;
import com.selroria.libco.ui.adapter.ProcessDetailAdapter;
import com.selroria.libco.ui.adapter.ProcessDetailAdapter.ProcessRefItem;
import com.selroria.libmodulebridge.view.RelationBimView;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.libmodulebridge.view.rich.BedocItem;
import com.selroria.libmodulebridge.view.rich.CheckboxItem;
import com.selroria.libmodulebridge.view.rich.DateItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.NumTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.RelationItem;
import com.selroria.libmodulebridge.view.rich.RichFormAdapter;
import com.selroria.libmodulebridge.view.rich.RichRecyclerView;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.business.org.ChooseOrgInfo;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.router.service.IRNService;
import com.selroria.mylubancommon.ui.activity.ChooseContactActivity;
import com.selroria.mylubancommon.ui.activity.ContactListActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import app.useraudit.CoLogAspect;
import app.cache.SessionCache;
import app.util2.FileUtils;
import app.util2.Logger;
import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.process.parser.ComponentParser;
import org.ServiceLocator;
import util.CollectionUtils;
import app.util.TextValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the conversion interface by switching on the component type that ComponentParser
 * parses from each type name. The item list and base adapter behaviour come from RichRecyclerView,
 * and initAdapter replaces the adapter with a ProcessDetailAdapter so that history, clear and
 * text-complete events can be bridged to this view's own listeners.
 */
public class ProcessRecyclerView extends RichRecyclerView implements ProcessEntity.DataConvertInterface {

    /**
     * 选择成员的requestCode
     */
    private static final int REQUEST_CODE_CHOOSE_PERSON = 100;

    /**
     * 选择流程的requestCode
     */
    public static final int REQUEST_CODE_CHOOSE_PROCESS = 101;

    /**
     * Set only by initDataForDetail and otherwise left null. The detail converters fall back to
     * the getters when it is null, getSubmitLocalParam refuses to build without it, and
     * checkRelationModified and getModifiedParam read its ppid directly, so they expect detail
     * mode.
     */
    private ProcessEntity.ProcessDetail processDetail;

    /**
     * 当前点击的是第几个Item
     */
    private int clickPosition;

    /**
     * False until initDataForDetail runs. When true, items are editable only if the process detail
     * has a formTaskId, empty optional fields still produce a JsonValue so a cleared value can be
     * sent, and back() compares with the loaded values instead of checking for any content.
     */
    private boolean isDetail;

    /**
     * Explicit department for the form. When empty, getDeptId falls back to the current session
     * org. The org picker replaces it with the chosen org's target id.
     */
    private String deptId;

    /**
     * Explicit node id; when empty, getNodeId uses the session org's id. Set from the process
     * detail, from an outside drawing bind, or from the org picker.
     */
    private String nodeId;

    /**
     * Zero means unset and makes getNodeType consult the session org. The org picker stores 3 for
     * a project org and 2 otherwise, matching getNodeType's fallback. Only the value 3 makes
     * relation items carry the node id as their code.
     */
    private int nodeType;

    /**
     * Zero means none, and getAddLocalParam sends zero as null. A drawing bind sets it in
     * initDataForAdd. convertRelation2Json overwrites it with the ppid of the last bind it
     * serializes, or resets it to 0 for a relation type outside 1 to 5.
     */
    private int ppid;

    /**
     * Called with no arguments whenever a CheckboxItem row is tapped; onItemClick itself does not
     * change the checkbox item.
     */
    protected ClickCheckBoxListener mOnClickCheckBoxListener;

    /**
     * The listener setters only store the callback. Any of them may stay null, because each call
     * site checks for null before invoking.
     */
    public void setOnDateSelectCompleteListener(DateSelectCompleteListener onDateSelectCompleteListener) {
        this.mOnDateSelectCompleteListener = onDateSelectCompleteListener;
    }

    public void setOnClickCheckBoxListener(ClickCheckBoxListener onClickCheckBoxListener) {
        this.mOnClickCheckBoxListener = onClickCheckBoxListener;
    }

    public void setOnSelectListChooseCompleteListener(SelectListChooseCompleteListener onSelectListChooseCompleteListener) {
        this.mOnSelectListChooseCompleteListener = onSelectListChooseCompleteListener;
    }

    public void setOnPersonChooseCompleteListener(PersonChooseCompleteListener onPersonChooseCompleteListener) {
        this.mOnPersonChooseCompleteListener = onPersonChooseCompleteListener;
    }

    public void setOnItemClearContentListener(ItemClearContentListener onItemClearContentListener) {
        this.mOnItemClearContentListener = onItemClearContentListener;
    }

    public void setOnEditTextInputCompleteListener(EditTextInputCompleteListener onEditTextInputCompleteListener) {
        this.mOnEditTextInputCompleteListener = onEditTextInputCompleteListener;
    }

    /**
     * Receives the adapter's text-input-complete events through the bridge installed in
     * initAdapter.
     */
    protected EditTextInputCompleteListener mOnEditTextInputCompleteListener;

    /**
     * Receives the adapter's clear-content events through the bridge installed in initAdapter.
     */
    protected ItemClearContentListener mOnItemClearContentListener;

    /**
     * Invoked after a RESULT_OK contact pick has replaced the tapped PersonItem's contacts and its
     * row has been refreshed.
     */
    protected PersonChooseCompleteListener mOnPersonChooseCompleteListener;

    /**
     * Invoked after the option chooser's result has been stored in the tapped SelectListItem and
     * its row has been refreshed.
     */
    protected SelectListChooseCompleteListener mOnSelectListChooseCompleteListener;


    /**
     * Invoked from the date dialog callback after the DateItem's time has been updated and its row
     * refreshed.
     */
    protected DateSelectCompleteListener mOnDateSelectCompleteListener;

    /**
     * Registered once in the constructor and launched from onItemClick when a SelectListItem holds
     * an OrgInfo value; its callback is the only place that calls changeDept.
     */
    private final ActivityResultLauncher<Void> chooseOrgInfoLauncher;

    /**
     * Exposes the adapter's item list, fixed header items included, as a raw List for outer
     * screens.
     */
    public List getItemData(){
        return adapter.getData();
    }

    public interface ClickCheckBoxListener {
        void onClickCheckBox();
    }

    /**
     * Each outer callback below, unlike the checkbox one, receives the item after this view has
     * already written the new value into it.
     */
    public interface SelectListChooseCompleteListener {
        void onSelectListChooseComplete(SelectListItem item);
    }

    public interface DateSelectCompleteListener {
        void onDateSelectComplete(DateItem item);
    }


    public interface PersonChooseCompleteListener {
        void onPersonChooseComplete(PersonItem item);
    }

    public interface ItemClearContentListener {
        void onItemClearContent(BaseRichItem item);
    }

    public interface EditTextInputCompleteListener {
        void onEditTextInputComplete(BaseRichItem item);
    }

    public ProcessRecyclerView(Context context) {
        this(context, null);
    }

    public ProcessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here. After the base view is set up, the org picker
     * launcher is registered, and its callback later uses clickPosition to find the row that
     * opened the picker.
     */
    public ProcessRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // AndroidX requires activity result launchers to be registered before the activity reaches
        // STARTED, so this view has to be built while its activity is being created. The cast also
        // requires the view's context to be a FragmentActivity.
        chooseOrgInfoLauncher = ((FragmentActivity) this.context).registerForActivityResult(new ChooseOrgInfo(), (OrgInfo orgInfo) -> {
            final com.chad.library2.adapter.base.entity.MultiItemEntity item = (com.chad.library2.adapter.base.entity.MultiItemEntity) adapter.getItem(clickPosition);
            if (orgInfo != null && item instanceof SelectListItem) {
                // Assumes the tapped SelectListItem already holds an OrgInfo, which is true
                // because onItemClick launches this picker only for such items.
                final String oldOrgId = ((OrgInfo) ((SelectListItem) item).value).getId();
                // TextUtils.equals treats two nulls as equal. Choosing the same org again is
                // therefore a no-op, and department-dependent selections are not cleared.
                if (!TextUtils.equals(oldOrgId, orgInfo.getId())) {
                    ((SelectListItem) item).value = orgInfo;
                    adapter.notifyItemChanged(clickPosition);
                    nodeId = orgInfo.getId();
                    deptId = (orgInfo.getTargetId());
                    // Example: a project org sets nodeType to 3, which makes changeDept give
                    // relation items the new node id as their code; any other org sets 2, and
                    // their code becomes null.
                    nodeType = (orgInfo.isProject() ? 3 : 2);
                    changeDept();
                }
            }
        });
    }

    /**
     * 添加时初始化数据
     */
    public void initDataForAdd(List<com.chad.library2.adapter.base.entity.MultiItemEntity> initItemList, List<ProcessEntity.ComponentValueDetail> componentValueDetailList, AddDwgCoEvent.DrawingToOtherParam dwgBindParam) {
        // Copies the fixed leading items into a new list, so component rows are appended after
        // them and the caller's list is not modified.
        List<MultiItemEntity> data = new ArrayList<>(initItemList);
        // With no component definitions, the form shows only the fixed items.
        if (CollectionUtils.isEmpty(componentValueDetailList)) {
            super.initData((List) data);
            return;
        }

        for (ProcessEntity.ComponentValueDetail componentValueDetail : componentValueDetailList) {
            // Parsed once per component and used only for the two drawing-bind checks below;
            // convert2UIForAdd parses the type again for its own dispatch.
            ProcessEntity.ComponentType componentType = ComponentParser.parseComponentType(componentValueDetail.type);
            // Null for hidden components (auth null or 1) and unsupported types; the null check
            // before data.add drops them.
            BaseRichItem item = convert2UIForAdd(componentValueDetail);

            // With an outside drawing bind, nodeId and nodeType are overwritten on every pass with
            // the same values, and later converters read them through the getters. A REF_BIM
            // relation is pre-filled with the drawing. An ATTACHMENT item receives a new list
            // containing the bind's photoInfos, so the item does not hold the caller's list
            // object.
            if (dwgBindParam != null) {
                this.nodeId = dwgBindParam.nodeId;
                this.nodeType = dwgBindParam.nodeType;

                //填充从外部传过来的图纸参数
                if (ProcessEntity.ComponentType.REF_BIM.equals(componentType) && item instanceof RelationItem) {
                    // Starts a fresh DwgBind on the relation, replacing whatever convert2Relation
                    // left there.
                    RelationItem relationItem = (RelationItem) item;
                    relationItem.dwgBind = new CollaborationEntity.DwgBind();
                    // Source type 1 gives relation type 4, keyed by docId. Source type 2 gives
                    // type 5, with PDF id, key and page number. These are the two drawing types
                    // that convertRelation2Json serializes as BIM_DWG and BIM_PDF. Any other
                    // source type keeps the type from convert2Relation, but name and coordinates
                    // are still filled.
                    if (dwgBindParam.sourceType == 1) {
                        relationItem.type = 4;
                        relationItem.dwgBind.drawingId = dwgBindParam.docId;
                    } else if (dwgBindParam.sourceType == 2) {
                        relationItem.type = 5;
                        // A null pdfId becomes an empty drawing id rather than the text "null".
                        relationItem.dwgBind.drawingId = dwgBindParam.pdfId != null ? dwgBindParam.pdfId.toString() : "";
                        relationItem.dwgBind.drawingUuid = dwgBindParam.pdfKey;
                        relationItem.dwgBind.pageNum = dwgBindParam.pageNum;
                    }
                    relationItem.dwgBind.drawingName = dwgBindParam.fileName;
                    relationItem.dwgBind.xaxis = dwgBindParam.x;
                    relationItem.dwgBind.yaxis = dwgBindParam.y;
                    relationItem.dwgBind.zaxis = dwgBindParam.z;
                    // The bind's ppid is stored both on the item as its level and on the view, so
                    // getAddLocalParam reports it even if no relation is serialized.
                    relationItem.level = dwgBindParam.ppid;
                    this.ppid = dwgBindParam.ppid;
                }
                //填充附件
                if (ProcessEntity.ComponentType.ATTACHMENT.equals(componentType) && item instanceof AttachmentItem) {
                    ((AttachmentItem) item).attachments = new ArrayList<>();
                    ((AttachmentItem) item).attachments.addAll(dwgBindParam.photoInfos);
                }
            }
            if (item != null) {
                data.add(item);
            }
        }
        super.initData((List) data);
    }

    /**
     * Returns false as soon as a relation component comes back with type -1, the marker
     * convert2RelationForDetail sets for an unrecognized reference type; in that case initData is
     * never called. Otherwise every convertible component is appended after the fixed items and
     * true is returned.
     */
    public boolean initDataForDetail(List<com.chad.library2.adapter.base.entity.MultiItemEntity> initItemList, List<ProcessEntity.ComponentValueDetailWrap> componentValueDetailWrapList, ProcessEntity.ProcessDetail processDetail) {
        this.processDetail = processDetail;
        this.deptId = processDetail.deptId;
        this.nodeId = processDetail.nodeId;
        // A missing node type becomes 0, which makes getNodeType fall back to the session org.
        this.nodeType = processDetail.nodeType == null ? 0 : processDetail.nodeType;

        // Must be set before the loop. Every converter's editability check reads isDetail, and in
        // detail mode it also reads processDetail.formTaskId.
        isDetail = true;
        List<MultiItemEntity> data = new ArrayList<>(initItemList);

        for (ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap : componentValueDetailWrapList) {
            //服务端组件json转UI组件Item
            BaseRichItem item = convert2UIForDetail(componentValueDetailWrap);
            if (item != null) {

                if (item instanceof RelationItem) {
                    // Bails out from inside the loop, so components converted before this one are
                    // discarded along with it.
                    if (((RelationItem) item).type == -1) { // 类型无法识别
                        return false;
                    }
                }
                data.add(item);
            }
        }
        super.initData((List) data);
        return true;
    }

    /**
     * Builds the ProcessDetailAdapter with the layout map from initArray and the current
     * processDetail, then installs three bridges: history taps open an RN screen, while
     * clear-content and text-complete events are forwarded to this view's listeners when those are
     * set.
     */
    @Override
    protected com.chad.library2.adapter.base.BaseMultiItemQuickAdapter initAdapter(List<com.chad.library2.adapter.base.entity.MultiItemEntity> initItemList) {
        adapter = new ProcessDetailAdapter((List) initItemList, initArray((List) initItemList), processDetail);
        //设置历史记录点击监听
        ((ProcessDetailAdapter) adapter).setOnItemHistoryClickListener(new RichFormAdapter.ItemHistoryClickListener() {
            // History needs the process detail and a ComponentValueDetail on the item, for the
            // component type, value id and form id. Without both, a toast is shown and nothing
            // opens.
            @Override
            public void onItemHistoryClick(BaseRichItem item) {
                /**
                 * 启动审批历史页面
                 */
                if (processDetail == null || !(item.componentDetail instanceof ProcessEntity.ComponentValueDetail)) {
                    Toast.makeText(context, "参数异常", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 埋点
                collectAddLog(ChatConstants.ApproveAction.UPDATE_RECORD.getValue());

                // The audit event from collectAddLog has already been sent at this point, even if
                // the RN service turns out to be missing below.
                String componentType = ((ProcessEntity.ComponentValueDetail) item.componentDetail).type;
                String valueId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).valueId;
                String formInstanceId = processDetail.formId;

                IRNService rnService = ServiceLocator.getRnService();
                // Without a registered RN service, the tap ends silently.
                if (rnService == null) return;

                // The ApprovalHistory screen receives the component type, the value id and the
                // form id under the three bundle keys below.
                Bundle bundle = new Bundle();
                bundle.putString("componentType", componentType);
                bundle.putString("componentValueId", valueId);
                bundle.putString("formInstanceId", formInstanceId);
                rnService.startRnActivity(
                        "ApprovalHistory",
                        bundle
                );
            }
        });


        ((ProcessDetailAdapter) adapter).setItemClearContentListener(new RichFormAdapter.ItemClearContentListener() {
            @Override
            public void onItemClearContent(BaseRichItem item) {
                if (mOnItemClearContentListener != null) {
                    mOnItemClearContentListener.onItemClearContent(item);
                }
            }
        });
        ((ProcessDetailAdapter) adapter).setEditTextInputCompleteListener(new RichFormAdapter.EditTextInputCompleteListener() {
            @Override
            public void onEditTextInputComplete(BaseRichItem item) {
                if (mOnEditTextInputCompleteListener != null) {
                    mOnEditTextInputCompleteListener.onEditTextInputComplete(item);
                }
            }
        });


        return adapter;
    }

    /**
     * Starts from the base layout map and adds layouts for item types 100 and 101, but only when
     * the item is a ProcessRefItem. The first item of a type decides its layout, because any type
     * already present in the map is skipped. Example: two type-100 items with layouts A and B map
     * 100 to A; a layoutResId of 0 maps to item_process_ref.
     */
    @Override
    protected SparseIntArray initArray(List<com.chad.library2.adapter.base.entity.MultiItemEntity> initItemList) {
        SparseIntArray array = super.initArray((List) initItemList);
        for (com.chad.library2.adapter.base.entity.MultiItemEntity multiItemEntity : initItemList) {
            int type = multiItemEntity.getItemType();
            if (array.indexOfKey(type) >= 0) continue;
            switch (type) {
                case 100:
                    if (!(multiItemEntity instanceof ProcessRefItem)) break;
                    int layoutResId = ((ProcessRefItem) multiItemEntity).layoutResId != 0 ?
                            ((ProcessRefItem) multiItemEntity).layoutResId : R.layout.item_process_ref;
                    array.put(100, layoutResId);
                    break;
                case 101:
                    if (!(multiItemEntity instanceof ProcessRefItem)) break;
                    int addLayoutResId = ((ProcessRefItem) multiItemEntity).layoutResId != 0 ?
                            ((ProcessRefItem) multiItemEntity).layoutResId : R.layout.item_process_ref;
                    array.put(101, addLayoutResId);
                    break;
                default:
                    break;
            }
        }
        return array;
    }

    /**
     * Records clickPosition after the base handling and then dispatches on item class. Select
     * lists open the org picker or the option chooser, dates open a day picker dialog, person
     * items open the contact chooser when editable or a read-only contact list, and checkboxes
     * notify the outer listener. Other item classes do nothing here.
     */
    @Override
    protected void onItemClick(com.chad.library2.adapter.base.entity.MultiItemEntity item, int position) {
        super.onItemClick(item, position);
        clickPosition = position;

        if (item instanceof SelectListItem) {
            // Read-only select items ignore taps entirely, including the org selector.
            if (!((SelectListItem) item).editable) return;

            if (((SelectListItem) item).value instanceof OrgInfo) {
                // An OrgInfo value marks the department selector. Its result is handled by the
                // launcher callback registered in the constructor, not by onActivityResult.
                chooseOrgInfoLauncher.launch(null);
                return;
            }

            //选择性组件点击事件
            ProcessEntity.ComponentValueDetail detail = (ProcessEntity.ComponentValueDetail) ((SelectListItem) item).componentDetail;
            // Options come only from the first option attribute. A missing detail, missing
            // attributes or a null first attribute shows a toast instead of opening an empty
            // chooser. The cast assumes every select item from the converters carries a
            // ComponentValueDetail.
            if (detail == null
                    || detail.optionAttributes == null || detail.optionAttributes.isEmpty()
                    || detail.optionAttributes.get(0) == null
            ) {
                Toast.makeText(context, "没有候选项，请联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }
            //选择性组件  单选还是多选
            boolean multiSelect = ((SelectListItem) item).multiSelect;
            //已选择的
            ArrayList<String> selectedIds = new ArrayList<>();
            // The current selection is passed as option ids so the chooser can pre-check them; a
            // null or non-list value sends an empty list.
            if (((SelectListItem) item).value instanceof ArrayList) {
                for (ProcessEntity.OptionParam optionParam : (ArrayList<ProcessEntity.OptionParam>) ((SelectListItem) item).value) {
                    selectedIds.add(optionParam.id);
                }
            }
            // Request code 13 is the code onActivityResult uses to store the chosen options into
            // the SelectListItem at clickPosition.
            ChooseProcessElementActivity.startForOptions((Activity) context, 13, detail.optionAttributes.get(0).options, multiSelect, selectedIds);

        } else if (item instanceof DateItem) {
            //日期选择组件事件
            final DateItem dateItem = (DateItem) item;
            if (!dateItem.editable) return;
            // The cast requires the view's context to be an LbBaseActivity, whose fragment manager
            // hosts the dialog.
            DateSelectDialog.Builder builder = new DateSelectDialog.Builder(((LbBaseActivity) context).getSupportFragmentManager())
                    .setShowType(DateSelectDialog.ShowType.DAY)
                    .setInit(true);
            // The dialog opens on the item's date, or on the current time when no date is set
            // (time 0 or less). The result keeps only the start stamp.
            builder.setStartStamp(dateItem.time > 0 ? dateItem.time : System.currentTimeMillis())
                    .setListener(new DateSelectDialog.SelectListener() {
                        @Override
                        public void onDateSelectComplete(WheelMainFragment.DateType dateType, String timeStr, long startStamp, long endStamp) {
                            dateItem.time = startStamp;
                            // clickPosition is read when the date is chosen, not when the dialog
                            // opened; it still matches as long as no other row was tapped in
                            // between.
                            adapter.notifyItemChanged(clickPosition);
                            if (mOnDateSelectCompleteListener != null) {
                                mOnDateSelectCompleteListener.onDateSelectComplete(dateItem);
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }).build();
        } else if (item instanceof PersonItem) {
            //人员选择组件事件
            if (((PersonItem) item).editable) {
                // Single selection is passed as the negation of multiple. Department, node and
                // node type come from the getters, so an org picked earlier in the form applies to
                // the contact search.
                ChooseContactActivity.start((LbBaseActivity) context, REQUEST_CODE_CHOOSE_PERSON, ((PersonItem) item).title, ((PersonItem) item).contacts,
                        null, null, null, !(((PersonItem) item).multiple), false,
                        getDeptId(), getNodeId(), getNodeType());
            } else if (((PersonItem) item).contacts != null && !((PersonItem) item).contacts.isEmpty()) {
                // Read-only person items with no contacts ignore the tap.
                ContactListActivity.start((LbBaseActivity) context, ((PersonItem) item).title, ((PersonItem) item).contacts);
            }
        } else if (item instanceof CheckboxItem) {
            if (mOnClickCheckBoxListener != null) {
                mOnClickCheckBoxListener.onClickCheckBox();
            }
        }
    }

//***********************************数据转换（服务端转本地）*****************************************

    /**
     * 服务端组件json转UI组件Item
     *
     * @param componentValueDetailWrap
     */
    @Override
    public BaseRichItem convert2UIForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        // Needs both the type name and the component JSON. A missing one, or a type
        // ComponentParser cannot parse, yields null, and initDataForDetail then skips the
        // component.
        if (componentValueDetailWrap == null || TextUtils.isEmpty(componentValueDetailWrap.type) || TextUtils.isEmpty(componentValueDetailWrap.componentJson))
            return null;

        ProcessEntity.ComponentType componentType = ComponentParser.parseComponentType(componentValueDetailWrap.type);
        if (componentType == null) return null;
        // Each case parses the JSON into its own detail class and reuses the add-mode converter
        // for title, hint and flags. Each parsed detail is accepted by those converters, so it is
        // also a ComponentValueDetail.
        switch (componentType) {
            case SINGLE_LINE_TEXT:
                return convert2SingleTextForDetail(componentValueDetailWrap);
            case MULTI_LINE_TEXT:
                return convert2MultiTextForDetail(componentValueDetailWrap);
            case DROP_DOWN_BOX:
                return convert2SelectListForDetail(componentValueDetailWrap);
            case DATE:
                return convert2DataForDetail(componentValueDetailWrap);
            case PERSON:
                return convert2PersonForDetail(componentValueDetailWrap);
            case ATTACHMENT:
                return convert2AttachmentForDetail(componentValueDetailWrap);
            case REF_DOC:
                return convert2BEDocForDetail(componentValueDetailWrap);
            case REF_BIM:
                return convert2RelationForDetail(componentValueDetailWrap);
            case REF_PROC:
                return convert2ProcessRefForDetail(componentValueDetailWrap);
            case NUMBER:
                return convert2NumberTextForDetail(componentValueDetailWrap);
            default:
                return null;
        }
    }

    /**
     * 本地组件json转UI组件Item
     *
     * @param componentValueDetail
     */
    @Override
    public BaseRichItem convert2UIForAdd(ProcessEntity.ComponentValueDetail componentValueDetail) {
        // Components with no auth, or with auth 1, are left out of the form. Only auth 4 later
        // makes an item editable, so any other value gives a read-only row.
        if (componentValueDetail == null || TextUtils.isEmpty(componentValueDetail.type) || componentValueDetail.auth == null || componentValueDetail.auth == 1)
            return null;

        ProcessEntity.ComponentType componentType = ComponentParser.parseComponentType(componentValueDetail.type);
        if (componentType == null) return null;
        // Handles the same ten types as the detail switch; any other parsed type returns null.
        switch (componentType) {
            case SINGLE_LINE_TEXT:
                return convert2SingleText(componentValueDetail);
            case MULTI_LINE_TEXT:
                return convert2MultiText(componentValueDetail);
            case DROP_DOWN_BOX:
                return convert2SelectList(componentValueDetail);
            case PERSON:
                return convert2Person(componentValueDetail);
            case DATE:
                return convert2Data(componentValueDetail);
            case REF_DOC:
                return convert2BEDoc(componentValueDetail);
            case ATTACHMENT:
                return convert2Attachment(componentValueDetail);
            case REF_BIM:
                return convert2Relation(componentValueDetail);
            case REF_PROC:
                return convert2ProcessRef(componentValueDetail);
            case NUMBER:
                return convert2NumText(componentValueDetail);
            default:
                return null;
        }
    }

    /**
     * UI组件Item转服务端组件json
     */
    @Override
    public ProcessEntity.JsonValue convert2Server(BaseRichItem baseRowItem) {
        // Read-only items never produce a value, so submissions include only fields the user may
        // change. There are three possible results: null for an item to skip, a JsonValue with no
        // type for a required item left empty (after the hint), or a filled JsonValue.
        if (baseRowItem == null || !baseRowItem.editable) return null;

        // AttachmentItem and any other unlisted class fall through to null; the parameter getters
        // report attachments separately, as the item itself.
        if (baseRowItem instanceof SingleTextItem) {
            return convertSingleText2Json((SingleTextItem) baseRowItem);
        } else if (baseRowItem instanceof MultipleTextItem) {
            return convertMultiText2Json((MultipleTextItem) baseRowItem);
        } else if (baseRowItem instanceof PersonItem) {
            return convertPerson2Json((PersonItem) baseRowItem);
        } else if (baseRowItem instanceof SelectListItem) {
            return convertSelectList2Json((SelectListItem) baseRowItem);
        } else if (baseRowItem instanceof DateItem) {
            return convertDate2Json((DateItem) baseRowItem);
        } else if (baseRowItem instanceof BedocItem) {
            return convertBEDoc2Json((BedocItem) baseRowItem);
        } else if (baseRowItem instanceof RelationItem) {
            return convertRelation2Json((RelationItem) baseRowItem);
        } else if (baseRowItem instanceof ProcessRefItem) {
            return convertProcessRef2Json((ProcessRefItem) baseRowItem);
        } else if (baseRowItem instanceof NumTextItem) {
            return convertNumberText2Json((NumTextItem) baseRowItem);
        }
        return null;
    }

//***************************** 数据转换，所有UI组件转Item *************************************************************

    private SingleTextItem convert2SingleText(final ProcessEntity.ComponentValueDetail componentValueDetail) {

        // A missing title or hint becomes an empty string, and a missing max length becomes 0.
        SingleTextItem singleTextItem = new SingleTextItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        singleTextItem.title = stringAttributeDetail != null ? stringAttributeDetail.value :"";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "PLACE_HOLDER");
        singleTextItem.hint = stringAttributeDetail != null ? stringAttributeDetail.value :"";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "STR_MAX_LENGTH");
        // The max length is read with Integer.parseInt, so a non-numeric attribute throws
        // NumberFormatException out of the conversion.
        singleTextItem.maxLength = stringAttributeDetail != null ? Integer.parseInt(stringAttributeDetail.value) : 0;

        // Editable only with auth 4, and in detail mode only when the process has a formTaskId.
        // Example: auth 4 in add mode is editable, while auth 4 in detail mode with an empty
        // formTaskId is read-only.
        singleTextItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        singleTextItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        // A read-only field is never required, so validation never blocks on a value the user
        // cannot enter.
        singleTextItem.required = singleTextItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        // Keeps the source detail on the item. In detail mode this is the parsed value object that
        // the check*Modified methods cast back to for the original value.
        singleTextItem.componentDetail = componentValueDetail;
        return singleTextItem;
    }

    /**
     * Same mapping as convert2SingleText, for a multi-line text field.
     */
    private MultipleTextItem convert2MultiText(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        MultipleTextItem multipleTextItem = new MultipleTextItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        multipleTextItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "PLACE_HOLDER");
        multipleTextItem.hint = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "STR_MAX_LENGTH");
        multipleTextItem.maxLength = stringAttributeDetail != null ? Integer.parseInt(stringAttributeDetail.value) : 0;

        multipleTextItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        multipleTextItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        multipleTextItem.required = multipleTextItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        multipleTextItem.componentDetail = componentValueDetail;
        return multipleTextItem;
    }

    /**
     * Builds a select item. multiSelect is read independently of editability and defaults to false
     * when the attribute is missing.
     */
    private SelectListItem convert2SelectList(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        SelectListItem selectListItem = new SelectListItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        selectListItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        selectListItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        selectListItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        selectListItem.required = selectListItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "MULTI_SELECT");
        selectListItem.multiSelect = booleanAttributeDetail != null && booleanAttributeDetail.value;

        selectListItem.componentDetail = componentValueDetail;

        // Only the first option attribute is read, and only options flagged as checked become the
        // initial value. Without options the value stays unset, which the required check counts as
        // empty.
        if (componentValueDetail.optionAttributes != null
                && !componentValueDetail.optionAttributes.isEmpty()
                && componentValueDetail.optionAttributes.get(0) != null
                && componentValueDetail.optionAttributes.get(0).options != null
                && !componentValueDetail.optionAttributes.get(0).options.isEmpty()) {

            List<ProcessEntity.OptionParam> selectParamList = new ArrayList<>();

            //循环候选项，取出已选项
            for (ProcessEntity.OptionParam optionParam : componentValueDetail.optionAttributes.get(0).options) {
                // Example: options A (checked), B and C (checked) give the value [A, C]. If
                // nothing is checked, the value is an empty list, which still counts as empty.
                if (optionParam.checked) {
                    selectParamList.add(optionParam);
                }
            }
            selectListItem.value = selectParamList;
        }
        return selectListItem;
    }

    /**
     * Builds the date item without a time; convert2DataForDetail sets the time from the saved
     * value.
     */
    private DateItem convert2Data(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        DateItem dateItem = new DateItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        dateItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        dateItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        dateItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        dateItem.required = dateItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        dateItem.componentDetail = componentValueDetail;
        return dateItem;
    }

    /**
     * Builds the attachment item with item type 35. Its attachment list is left for initDataForAdd
     * or the detail parser to fill.
     */
    private AttachmentItem convert2Attachment(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        AttachmentItem attachmentItem = new AttachmentItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;
        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        attachmentItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";
        attachmentItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        attachmentItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        attachmentItem.required = attachmentItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        attachmentItem.componentDetail = componentValueDetail;
        attachmentItem.itemType = 35;
        return attachmentItem;
    }

    /**
     * The document item also stores department, node and node type from the getters at creation
     * time. changeDept rewrites them after an org change, and the detail parser overrides them
     * with the process's values.
     */
    private BedocItem convert2BEDoc(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        BedocItem beDocEntity = new BedocItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        beDocEntity.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        beDocEntity.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        beDocEntity.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        beDocEntity.required = beDocEntity.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        beDocEntity.componentDetail = componentValueDetail;

        beDocEntity.itemType = 30;
        beDocEntity.deptId = getDeptId();
        beDocEntity.nodeId = getNodeId();
        beDocEntity.nodeType = getNodeType();
        return beDocEntity;
    }

    /**
     * The relation's name holds the department id. Its code holds the node id only when the node
     * type is 3, and null otherwise.
     */
    private RelationItem convert2Relation(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        RelationItem relationItem = new RelationItem();
        relationItem.name = getDeptId();
        Integer nodeType = getNodeType();
        if (nodeType != null && nodeType == 3) {
            relationItem.code = getNodeId();
        } else {
            relationItem.code = null;
        }

        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;
        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        relationItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        relationItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        relationItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        relationItem.required = relationItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);
        relationItem.componentDetail = componentValueDetail;

        // count comes from mBimSelectType, so setBimSelectType only affects relation items built
        // after it is called.
        relationItem.count = mBimSelectType;

        // Edit and display modes share the item_process_relation layout.
        relationItem.editLayoutResId = relationItem.layoutResId = R.layout.item_process_relation;
        return relationItem;
    }

    /**
     * multiple comes from MULTI_SELECT, and onItemClick negates it into the contact chooser's
     * single-select flag.
     */
    private PersonItem convert2Person(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        PersonItem personItem = new PersonItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        personItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        personItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        personItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        personItem.required = personItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "MULTI_SELECT");
        personItem.multiple = booleanAttributeDetail != null && booleanAttributeDetail.value;

        personItem.componentDetail = componentValueDetail;

        return personItem;
    }

    /**
     * Preselected process ids come from the REF_PROC_TMPL reference attribute, one id per ref.
     * With no refs, selectedIds stays unset.
     */
    private ProcessRefItem convert2ProcessRef(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        ProcessRefItem processRefItem = new ProcessRefItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        processRefItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        processRefItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        processRefItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        processRefItem.required = processRefItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        ProcessEntity.ComponentRefAttributeDetail refAttributeDetail = ComponentParser.findRefAttribute(componentValueDetail.refAttributes, "REF_PROC_TMPL");
        if (refAttributeDetail.refs != null && !refAttributeDetail.refs.isEmpty()) {
            processRefItem.selectedIds = new ArrayList<>();
            for (ProcessEntity.RefParam refParam : refAttributeDetail.refs) {
                processRefItem.selectedIds.add(refParam.ref);
            }
            if (processRefItem.selectedIds.isEmpty()) {
                processRefItem.selectedIds = null;
            }
        }
        processRefItem.componentDetail = componentValueDetail;
        return processRefItem;
    }

    /**
     * Number field built like the single-line text field. The leading-zero fix for decimals
     * happens only when converting back in convertNumberText2Json.
     */
    private NumTextItem convert2NumText(final ProcessEntity.ComponentValueDetail componentValueDetail) {
        NumTextItem textItem = new NumTextItem();
        ProcessEntity.ComponentStringAttributeDetail stringAttributeDetail;

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "TITLE");
        textItem.title = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "PLACE_HOLDER");
        textItem.hint = stringAttributeDetail != null ? stringAttributeDetail.value : "";

        stringAttributeDetail = ComponentParser.findStringAttribute(componentValueDetail.stringAttributes, "STR_MAX_LENGTH");
        textItem.maxLength = stringAttributeDetail != null ? Integer.parseInt(stringAttributeDetail.value) : 0;

        textItem.editable = componentValueDetail.auth == 4 && (!isDetail || !TextUtils.isEmpty(processDetail.formTaskId));

        textItem.hasHistory = componentValueDetail.hasHistory;

        ProcessEntity.ComponentBooleanAttributeDetail booleanAttributeDetail;
        booleanAttributeDetail = ComponentParser.findBooleanAttribute(componentValueDetail.booleanAttributes, "REQUIRED");
        textItem.required = textItem.editable && (booleanAttributeDetail != null && booleanAttributeDetail.value);

        textItem.componentDetail = componentValueDetail;
        return textItem;
    }

//******************************* 数据转换，服务端为单位的UI组件转Item ***********************************************************

    private SingleTextItem convert2SingleTextForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        // Parses the component JSON into an input-value detail, reuses convert2SingleText for the
        // field settings and then sets the saved text. Malformed JSON is logged and the component
        // is dropped.
        ProcessEntity.ComponentInputValueBoDetail textBoDetail;
        try {
            textBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentInputValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }
        SingleTextItem singleTextItem = convert2SingleText(textBoDetail);
        singleTextItem.text = textBoDetail.value;
        return singleTextItem;
    }

    /**
     * Same as the single-line path, for a multi-line field.
     */
    private MultipleTextItem convert2MultiTextForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentInputValueBoDetail textBoDetail;
        try {
            textBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentInputValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }
        MultipleTextItem multipleTextItem = convert2MultiText(textBoDetail);
        multipleTextItem.text = textBoDetail.value;
        return multipleTextItem;
    }

    /**
     * Rebuilds the selection by matching the saved optionIds against the options of the OPTION
     * attribute, which replaces the checked-flag value set by convert2SelectList. Ids that are no
     * longer among the options are dropped. Example: saved [a, x] with options a and b gives [a];
     * no match leaves the value null.
     */
    private SelectListItem convert2SelectListForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentOptionValueBoDetail textBoDetail;
        try {
            textBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentOptionValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }
        SelectListItem selectListItem = convert2SelectList(textBoDetail);
        ProcessEntity.ComponentOptionAttributeDetail optionAttributeDetail =
                ComponentParser.findOptionAttribute(textBoDetail.optionAttributes, "OPTION");
        ArrayList<ProcessEntity.OptionParam> value = new ArrayList<>();
        if (optionAttributeDetail != null && optionAttributeDetail.options != null && textBoDetail.optionIds != null) {
            for (ProcessEntity.OptionParam option : optionAttributeDetail.options) {
                if (option != null && textBoDetail.optionIds.contains(option.id)) {
                    value.add(option);
                }
            }
        }
        selectListItem.value = value.isEmpty() ? null : value;
        return selectListItem;
    }

    /**
     * A null saved date becomes 0, the same value the required check treats as no date.
     */
    private DateItem convert2DataForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentDateValueBoDetail dateBoDetail;
        try {
            dateBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentDateValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }
        DateItem dateItem = convert2Data(dateBoDetail);
        dateItem.time = dateBoDetail.value == null ? 0 : dateBoDetail.value;
        return dateItem;
    }

    /**
     * Converts each saved attachment into a view item. Images with a thumbnail uuid become type 1
     * with a (file uuid, thumbnail uuid) pair. Everything else, including images without a
     * thumbnail, becomes type 2 with previewable document info. checkAttachmentModified later
     * relies on these two source shapes.
     */
    private AttachmentItem convert2AttachmentForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentAttachmentValueBoDetail attachmentBoDetail;
        try {
            attachmentBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentAttachmentValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }

        AttachmentItem attachmentItem = convert2Attachment(attachmentBoDetail);
        if (attachmentBoDetail.attachments != null && !attachmentBoDetail.attachments.isEmpty()) {
            attachmentItem.attachments = new ArrayList<>();
            for (ProcessEntity.AttachmentDetail attachmentDetail : attachmentBoDetail.attachments) {
                com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item = new com.selroria.mylubancommon.ui.view.attachment.AttachmentItem();
                final boolean isPic = TextValidator.isImageSuffix(attachmentDetail.fileExtension);

                item.name = attachmentDetail.fileName;
                item.size = attachmentDetail.fileSize;
                if (isPic && attachmentDetail.thumbnail != null && !TextUtils.isEmpty(attachmentDetail.thumbnail.fileSysUuid)) {
                    item.type = 1;
                    String pictureUuid = attachmentDetail.fileSysUuid;
                    String thumbPictureUuid = attachmentDetail.thumbnail.fileSysUuid;
                    item.source = new Pair<>(pictureUuid, thumbPictureUuid);
                } else {
                    item.type = 2;
                    AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
                    docInfo.fileuuid = attachmentDetail.fileSysUuid;
                    docInfo.filename = attachmentDetail.fileName;
                    // The document extension is taken from the file name, not from the saved
                    // fileExtension.
                    docInfo.extension = FileUtils.getExtension(docInfo.filename);
                    docInfo.filesize = attachmentDetail.fileSize;

                    docInfo.isPreview = true;
                    item.source = docInfo;
                }
                attachmentItem.attachments.add(item);
            }
        }
        return attachmentItem;
    }

    /**
     * Parses saved document references and rebuilds them as type-2 attachments. Department, node
     * and node type come from the process when present, overriding the values convert2BEDoc read
     * from the getters.
     */
    private BedocItem convert2BEDocForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentDocRefValueBoDetail attachmentBoDetail;
        try {
            attachmentBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentDocRefValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }

        BedocItem beDocEntity = convert2BEDoc(attachmentBoDetail);

        beDocEntity.deptId = processDetail != null ? processDetail.deptId : getDeptId();
        beDocEntity.nodeId = processDetail != null ? processDetail.nodeId : getNodeId();
        beDocEntity.nodeType = processDetail != null ? processDetail.nodeType : getNodeType();

        // Each reference carries doc id, uuid, md5, extension and type, so convertBEDoc2Json can
        // send it back unchanged and checkBEDocModified can compare by uuid.
        if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {
            beDocEntity.attachments = new ArrayList<>();
            for (ProcessEntity.DocRefValueBoDetail valueElement : attachmentBoDetail.valueElements) {
                com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item = new com.selroria.mylubancommon.ui.view.attachment.AttachmentItem();
                item.name = valueElement.refName;
                // refSize is unboxed with intValue, so each saved element must carry a size.
                item.size = valueElement.refSize.intValue();
                item.type = 2;

                AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
                docInfo.docId = valueElement.refId;
                docInfo.fileuuid = valueElement.refUuid;
                docInfo.fileMd5 = valueElement.refMd5;
                docInfo.filename = valueElement.refName;
                docInfo.extension = valueElement.refExtension;
                docInfo.filesize = valueElement.refSize.intValue();
                docInfo.fileType = valueElement.refType;
                docInfo.isPreview = true;
                item.source = docInfo;
                beDocEntity.attachments.add(item);
            }
        }
        return beDocEntity;
    }

    /**
     * Rebuilds the relation from the saved reference type. PROXY_PROJ, BIM_COMP and BIM_CLAS
     * become types 1 to 3, with one BimBind per element keyed by ppid, handle or sub-class.
     * BIM_DWG and BIM_PDF become types 4 and 5 with a single drawing bind. A null type gives the
     * empty type 0, and any other string gives -1, which makes initDataForDetail abort.
     */
    private RelationItem convert2RelationForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentBimRefValueBoDetail attachmentBoDetail;
        try {
            attachmentBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentBimRefValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }

        RelationItem relationItem = convert2Relation(attachmentBoDetail);

        // The name and code set by convert2Relation are replaced with the process's department and
        // node, when the process is present.
        relationItem.name = processDetail != null ? processDetail.deptId : getDeptId();
        // Reads the nodeType field, which initDataForDetail has already set, rather than calling
        // getNodeType.
        if (nodeType == 3) {
            relationItem.code = processDetail != null ? processDetail.nodeId : getNodeId();
        } else {
            relationItem.code = null;
        }

        // level holds the ppid. A missing process ppid becomes 0, and add mode falls back to the
        // view's ppid.
        if (processDetail != null) {
            relationItem.level = processDetail.ppid != null ? processDetail.ppid : 0;
        } else {
            relationItem.level = this.ppid;
        }
        // An empty relation clears level and both bind kinds, so it is stored as type 0 with
        // nothing attached.
        if (attachmentBoDetail.refType == null) {
            relationItem.type = 0;
            relationItem.level = 0;
            relationItem.bimBinds = null;
            relationItem.dwgBind = null;
        } else {
            switch (attachmentBoDetail.refType) {
                case "PROXY_PROJ":
                    relationItem.type = 1;
                    relationItem.bimBinds = new ArrayList<>();
                    if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {

                        for (ProcessEntity.BimRefValueElementBoParam valueElement : attachmentBoDetail.valueElements) {
                            CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                            // The PROXY_PROJ key must be an integer string; Integer.parseInt
                            // throws on anything else.
                            bimBind.ppid = Integer.parseInt(valueElement.refKey);
                            bimConvert(valueElement.refValueDescs, bimBind, null);
                            relationItem.bimBinds.add(bimBind);
                        }
                    }
                    break;
                case "BIM_COMP":
                    relationItem.type = 2;
                    relationItem.bimBinds = new ArrayList<>();
                    if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {
                        for (ProcessEntity.BimRefValueElementBoParam valueElement : attachmentBoDetail.valueElements) {
                            CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                            bimBind.handle = valueElement.refKey;
                            bimConvert(valueElement.refValueDescs, bimBind, null);
                            relationItem.bimBinds.add(bimBind);
                        }
                    }
                    break;
                case "BIM_CLAS":
                    relationItem.type = 3;
                    relationItem.bimBinds = new ArrayList<>();
                    if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {
                        for (ProcessEntity.BimRefValueElementBoParam valueElement : attachmentBoDetail.valueElements) {
                            CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                            bimBind.subClass = valueElement.refKey;
                            bimConvert(valueElement.refValueDescs, bimBind, null);
                            relationItem.bimBinds.add(bimBind);
                        }
                    }
                    break;
                case "BIM_DWG":
                    relationItem.type = 4;
                    relationItem.dwgBind = new CollaborationEntity.DwgBind();
                    if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {
                        // All elements write into the same single bind, so with several elements
                        // the last one's key and descriptions win.
                        for (ProcessEntity.BimRefValueElementBoParam valueElement : attachmentBoDetail.valueElements) {
                            relationItem.dwgBind.drawingId = valueElement.refKey;
                            bimConvert(valueElement.refValueDescs, null, relationItem.dwgBind);
                        }
                    }
                    break;
                case "BIM_PDF":
                    relationItem.type = 5;
                    relationItem.dwgBind = new CollaborationEntity.DwgBind();
                    if (attachmentBoDetail.valueElements != null && !attachmentBoDetail.valueElements.isEmpty()) {
                        for (ProcessEntity.BimRefValueElementBoParam valueElement : attachmentBoDetail.valueElements) {
                            relationItem.dwgBind.drawingId = valueElement.refKey;
                            bimConvert(valueElement.refValueDescs, null, relationItem.dwgBind);
                        }
                    }
                    break;
                default: // 类型无法识别
                    relationItem.type = -1;
                    relationItem.level = 0;
                    relationItem.bimBinds = null;
                    relationItem.dwgBind = null;
                    break;
            }
        }

        return relationItem;
    }

    /**
     * The saved contacts become the item's contacts as they are, and deptId prefers the process's
     * department.
     */
    private PersonItem convert2PersonForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentOptionPersonValueBoDetail attachmentBoDetail;
        try {
            attachmentBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentOptionPersonValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }

        PersonItem personItem = convert2Person(attachmentBoDetail);
        personItem.contacts = attachmentBoDetail.optionIds;
        personItem.deptId = processDetail != null ? processDetail.deptId : getDeptId();
        return personItem;
    }

    /**
     * When the process has a serial number, it becomes the only selected name. Each saved
     * reference becomes a short item with its name, a serial number taken from refKey, and its
     * status.
     */
    private ProcessRefItem convert2ProcessRefForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentProcessRefValueBoDetail atBoDetail;
        try {
            atBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentProcessRefValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }

        ProcessRefItem processRefItem = convert2ProcessRef(atBoDetail);
        if (processDetail != null && !TextUtils.isEmpty(processDetail.serialNum)) {
            processRefItem.selectedNames = new ArrayList<>();
            processRefItem.selectedNames.add(processDetail.serialNum);
        }

        if (atBoDetail.valueElements != null && !atBoDetail.valueElements.isEmpty()) {
            processRefItem.processItems = new ArrayList<>();
            for (ProcessEntity.ProcessRefValueBoDetail valueBoDetail : atBoDetail.valueElements) {
                ProcessEntity.ProcessItemShort itemShort = new ProcessEntity.ProcessItemShort();
                itemShort.name = valueBoDetail.refName;
                itemShort.serialNum = valueBoDetail.refKey;
                itemShort.processStatus = valueBoDetail.processStatus;
                processRefItem.processItems.add(itemShort);
            }
        }
        return processRefItem;
    }

    /**
     * Same as the single-line path, for a number field.
     */
    private NumTextItem convert2NumberTextForDetail(ProcessEntity.ComponentValueDetailWrap componentValueDetailWrap) {
        ProcessEntity.ComponentInputValueBoDetail textBoDetail;
        try {
            textBoDetail = new Gson().fromJson(componentValueDetailWrap.componentJson, ProcessEntity.ComponentInputValueBoDetail.class);
        } catch (JsonSyntaxException e) {
            Logger.logException("zt", e.fillInStackTrace());
            return null;
        }
        NumTextItem textItem = convert2NumText(textBoDetail);
        textItem.text = textBoDetail.value;
        return textItem;
    }


// ****************************** Item数据转换成传输数据，必填项判空 ******************************

    /**
     * 转成Json
     *
     * @param item
     * @return
     */
    private ProcessEntity.JsonValue convertSingleText2Json(SingleTextItem item) {
        // A required field left empty shows the hint and returns a JsonValue with no type. The
        // parameter getters treat that as a failed validation.
        if (item.required && TextUtils.isEmpty(item.text)) {
            showRequiredHint(item.title);
            return new ProcessEntity.JsonValue();
        }
        //不是必填项、文本也为空、不是详情页面
        else if (!item.required && TextUtils.isEmpty(item.text) && !isDetail) {
            return null;
        }

        // In detail mode an optional field left empty still reaches here, so a cleared value is
        // sent; getModifiedParam then keeps it only if it differs from the original.
        ProcessEntity.ComponentInputValueBoParam param = new ProcessEntity.ComponentInputValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).valueId;

        param.value = item.text;

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        // The param is serialized into jsonVaule. The type is the enum name, and getModifiedParam
        // switches on that string.
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.SINGLE_LINE_TEXT.name();
        return jsonValue;
    }

    private ProcessEntity.JsonValue convertMultiText2Json(MultipleTextItem item) {
        // Same validation and output as the single-line converter, but tagged MULTI_LINE_TEXT.
        if (item.required && TextUtils.isEmpty(item.text)) {
            showRequiredHint(item.title);
            return new ProcessEntity.JsonValue();
        } else if (!item.required && TextUtils.isEmpty(item.text) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentInputValueBoParam param = new ProcessEntity.ComponentInputValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).valueId;

        param.value = item.text;

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.MULTI_LINE_TEXT.name();
        return jsonValue;
    }

    /**
     * 成员项转成Json
     * ComponentOptionValueBoParam
     *
     * @param personItem
     * @return
     */
    private ProcessEntity.JsonValue convertPerson2Json(PersonItem personItem) {
        // An empty person field is a null or empty contact list.
        if (personItem.required && (personItem.contacts == null || personItem.contacts.isEmpty())) {
            showRequiredHint(personItem.title);
            return new ProcessEntity.JsonValue();
        } else if (!personItem.required && (personItem.contacts == null || personItem.contacts.isEmpty()) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentOptionValueBoParam param = new ProcessEntity.ComponentOptionValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) personItem.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) personItem.componentDetail).valueId;

        // Contacts are sent by user name. In detail mode a cleared list still produces a value
        // without ids, so the removal is submitted.
        if (personItem.contacts != null && !personItem.contacts.isEmpty()) {
            for (ContactResponseResult.Contact contact : personItem.contacts) {
                param.optionIds.add(contact.userName);
            }
        }

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.PERSON.name();
        return jsonValue;
    }

    /**
     * 转成下拉列表 或 多选
     * ComponentOptionValueBoParam
     *
     * @param selectListItem
     * @return
     */
    private ProcessEntity.JsonValue convertSelectList2Json(SelectListItem selectListItem) {
        // Empty means a null value or an empty list. A non-list value, such as an OrgInfo, counts
        // as filled.
        if (selectListItem.required && (selectListItem.value == null ||
                (selectListItem.value instanceof ArrayList && ((ArrayList) selectListItem.value).isEmpty()))) {
            showRequiredHint(selectListItem.title);
            return new ProcessEntity.JsonValue();
        } else if (!selectListItem.required && (selectListItem.value == null
                || (selectListItem.value instanceof ArrayList && ((ArrayList) selectListItem.value).isEmpty())) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentOptionValueBoParam param = new ProcessEntity.ComponentOptionValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) selectListItem.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) selectListItem.componentDetail).valueId;

        // Only list values add option ids, and null entries are skipped; a non-list value is sent
        // with no ids.
        if (selectListItem.value instanceof ArrayList && !((ArrayList) selectListItem.value).isEmpty()) {
            for (ProcessEntity.OptionParam selectedItem : (ArrayList<ProcessEntity.OptionParam>) selectListItem.value) {
                if (selectedItem != null) {
                    param.optionIds.add(selectedItem.id);
                }
            }
        }
        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.DROP_DOWN_BOX.name();
        return jsonValue;
    }

    /**
     * 转成日期
     * ComponentDateValueBoParam
     *
     * @param dateItem
     * @return
     */
    private ProcessEntity.JsonValue convertDate2Json(DateItem dateItem) {
        // A time of 0 or less counts as no date.
        if (dateItem.required && dateItem.time <= 0) {
            showRequiredHint(dateItem.title);
            return new ProcessEntity.JsonValue();
        } else if (!dateItem.required && dateItem.time <= 0 && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentDateValueBoParam param = new ProcessEntity.ComponentDateValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) dateItem.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) dateItem.componentDetail).valueId;

        // In detail mode a cleared optional date is sent with a null value instead of 0.
        param.value = dateItem.time > 0 ? dateItem.time : null;
        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.DATE.name();
        return jsonValue;
    }

    /**
     * 转成BE文档
     * ComponentRefValueBoParam
     *
     * @param item
     * @return
     */
    private ProcessEntity.JsonValue convertBEDoc2Json(BedocItem item) {
        // The field is filled when it has at least one attachment.
        if (item.required && (item.attachments == null || item.attachments.isEmpty())) {
            showRequiredHint(item.title);
            return new ProcessEntity.JsonValue();
        } else if (!item.required && (item.attachments == null || item.attachments.isEmpty()) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentRefValueBoParam param = new ProcessEntity.ComponentRefValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).valueId;

        // Only attachments whose source is a BvDocInfo are sent. Each one carries doc id, uuid,
        // md5, name, type, extension and size.
        param.refType = ProcessEntity.RefType.REF_DOC.name();
        if (item.attachments != null && !item.attachments.isEmpty()) {
            for (com.selroria.mylubancommon.ui.view.attachment.AttachmentItem docEntity : item.attachments) {
                if (!(docEntity.source instanceof AddAttachBaseAdapter.BvDocInfo)) continue;
                ProcessEntity.RefDocValueElementForSaveParam saveParam = new ProcessEntity.RefDocValueElementForSaveParam();
                saveParam.docId = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).docId;
                saveParam.docUuid = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).fileuuid;
                saveParam.docMd5 = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).fileMd5;
                saveParam.docName = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).filename;
                saveParam.docType = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).docType;
                saveParam.extension = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).extension;
                saveParam.size = ((AddAttachBaseAdapter.BvDocInfo) docEntity.source).filesize;
                param.docValueElements.add(saveParam);
            }
        }

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.REF_DOC.name();
        return jsonValue;
    }

    /**
     * 转成三维协同
     * ComponentBimRefValueBoParam
     *
     * @param relationItem
     * @return
     */
    private ProcessEntity.JsonValue convertRelation2Json(RelationItem relationItem) {
        // Type 0 is the empty relation and is the only state the required check rejects.
        if (relationItem.required && relationItem.type == 0) {
            showRequiredHint(relationItem.title);
            return new ProcessEntity.JsonValue();
        } else if (!relationItem.required && relationItem.type == 0 && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentBimRefValueBoParam param = new ProcessEntity.ComponentBimRefValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) relationItem.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) relationItem.componentDetail).valueId;


        // Each type writes refType as the matching RefType name. Types 1 to 3 add one element per
        // bind and copy each bind's ppid into the view's ppid, so the last bind's ppid is the one
        // getAddLocalParam reports. Types 1 to 3 need a non-null bind list.
        switch (relationItem.type) {
            case 1:
                param.refType = ProcessEntity.RefType.PROXY_PROJ.name();
                for (CollaborationEntity.BimBind bimBind : relationItem.bimBinds) {
                    ProcessEntity.BimRefValueElementBoParam elementBoParam = new ProcessEntity.BimRefValueElementBoParam();
                    // PROXY_PROJ elements are keyed by ppid and describe only project name and
                    // project type.
                    elementBoParam.refKey = String.valueOf(bimBind.ppid);
                    ppid = bimBind.ppid;
                    ProcessEntity.BimRefValueDescBoParam elementDescBoParam;
                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_NAME.name();
                    elementDescBoParam.descValue = bimBind.projName;
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_TYPE.name();
                    elementDescBoParam.descValue = String.valueOf(bimBind.projType);
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    param.valueElements.add(elementBoParam);
                }
                break;
            case 2:
                param.refType = ProcessEntity.RefType.BIM_COMP.name();
                for (CollaborationEntity.BimBind bimBind : relationItem.bimBinds) {
                    ProcessEntity.BimRefValueElementBoParam elementBoParam = new ProcessEntity.BimRefValueElementBoParam();
                    // BIM_COMP elements are keyed by handle and always describe ppid, project
                    // name, type and floor. Spec, class, sub-class, attribute name and tree path
                    // are added only when they are present.
                    elementBoParam.refKey = String.valueOf(bimBind.handle);
                    ppid = bimBind.ppid;
                    ProcessEntity.BimRefValueDescBoParam elementDescBoParam;

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PPID.name();
                    elementDescBoParam.descValue = String.valueOf(bimBind.ppid);
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_NAME.name();
                    elementDescBoParam.descValue = bimBind.projName;
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_TYPE.name();
                    elementDescBoParam.descValue = String.valueOf(bimBind.projType);
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.FLOOR.name();
                    elementDescBoParam.descValue = bimBind.floor;
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    if (!TextUtils.isEmpty(bimBind.spec)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.SPEC.name();
                        elementDescBoParam.descValue = bimBind.spec;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }
                    if (!TextUtils.isEmpty(bimBind.compClass)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.COMP_CLASS.name();
                        elementDescBoParam.descValue = bimBind.compClass;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }

                    if (!TextUtils.isEmpty(bimBind.subClass)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.SUB_CLASS.name();
                        elementDescBoParam.descValue = bimBind.subClass;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }

                    if (!TextUtils.isEmpty(bimBind.attrname)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.ATTRNAME.name();
                        elementDescBoParam.descValue = bimBind.attrname;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }

                    if (!CollectionUtils.isEmpty(bimBind.treePaths)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.COMP_PATH.name();
                        // The tree path list is stored as a JSON string, which bimConvert parses
                        // back into a List with Gson.
                        elementDescBoParam.descValue = new Gson().toJson(bimBind.treePaths);
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }
                    param.valueElements.add(elementBoParam);
                }
                break;
            case 3:
                param.refType = ProcessEntity.RefType.BIM_CLAS.name();
                for (CollaborationEntity.BimBind bimBind : relationItem.bimBinds) {
                    ProcessEntity.BimRefValueElementBoParam elementBoParam = new ProcessEntity.BimRefValueElementBoParam();
                    // This key is only provisional: after the descriptors are built, it is
                    // replaced by the sub-class, else the component class, else the spec, else an
                    // empty string. Example: an empty sub-class with compClass Wall and spec A
                    // gives refKey Wall.
                    elementBoParam.refKey = String.valueOf(bimBind.subClass);
                    ppid = bimBind.ppid;
                    ProcessEntity.BimRefValueDescBoParam elementDescBoParam;

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PPID.name();
                    elementDescBoParam.descValue = String.valueOf(bimBind.ppid);
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_NAME.name();
                    elementDescBoParam.descValue = bimBind.projName;
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.PROJ_TYPE.name();
                    elementDescBoParam.descValue = String.valueOf(bimBind.projType);
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                    elementDescBoParam.descName = ProcessEntity.BimDescName.FLOOR.name();
                    elementDescBoParam.descValue = bimBind.floor;
                    elementBoParam.refValueDescs.add(elementDescBoParam);

                    if (!TextUtils.isEmpty(bimBind.spec)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.SPEC.name();
                        elementDescBoParam.descValue = bimBind.spec;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }
                    if (!TextUtils.isEmpty(bimBind.compClass)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.COMP_CLASS.name();
                        elementDescBoParam.descValue = bimBind.compClass;
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }

                    if (!CollectionUtils.isEmpty(bimBind.treePaths)) {
                        elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                        elementDescBoParam.descName = ProcessEntity.BimDescName.COMP_PATH.name();
                        elementDescBoParam.descValue = new Gson().toJson(bimBind.treePaths);
                        elementBoParam.refValueDescs.add(elementDescBoParam);
                    }

                    // refKey依次取子类、构件类别、规格，都为空时为空串
                    if (!TextUtils.isEmpty(bimBind.subClass)) {
                        elementBoParam.refKey = bimBind.subClass;
                    } else if (!TextUtils.isEmpty(bimBind.compClass)) {
                        elementBoParam.refKey = bimBind.compClass;
                    } else if (!TextUtils.isEmpty(bimBind.spec)) {
                        elementBoParam.refKey = bimBind.spec;
                    } else {
                        elementBoParam.refKey = "";
                    }
                    param.valueElements.add(elementBoParam);
                }
                break;
            case 4:
                param.refType = ProcessEntity.RefType.BIM_DWG.name();
                // A drawing relation becomes a single element keyed by drawing id, carrying the
                // drawing name and the x, y and z coordinates. It needs a non-null dwgBind.
                ProcessEntity.BimRefValueElementBoParam elementBoParam = new ProcessEntity.BimRefValueElementBoParam();
                elementBoParam.refKey = relationItem.dwgBind.drawingId;
                ProcessEntity.BimRefValueDescBoParam elementDescBoParam;

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.DRAWING_NAME.name();
                elementDescBoParam.descValue = relationItem.dwgBind.drawingName;
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.X_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.xaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.Y_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.yaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.Z_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.zaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                param.valueElements.add(elementBoParam);
                break;
            case 5:
                param.refType = ProcessEntity.RefType.BIM_PDF.name();
                // The PDF case reuses the element variables declared in case 4, because all cases
                // of a switch share one scope, and adds the drawing uuid and page number.
                elementBoParam = new ProcessEntity.BimRefValueElementBoParam();
                elementBoParam.refKey = relationItem.dwgBind.drawingId;

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.DRAWING_NAME.name();
                elementDescBoParam.descValue = relationItem.dwgBind.drawingName;
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.DRAWING_UUID.name();
                // String.valueOf turns a null uuid into the text "null".
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.drawingUuid);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.X_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.xaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.Y_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.yaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.Z_AXIS.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.zaxis);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                elementDescBoParam = new ProcessEntity.BimRefValueDescBoParam();
                elementDescBoParam.descName = ProcessEntity.BimDescName.PAGE_NUM.name();
                elementDescBoParam.descValue = String.valueOf(relationItem.dwgBind.pageNum);
                elementBoParam.refValueDescs.add(elementDescBoParam);

                param.valueElements.add(elementBoParam);
                break;
            default:
                // Any type outside 1 to 5 sends a value with no refType and no elements, and
                // resets the view's ppid to 0.
                param.refType = null;
                param.valueElements = null;
                ppid = 0;
                break;
        }

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.REF_BIM.name();
        return jsonValue;
    }

    /**
     * 转成引用流程
     *
     * @param processRefItem
     * @return
     */
    private ProcessEntity.JsonValue convertProcessRef2Json(ProcessRefItem processRefItem) {

        // Filled means at least one referenced process. Each one is sent as its serial number and
        // name under refType PROC_INST.
        if (processRefItem.required && (processRefItem.processItems == null || processRefItem.processItems.isEmpty())) {
            showRequiredHint(processRefItem.title);
            return new ProcessEntity.JsonValue();
        } else if (!processRefItem.required && (processRefItem.processItems == null || processRefItem.processItems.isEmpty()) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentRefValueBoParam param = new ProcessEntity.ComponentRefValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) processRefItem.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) processRefItem.componentDetail).valueId;

        param.refType = ProcessEntity.RefType.PROC_INST.name();
        if (processRefItem.processItems != null && !processRefItem.processItems.isEmpty()) {
            for (ProcessEntity.ProcessItemShort itemShort : processRefItem.processItems) {
                ProcessEntity.RefNotDocValueElementForSaveParam saveParam = new ProcessEntity.RefNotDocValueElementForSaveParam();
                saveParam.refKey = itemShort.serialNum;
                saveParam.refName = itemShort.name;
                param.notDocValueElements.add(saveParam);
            }
        }
        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.REF_PROC.name();
        return jsonValue;
    }

    private ProcessEntity.JsonValue convertNumberText2Json(NumTextItem item) {
        if (item.required && TextUtils.isEmpty(item.text)) {
            showRequiredHint(item.title);
            return new ProcessEntity.JsonValue();
        }
        //不是必填项、文本也为空、不是详情页面
        else if (!item.required && TextUtils.isEmpty(item.text) && !isDetail) {
            return null;
        }

        ProcessEntity.ComponentInputValueBoParam param = new ProcessEntity.ComponentInputValueBoParam();
        param.componentId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).id;
        param.valueId = ((ProcessEntity.ComponentValueDetail) item.componentDetail).valueId;

        param.value = item.text;

        // A leading dot gets a zero prefix, so ".5" is sent as "0.5". Only the param changes; the
        // item keeps its text as typed.
        if (!TextUtils.isEmpty(param.value) && param.value.startsWith(".")) {
            param.value = "0" + param.value;
        }

        ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
        jsonValue.jsonVaule = new Gson().toJson(param);
        jsonValue.type = ProcessEntity.ComponentType.NUMBER.name();
        return jsonValue;
    }


// *********************** 三维图审相关 *******************************************

    private int mBimSelectType;

    public void setBimSelectType(int bimSelectType) {
        this.mBimSelectType = bimSelectType;
    }

    /**
     * Passes a new activity intent to the relation view that the adapter currently holds, if there
     * is one. The hosting activity has to forward its own onNewIntent here for this to run.
     */
    public void onNewIntent(Intent intent) {
        // BIM
        final ProcessDetailAdapter pa = (ProcessDetailAdapter) this.adapter;
        RelationBimView rbv = pa.getRelationBimView();
        if (rbv != null) {
            rbv.loadFromIntent(intent);
        }
    }

    /**
     * Most request codes need result data, but codes 1 and 20 continue without it. The attachment
     * view sees every result first, and the attachment item at the adapter's click position then
     * takes the view's list. After that, the switch handles documents (3), options (13), contacts
     * and referenced processes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: request 13 with null data returns here, while request 1 with null data goes on
        // to the attachment view.
        if (data == null && requestCode != 1 && requestCode != 20) {
            return;
        }

        // Uses the adapter's own click position, which is tracked separately from this view's
        // clickPosition used below.
        final LBAttachmentView attachmentView = ((ProcessDetailAdapter) adapter).getAttachmentView();
        if (attachmentView != null) {
            attachmentView.onActivityResult(requestCode, resultCode, data);
            final Object item = adapter.getItem(((ProcessDetailAdapter) adapter).getClickPosition());
            if (item instanceof AttachmentItem) {
                final AttachmentItem attachmentItem = (AttachmentItem) item;
                attachmentItem.attachments = (ArrayList) attachmentView.getAttachmentInfoList();
            }
        }
        // Looked up by this view's clickPosition, which onItemClick set before the picker was
        // started.
        final com.chad.library2.adapter.base.entity.MultiItemEntity currentItem = (com.chad.library2.adapter.base.entity.MultiItemEntity) adapter.getItem(clickPosition);
        switch (requestCode) {
            case 3:
                // BE add doc
                if (attachmentView != null) {
                    // For code 3, the documents are rebuilt inside the attachment view. The item
                    // at the adapter's click position is cast to BedocItem, so that row must be a
                    // document item.
                    handleChooseDocs(attachmentView, data);
                    final BedocItem beDocEntity = (BedocItem) adapter.getItem(((ProcessDetailAdapter) adapter).getClickPosition());
                    beDocEntity.attachments = (ArrayList) attachmentView.getAttachmentInfoList();
                }
                break;
            case 13:
                // The chooser's serializable result replaces the whole value, and the listener
                // fires after the row refresh.
                if (resultCode == Activity.RESULT_OK && currentItem instanceof SelectListItem) {
                    ((SelectListItem) currentItem).value = data.getSerializableExtra("ChooseProcessOptionFragment.processOptionParam");
                    adapter.notifyItemChanged(clickPosition);
                    if (mOnSelectListChooseCompleteListener != null) {
                        mOnSelectListChooseCompleteListener.onSelectListChooseComplete((SelectListItem) currentItem);
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_PERSON:
                // The returned contact list replaces any earlier selection.
                if (resultCode == Activity.RESULT_OK && currentItem instanceof PersonItem) {
                    ((PersonItem) currentItem).contacts = data.getParcelableArrayListExtra("selectContactListKey");
                    adapter.notifyItemChanged(clickPosition);
                    if (mOnPersonChooseCompleteListener != null) {
                        mOnPersonChooseCompleteListener.onPersonChooseComplete((PersonItem) currentItem);
                    }
                }
                break;
            case ProcessRecyclerView.REQUEST_CODE_CHOOSE_PROCESS:
                // The adapter applies the selected processes itself, so this case does not use
                // clickPosition.
                if (resultCode == Activity.RESULT_OK) {
                    ((ProcessDetailAdapter) adapter).updateProcessRef((ArrayList) data.getSerializableExtra("selectedProcess"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Treats the chooser result as the full document selection. Existing type-2 entries are
     * removed from the view's attachments, the returned documents become new type-2 entries, and
     * the view is given that list and refreshed.
     */
    private void handleChooseDocs(LBAttachmentView avView, Intent data) {
        // Expects the key_add_doc extra to hold the list of selected documents.
        final List<AddAttachBaseAdapter.BvDocInfo> addDocs = (List<AddAttachBaseAdapter.BvDocInfo>) data.getSerializableExtra("key_add_doc");
        //type=2 的文档都删掉，重新加
        for (Iterator<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem> iterator = (Iterator<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem>) (Iterator) avView.getAttachment().iterator();
             iterator.hasNext(); ) {
            final com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo = (com.selroria.mylubancommon.ui.view.attachment.AttachmentItem) iterator.next();
            // Only type-2 entries, the documents, are removed; type-1 images stay in the view's
            // attachment list.
            if (attachmentInfo.type == 2) {
                iterator.remove();
            }
        }

        final List<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem> list = new ArrayList<>();
        for (AddAttachBaseAdapter.BvDocInfo item : addDocs) {
            final com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo = new com.selroria.mylubancommon.ui.view.attachment.AttachmentItem();
            attachmentInfo.name = item.filename;
            attachmentInfo.size = item.filesize;
            attachmentInfo.type = 2;
            attachmentInfo.source = item;
            list.add(attachmentInfo);
        }
        avView.setAttachmentInfoList((List) list);
        avView.getAdapter().notifyDataSetChanged();
    }


// ********************** 其他方法 ****************************

    /**
     * @return true: 无修改  false: 有修改
     */
    public boolean back() {
        // With no adapter there is nothing to lose. Add mode checks whether anything was entered,
        // and detail mode checks whether anything differs from the loaded values.
        if (adapter == null) {
            return true;
        }

        if (!isDetail) {
            return addBackPrompt();
        } else {
            return detailBackPrompt();
        }
    }

    /**
     * Compares two bind lists position by position, so order matters. A field is compared only
     * when the first list's value is non-null, so a null there matches anything. Example: a floor
     * of null against F1 counts as the same. Two empty or null lists are equal.
     */
    private boolean isSameBimBinds(ArrayList<CollaborationEntity.BimBind> newBimBinds, ArrayList<CollaborationEntity.BimBind> originalBinds) {
        if (CollectionUtils.isEmpty(newBimBinds) && CollectionUtils.isEmpty(originalBinds)) return true;
        if (newBimBinds.size() != originalBinds.size()) return false;
        for (int i = 0; i < newBimBinds.size(); i++) {
            CollaborationEntity.BimBind newBimBind = newBimBinds.get(i);
            CollaborationEntity.BimBind originalBind = originalBinds.get(i);
            Integer newBimBindPpid = newBimBind.ppid;
            if (newBimBindPpid != null && !newBimBindPpid.equals(originalBind.ppid)) return false;
            Integer newBimBindProjType = newBimBind.projType;
            if (newBimBindProjType != null && !newBimBindProjType.equals(originalBind.projType))
                return false;
            String newBimBindFloor = newBimBind.floor;
            if (newBimBindFloor != null && !newBimBindFloor.equals(originalBind.floor))
                return false;
            String newBimBindCompClass = newBimBind.compClass;
            if (newBimBindCompClass != null && !newBimBindCompClass.equals(originalBind.compClass))
                return false;
            String newBimBindSubClass = newBimBind.subClass;
            if (newBimBindSubClass != null && !newBimBindSubClass.equals(originalBind.subClass))
                return false;
            String newBimBindSpec = newBimBind.spec;
            if (newBimBindSpec != null && !newBimBindSpec.equals(originalBind.spec)) return false;
            String newBimBindHandle = newBimBind.handle;
            if (newBimBindHandle != null && !newBimBindHandle.equals(originalBind.handle))
                return false;
            String newBimBindAttrName = newBimBind.attrname;
            if (newBimBindAttrName != null && !newBimBindAttrName.equals(originalBind.attrname))
                return false;
        }
        return true;
    }

    /**
     * Uses the explicit department when one is set. Otherwise it uses the current session org,
     * taking its parent id when the org type is 4 and its own id for any other type.
     */
    public String getDeptId() {
        if (!TextUtils.isEmpty(deptId)) return deptId;
        OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
        if (orgInfo.getType() == 4) return orgInfo.getParentId();
        else {
            return orgInfo.getId();
        }
    }

    /**
     * Add mode. Returns false as soon as any server component has content. For a select list an
     * empty list does not count.
     */
    protected boolean addBackPrompt() {
        // Only rows built from server components are checked, so fixed header rows, including the
        // subject row, never count as content.
        for (Object item : adapter.getData()) {
            if (item instanceof BaseRichItem
                    && (((BaseRichItem) item).componentDetail != null)
                    ) {
                if (item instanceof SingleTextItem && !TextUtils.isEmpty(((SingleTextItem) item).text)) {
                    return false;
                }
                if (item instanceof MultipleTextItem && !TextUtils.isEmpty(((MultipleTextItem) item).text)) {
                    return false;
                }
                // A non-list value such as an OrgInfo counts as content, while a list counts only
                // when it is non-empty.
                if (item instanceof SelectListItem
                        && (((SelectListItem) item).value != null && !(((SelectListItem) item).value instanceof ArrayList) || ((SelectListItem) item).value instanceof ArrayList && !((ArrayList) ((SelectListItem) item).value).isEmpty())) {
                    return false;
                }
                if (item instanceof DateItem && ((DateItem) item).time > 0) {
                    return false;
                }
                if (item instanceof PersonItem && !CollectionUtils.isEmpty(((PersonItem) item).contacts)) {
                    return false;
                }
                if (item instanceof BedocItem && !CollectionUtils.isEmpty(((BedocItem) item).attachments)) {
                    return false;
                }
                if (item instanceof AttachmentItem && !CollectionUtils.isEmpty(((AttachmentItem) item).attachments)) {
                    return false;
                }
                // Any relation type other than 0, including -1, counts as content.
                if (item instanceof RelationItem && ((RelationItem) item).type != 0) {
                    return false;
                }
                if (item instanceof ProcessRefItem && !CollectionUtils.isEmpty(((ProcessRefItem) item).processItems)) {
                    return false;
                }
                if (item instanceof NumTextItem && !TextUtils.isEmpty(((NumTextItem) item).text)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false at the first component whose check*Modified reports a change. Those checks
     * also write normalized empty values back into items and parsed originals.
     */
    private boolean detailBackPrompt() {
        for (Object item : adapter.getData()) {
            if (item instanceof BaseRichItem
                    && (((BaseRichItem) item).componentDetail != null)
                    ) {
                if (item instanceof SingleTextItem && checkSingleTextModified((SingleTextItem) item)) {
                    return false;
                }
                if (item instanceof MultipleTextItem && checkMultipleTextModified((MultipleTextItem) item)) {
                    return false;
                }
                if (item instanceof SelectListItem && checkSelectListModified((SelectListItem) item)) {
                    return false;
                }
                if (item instanceof DateItem && checkDateModified((DateItem) item)) {
                    return false;
                }
                if (item instanceof PersonItem && checkPersonModified((PersonItem) item)) {
                    return false;
                }
                if (item instanceof BedocItem && checkBEDocModified((BedocItem) item)) {
                    return false;
                }
                if (item instanceof AttachmentItem && checkAttachmentModified((AttachmentItem) item)) {
                    return false;
                }
                if (item instanceof RelationItem && checkRelationModified((RelationItem) item)) {
                    return false;
                }
                if (item instanceof ProcessRefItem && checkProcessRefModified((ProcessRefItem) item)) {
                    return false;
                }
                if (item instanceof NumTextItem && checkNumberTextModified((NumTextItem) item)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the explicit node id first, then the session org's id, and finally an empty string.
     */
    private String getNodeId() {
        if (!TextUtils.isEmpty(nodeId)) return nodeId;
        OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
        if (orgInfo == null) return "";
        return orgInfo.getId();
    }

    /**
     * Returns the stored type when it is positive. Otherwise it returns 3 for a project session
     * org, 2 for any other org, and 0 when there is no org.
     */
    private Integer getNodeType() {
        if (nodeType > 0) return nodeType;
        OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
        if (orgInfo == null) return 0;
        return orgInfo.isProject() ? 3 : 2;
    }

    /**
     * 供添加页面获取添加流程参数
     */
    public ProcessEntity.AddProcessLocalParam getAddLocalParam() {
        // Department, node and node type are resolved through the getters, so explicit values set
        // by the org picker or a drawing bind take priority over the session org.
        ProcessEntity.AddProcessLocalParam param = new ProcessEntity.AddProcessLocalParam();
        param.deptId = getDeptId();
        param.nodeId = getNodeId();
        param.nodeType = getNodeType();
        for (Object item : adapter.getData()) {
            // The subject row is a fixed item with no componentDetail, recognised by its exact
            // key (its label). It is always required and fills param.name rather than a JsonValue.
            if (item instanceof SingleTextItem && "审批主题".equals(((SingleTextItem) item).key) && ((SingleTextItem) item).componentDetail == null) {
                if (TextUtils.isEmpty(((SingleTextItem) item).text)) {
                    showRequiredHint("审批主题");
                    return null;
                } else {
                    param.name = ((SingleTextItem) item).text;
                    continue;
                }
            }
            // Rows without a component detail add nothing.
            if (!(item instanceof BaseRichItem && (((BaseRichItem) item).componentDetail != null))) continue;

            ProcessEntity.JsonValue jsonValue = convert2Server((BaseRichItem) item);
            if (jsonValue != null) {
                // A typeless value means a required field is empty. The hint has already been
                // shown, so the whole parameter is dropped.
                if (TextUtils.isEmpty(jsonValue.type)) return null;
                param.jsonValues.add(jsonValue);
            }
            // Attachment items are passed by reference instead of as JSON, because convert2Server
            // returns null for them; with several, the last one wins.
            if (item instanceof AttachmentItem) {
                param.attachment = (AttachmentItem) item;
            }
        }
        // A ppid of 0 is sent as null.
        param.ppid = ppid != 0 ? ppid : null;
        return param;
    }

    /**
     * 供外部获取输入项的值
     *
     * @param shouldVerify 是否需要在必填项为空时提示并返回空
     * @return 输入项的json值。 如果shouldVerify为true，必填项为空时返回null。
     */
    public List<ProcessEntity.JsonValue> getJsonValueList(boolean shouldVerify) {
        // Read-only items and optional empty fields in add mode are left out, because
        // convert2Server returns null for them.
        List<ProcessEntity.JsonValue> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(adapter.getData())) return list;

        for (Object item : adapter.getData()) {
            if (!(item instanceof BaseRichItem && (((BaseRichItem) item).componentDetail != null))) continue;

            ProcessEntity.JsonValue jsonValue = convert2Server((BaseRichItem) item);
            if (jsonValue != null) {
                // Without verification, the typeless placeholder for an empty required field stays
                // in the list.
                if (shouldVerify && TextUtils.isEmpty(jsonValue.type)) return null;
                list.add(jsonValue);
            }
        }
        return list;
    }

    /**
     * 为外部判断是否有必填项
     */
    public boolean judgeIsHaveRequiredItem() {
        // required is already false for read-only items, so this only finds fields the user has to
        // fill.
        if (CollectionUtils.isEmpty(adapter.getData())) return false;

        for (Object item : adapter.getData()) {
            if (!(item instanceof BaseRichItem && (((BaseRichItem) item).componentDetail != null))) continue;

            BaseRichItem baseRichItem = (BaseRichItem) item;
            //是必填项
            if (baseRichItem.required) {
                return true;
            }
        }
        return false;
    }

    /**
     * A required item of any class other than SelectListItem returns true without its content
     * being checked. A required select list returns true only when its value is an empty list; a
     * null or non-list value is skipped.
     */
    public boolean judgeIsHaveEmptyRequiredItem() {
        if (CollectionUtils.isEmpty(adapter.getData())) return false;

        for (Object item : adapter.getData()) {
            if (!(item instanceof BaseRichItem && (((BaseRichItem) item).componentDetail != null))) continue;

            BaseRichItem baseRichItem = (BaseRichItem) item;
            //是必填项
            if (baseRichItem.required) {
                if (item instanceof SelectListItem) {
                    if (!(((SelectListItem) item).value instanceof ArrayList)) continue;
                    ArrayList list = (ArrayList) ((SelectListItem) item).value;
                    if (CollectionUtils.isEmpty(list)) return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 供详情页面获取流程进行到下个节点的提交参数
     */
    public ProcessEntity.ProcessSubmitLocalParam getSubmitLocalParam() {
        // Detail mode only. Without a process detail, a toast is shown and null is returned.
        if (processDetail == null) {
            Toast.makeText(context, "参数异常", Toast.LENGTH_LONG).show();
            return null;
        }
        ProcessEntity.ProcessSubmitLocalParam param = new ProcessEntity.ProcessSubmitLocalParam();
        param.formTaskId = processDetail.formTaskId;
        param.serialNum = processDetail.serialNum;

        param.deptId = processDetail.deptId;
        param.nodeId = processDetail.nodeId;
        param.nodeType = processDetail.nodeType;

        ModifiedParam modifiedParam = getModifiedParam();
        // Null from getModifiedParam means a required field is empty, so the submission is
        // abandoned.
        if (modifiedParam == null) return null;
        param.jsonValues = modifiedParam.jsonValues;
        param.attachment = modifiedParam.attachment;
        param.ppid = modifiedParam.ppid;

        return param;
    }

    /**
     * 供详情页面获取修改项参数
     */
    public ModifiedParam getModifiedParam() {
        // Collects only the fields whose value differs from the loaded one. The attachment is
        // reported as the item itself. The ppid is the relation's level when the relation changed,
        // and otherwise the process's original ppid, with 0 mapped to null.
        ModifiedParam param = new ModifiedParam();
        // An empty form returns an empty parameter rather than null.
        if (CollectionUtils.isEmpty(adapter.getData())) return param;

        List<ProcessEntity.JsonValue> list = new ArrayList<>();
        for (Object item : adapter.getData()) {
            if (!(item instanceof BaseRichItem && (((BaseRichItem) item).componentDetail != null))) continue;

            if (item instanceof AttachmentItem) {
                AttachmentItem newAttachItem = (AttachmentItem) item;
                if (checkAttachmentModified(newAttachItem)) {
                    param.attachment = newAttachItem;
                }
                // Attachment items skip convert2Server and are never added to jsonValues.
                continue;
            } else if (item instanceof RelationItem) {
                RelationItem relationItem = (RelationItem) item;
                //新的Ppid
                if (checkRelationModified(relationItem)) {
                    // A level of 0 is reported as null.
                    param.ppid = relationItem.level == 0 ? null : relationItem.level;
                }
                //原始Ppid
                else {
                    // Reads processDetail directly, so this method expects detail mode.
                    Integer originalPpid = processDetail.ppid;
                    param.ppid = (originalPpid != null && originalPpid != 0) ? processDetail.ppid : null;
                }
            }

            ProcessEntity.JsonValue jsonValue = convert2Server((BaseRichItem) item);
            if (jsonValue != null) {
                if (TextUtils.isEmpty(jsonValue.type)) return null;
                // Dispatches on the type name each convert*2Json sets from the component type
                // enum. Every cast below relies on that pairing of type name and item class.
                switch (jsonValue.type) {
                    case "SINGLE_LINE_TEXT":
                        if (checkSingleTextModified((SingleTextItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "MULTI_LINE_TEXT":
                        if (checkMultipleTextModified((MultipleTextItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "PERSON":
                        if (checkPersonModified((PersonItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "DROP_DOWN_BOX":
                        if (checkSelectListModified((SelectListItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "DATE":
                        if (checkDateModified((DateItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "REF_DOC":
                        if (checkBEDocModified((BedocItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "REF_BIM":
                        if (checkRelationModified((RelationItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "REF_PROC":
                        if (checkProcessRefModified((ProcessRefItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                    case "NUMBER":
                        if (checkNumberTextModified((NumTextItem) item)) {
                            list.add(jsonValue);
                        }
                        break;
                }
            }
        }
        param.jsonValues = list;
        return param;
    }

    /**
     * Result of getModifiedParam: jsonValues starts empty, while attachment and ppid stay null
     * unless a changed attachment or a relation sets them.
     */
    public static class ModifiedParam {
        public List<ProcessEntity.JsonValue> jsonValues = new ArrayList<>();
        public AttachmentItem attachment;
        public Integer ppid;
    }

    /**
     * 部门发生变化
     */
    private void changeDept() {
        //部分组件选择性变更
        for (Object item : adapter.getData()) {
            // Pushes the new department onto department-dependent rows. Document rows get the new
            // ids, person rows lose their selection, and relation rows drop their binds and go
            // back to type 0. Each changed row is refreshed.
            if (item instanceof BedocItem) {
                ((BedocItem) item).deptId = deptId;
                ((BedocItem) item).nodeId = getNodeId();
                ((BedocItem) item).nodeType = getNodeType();
                // The row position comes from indexOf, which returns the first matching item in
                // the data list.
                adapter.notifyItemChanged(adapter.getData().indexOf(item));
            }
            if (item instanceof PersonItem) {
                ((PersonItem) item).deptId = deptId;
                //清空已选择的
                ((PersonItem) item).contacts = null;
                adapter.notifyItemChanged(adapter.getData().indexOf(item));
            }
            if (item instanceof RelationItem) {
                ((RelationItem) item).name = deptId;
                // Uses the nodeType field that the org callback has just set.
                if (nodeType == 3) {
                    ((RelationItem) item).code = getNodeId();
                } else {
                    ((RelationItem) item).code = null;
                }
                //清空三维图所有内容
                ((RelationItem) item).type = 0;
                ((RelationItem) item).bimBinds = null;
                adapter.notifyItemChanged(adapter.getData().indexOf(item));
            }
        }
    }

    /**
     * Converts null text on both the item and the parsed original into empty strings, writing them
     * back, and then compares. Example: an original null and a current empty text count as
     * unchanged.
     */
    private boolean checkSingleTextModified(SingleTextItem singleTextItem) {
        //新的文本
        if (singleTextItem.text == null) singleTextItem.text = "";
        //初始文本
        ProcessEntity.ComponentInputValueBoDetail original = (ProcessEntity.ComponentInputValueBoDetail) singleTextItem.componentDetail;
        if (original.value == null) original.value = "";
        return !singleTextItem.text.equals(original.value);
    }

    /**
     * Same normalization and comparison as the single-line check, for a multi-line field.
     */
    private boolean checkMultipleTextModified(MultipleTextItem multipleTextItem) {
        //新的文本
        if (multipleTextItem.text == null) multipleTextItem.text = "";
        //初始文本
        ProcessEntity.ComponentInputValueBoDetail original = (ProcessEntity.ComponentInputValueBoDetail) multipleTextItem.componentDetail;
        if (original.value == null) original.value = "";
        return !multipleTextItem.text.equals(original.value);
    }

    /**
     * Counts as unchanged when both lists are empty, or when they have the same size and every
     * original contact is contained in the new list according to Contact.equals. Example: [a, b]
     * against [b, a] is unchanged. With duplicates, an original [a, a] and a new [a, b] also count
     * as unchanged.
     */
    private boolean checkPersonModified(PersonItem personItem) {
        //初始选中项
        ArrayList<ContactResponseResult.Contact> selectedItems = ((ProcessEntity.ComponentOptionPersonValueBoDetail) personItem.componentDetail).optionIds;
        if (CollectionUtils.isEmpty(personItem.contacts) && CollectionUtils.isEmpty(selectedItems)) return false;

        boolean isModify = false;
        if (personItem.contacts == null || selectedItems == null || personItem.contacts.size() != selectedItems.size()) {
            isModify = true;
        } else {
            //只需要检验新选项里是否都有原选项，无需判断原选项中是否都有新选项
            for (ContactResponseResult.Contact selectedIt : selectedItems) {
                if (!personItem.contacts.contains(selectedIt)) {
                    isModify = true;
                    break;
                }
            }
        }
        return isModify;
    }

    private boolean checkSelectListModified(SelectListItem selectListItem) {
        //新的选择项
        ArrayList<ProcessEntity.OptionParam> selectedItems = (ArrayList<ProcessEntity.OptionParam>) selectListItem.value;
        //初始选中项
        List<String> originalItemIdList = ((ProcessEntity.ComponentOptionValueBoDetail) selectListItem.componentDetail).optionIds;

        // Reads the current candidates from the OPTION attribute of the parsed original.
        ProcessEntity.ComponentOptionAttributeDetail optionAttributeDetail =
                ComponentParser.findOptionAttribute(((ProcessEntity.ComponentOptionValueBoDetail) selectListItem.componentDetail).optionAttributes, "OPTION");
        //去掉原选中项中已不在候选项里的项
        if (originalItemIdList != null && optionAttributeDetail != null && !CollectionUtils.isEmpty(optionAttributeDetail.options)) {
            // Removes from the original optionIds, in place, every id that is not among the
            // current candidates. Example: an original [a, x] with candidates a and b becomes [a],
            // so a current selection of [a] is unchanged.
            ArrayList<String> candidateItemIds = new ArrayList<>();
            for (ProcessEntity.OptionParam optionParam : optionAttributeDetail.options) {
                candidateItemIds.add(optionParam.id);
            }
            for (Iterator<String> iterator = originalItemIdList.iterator(); iterator.hasNext(); ) {
                String itemId = iterator.next();
                if (!candidateItemIds.contains(itemId)) {
                    iterator.remove();
                }
            }
        }
        //两次选择都为空，未修改
        if (CollectionUtils.isEmpty(selectedItems) && CollectionUtils.isEmpty(originalItemIdList)) return false;

        //都不为空，比较个数
        boolean isModify = false;
        // Compares sizes first and then checks that every original id appears among the current
        // ids.
        if (selectedItems == null || originalItemIdList == null || selectedItems.size() != originalItemIdList.size()) {
            isModify = true;
        } else {
            ArrayList<String> curItemIds = new ArrayList<>();
            for (ProcessEntity.OptionParam optionParam : selectedItems) {
                curItemIds.add(optionParam.id);
            }
            //只需要检验新选项里是否都有原选项，无需判断原选项中是否都有新选项
            for (String originalItemId : originalItemIdList) {
                if (!curItemIds.contains(originalItemId)) {
                    isModify = true;
                    break;
                }
            }
        }
        return isModify;
    }

    private boolean checkDateModified(DateItem dateItem) {
        //初始日期
        if (((ProcessEntity.ComponentDateValueBoDetail) dateItem.componentDetail).value == null)
            ((ProcessEntity.ComponentDateValueBoDetail) dateItem.componentDetail).value = 0L;
        // A null original date is written back as 0, so a date that was never set and is still
        // unset (time 0) counts as unchanged.
        return ((ProcessEntity.ComponentDateValueBoDetail) dateItem.componentDetail).value.longValue() != dateItem.time;
    }

    /**
     * Unchanged when both lists are empty. Otherwise the counts are compared first, then the uuids
     * of the new type-2 document attachments against the original refUuids.
     */
    private boolean checkBEDocModified(BedocItem beDocEntity) {
        //初始文档列表
        List<ProcessEntity.DocRefValueBoDetail> docRefList = ((ProcessEntity.ComponentDocRefValueBoDetail) beDocEntity.componentDetail).valueElements;
        if (CollectionUtils.isEmpty(beDocEntity.attachments) && CollectionUtils.isEmpty(docRefList))
            return false;

        boolean isModify = false;
        if (beDocEntity.attachments == null || docRefList == null || beDocEntity.attachments.size() != docRefList.size()) {
            isModify = true;
        } else {
            //新文档列表uuid
            ArrayList<String> newUUIDList = new ArrayList<>();
            //原文档列表uuid
            ArrayList<String> originalUUIDList = new ArrayList<>();
            for (com.selroria.mylubancommon.ui.view.attachment.AttachmentItem docEntity : beDocEntity.attachments) {
                if (docEntity.type != 2
                        || !(docEntity.source instanceof AddAttachBaseAdapter.BvDocInfo)
                ) continue;
                newUUIDList.add(((AddAttachBaseAdapter.BvDocInfo) docEntity.source).fileuuid);
            }
            for (ProcessEntity.DocRefValueBoDetail docRefValueBoDetail : docRefList) {
                if (docRefValueBoDetail == null) continue;
                originalUUIDList.add(docRefValueBoDetail.refUuid);
            }
            // Attachments that are not BvDocInfo documents are left out of the new uuid list, so a
            // count mismatch here means such an entry is present.
            if (newUUIDList.size() != originalUUIDList.size()) {
                return true;
            }
            //只需要检验新文档是否都在原文档中
            for (String docId : newUUIDList) {
                if (!originalUUIDList.contains(docId)) {
                    isModify = true;
                    break;
                }
            }
        }
        return isModify;
    }

    /**
     * Unchanged when both lists are empty. Otherwise the counts are compared, and then each new
     * attachment is checked against the originals, keyed by uuid.
     */
    private boolean checkAttachmentModified(AttachmentItem newAttachItem) {
        //初始附件列表
        List<ProcessEntity.AttachmentDetail> attachmentDetailList = ((ProcessEntity.ComponentAttachmentValueBoDetail) newAttachItem.componentDetail).attachments;
        if (CollectionUtils.isEmpty(newAttachItem.attachments) && CollectionUtils.isEmpty(attachmentDetailList))
            return false;

        boolean isModify = false;
        if (newAttachItem.attachments == null || attachmentDetailList == null || newAttachItem.attachments.size() != attachmentDetailList.size()) {
            isModify = true;
        } else {
            //服务端返回文件列表 map<uuid,name>
            Map<String, String> originalMap = new HashMap<>();
            for (ProcessEntity.AttachmentDetail attachmentDetail : attachmentDetailList) {
                if (attachmentDetail == null) continue;
                // Keyed by file uuid, so a duplicated uuid keeps the last name.
                originalMap.put(attachmentDetail.fileSysUuid, attachmentDetail.fileName);
            }
            for (com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo : newAttachItem.attachments) {
                // An attachment with a local path is a new upload and counts as a change.
                if (!TextUtils.isEmpty(attachmentInfo.path)) {
                    isModify = true;
                    break;
                }
                //判断文档是否未改名  文档
                if (attachmentInfo.type == 2
                        && (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo)
                ) {
                    AddAttachBaseAdapter.BvDocInfo bvDocInfo = ((AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source);
                    // A document is unchanged only if its uuid maps to the same file name.
                    // Example: uuid u mapped to a.pdf matches a document named a.pdf.
                    if (!bvDocInfo.filename.equals(originalMap.get(bvDocInfo.fileuuid))) {
                        isModify = true;
                        break;
                    }
                }
                //判断图片是否未改名  图片
                else if (attachmentInfo.type == 1
                        && (attachmentInfo.source instanceof Pair)
                ) {
                    Pair<String, String> pair = (Pair<String, String>) attachmentInfo.source;
                    // For a picture, the pair's first value is the file uuid, and the attachment's
                    // name must match the original file name.
                    if (!attachmentInfo.name.equals(originalMap.get(pair.first))) {
                        isModify = true;
                        break;
                    }
                }
                //其他情况视为已修改
                else {
                    isModify = true;
                    break;
                }
            }
        }
        return isModify;
    }

    private boolean checkRelationModified(RelationItem newRelationItem) {
        //初始Bim数据
        ProcessEntity.ComponentBimRefValueBoDetail componentBimRefValueBoDetail = ((ProcessEntity.ComponentBimRefValueBoDetail) newRelationItem.componentDetail);
        //新的ppid 和 类型
        if (processDetail.ppid == null) processDetail.ppid = 0;
        // A null process ppid has just been written as 0, so a change of level alone is enough to
        // count as modified.
        boolean isModify = processDetail.ppid != newRelationItem.level;
        if (isModify) return true;  //ppid已改变，视为已修改

        //初始数据类型
        int originalType = 0;
        // Maps the saved reference type to the same numbers convert2RelationForDetail assigns; a
        // null or unknown type maps to 0.
        if ("PROXY_PROJ".equals(componentBimRefValueBoDetail.refType)) {
            originalType = 1;
        } else if ("BIM_COMP".equals(componentBimRefValueBoDetail.refType)) {
            originalType = 2;
        } else if ("BIM_CLAS".equals(componentBimRefValueBoDetail.refType)) {
            originalType = 3;
        } else if ("BIM_DWG".equals(componentBimRefValueBoDetail.refType)) {
            originalType = 4;
        } else if ("BIM_PDF".equals(componentBimRefValueBoDetail.refType)) {
            originalType = 5;
        }
        //初始类型与新的类型不一样，视为已修改
        if (originalType != newRelationItem.type) return true;

        // Only types 2 and 3 compare their bind lists field by field. Project, drawing and PDF
        // relations with the same type and ppid count as unchanged.
        if (newRelationItem.type == 2) {
            //初始bimBinds
            ArrayList<CollaborationEntity.BimBind> bimBinds = new ArrayList<>();
            if (componentBimRefValueBoDetail.valueElements != null && !componentBimRefValueBoDetail.valueElements.isEmpty()) {
                for (ProcessEntity.BimRefValueElementBoParam param : componentBimRefValueBoDetail.valueElements) {
                    CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                    bimBind.handle = param.refKey;
                    bimConvert(param.refValueDescs, bimBind, null);
                    bimBinds.add(bimBind);
                }
            }
            // The rebuilt original list is passed first, so isSameBimBinds compares only the
            // fields that are non-null in the original.
            return !isSameBimBinds(bimBinds, newRelationItem.bimBinds);
        } else if (newRelationItem.type == 3) {
            //初始bimBinds
            ArrayList<CollaborationEntity.BimBind> bimBinds = new ArrayList<>();
            if (componentBimRefValueBoDetail.valueElements != null && !componentBimRefValueBoDetail.valueElements.isEmpty()) {
                for (ProcessEntity.BimRefValueElementBoParam param : componentBimRefValueBoDetail.valueElements) {
                    CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                    bimBind.subClass = param.refKey;
                    bimConvert(param.refValueDescs, bimBind, null);
                    bimBinds.add(bimBind);
                }
            }
            return !isSameBimBinds(bimBinds, newRelationItem.bimBinds);
        }
        return false;
    }

    /**
     * Compares by serial number. Sizes are checked first, and then every new item's serialNum must
     * be among the original refKeys.
     */
    private boolean checkProcessRefModified(ProcessRefItem processRefItem) {
        //初始引用流程列表
        List<ProcessEntity.ProcessRefValueBoDetail> originalList = ((ProcessEntity.ComponentProcessRefValueBoDetail) processRefItem.componentDetail).valueElements;
        if (CollectionUtils.isEmpty(processRefItem.processItems) && CollectionUtils.isEmpty(originalList))
            return false;

        boolean isModify = false;
        if (processRefItem.processItems == null || originalList == null || processRefItem.processItems.size() != originalList.size()) {
            //有一个为空或者个数不相等，视为已改变
            isModify = true;
        } else {
            //原始流程列表
            ArrayList<String> originalSerialNumList = new ArrayList<>();
            for (ProcessEntity.ProcessRefValueBoDetail processRefValueBoDetail : originalList) {
                originalSerialNumList.add(processRefValueBoDetail.refKey);
            }

            //只需要检验新选项是否都在原选项中
            for (ProcessEntity.ProcessItemShort itemShort : processRefItem.processItems) {
                if (!originalSerialNumList.contains(itemShort.serialNum)) {
                    isModify = true;
                    break;
                }
            }
        }
        return isModify;
    }

    private boolean checkNumberTextModified(NumTextItem numTextItem) {
        //新的文本
        if (numTextItem.text == null) numTextItem.text = "";
        //初始文本
        if (((ProcessEntity.ComponentInputValueBoDetail) numTextItem.componentDetail).value == null)
            ((ProcessEntity.ComponentInputValueBoDetail) numTextItem.componentDetail).value = "";
        // Compares the text as typed, not the zero-prefixed value convertNumberText2Json sends.
        // Example: a text of .5 against an original of 0.5 counts as modified.
        return !numTextItem.text.equals(((ProcessEntity.ComponentInputValueBoDetail) numTextItem.componentDetail).value);
    }

    /**
     * Copies each named descriptor into whichever bind is given. When a bind is null, a throwaway
     * instance takes its place, so descriptors for the other bind kind are discarded. Unknown
     * names are ignored.
     */
    private void bimConvert(List<ProcessEntity.BimRefValueDescBoParam> bimRefValueDescs, CollaborationEntity.BimBind bimBind, CollaborationEntity.DwgBind dwgBind) {
        if (bimRefValueDescs == null) return;
        if (bimBind == null) bimBind = new CollaborationEntity.BimBind();
        if (dwgBind == null) dwgBind = new CollaborationEntity.DwgBind();
        for (ProcessEntity.BimRefValueDescBoParam param : bimRefValueDescs) {
            switch (param.descName) {
                case "PPID":
                    bimBind.ppid = Integer.parseInt(param.descValue);
                    break;
                case "PROJ_NAME":
                    bimBind.projName = param.descValue;
                    break;
                case "FLOOR":
                    bimBind.floor = param.descValue;
                    break;
                case "PROJ_TYPE":
                    try {
                        // PROJ_TYPE is the only parse that tolerates bad text: it logs the error
                        // and leaves projType unset. PPID, coordinates and page number throw on
                        // malformed text.
                        bimBind.projType = Integer.parseInt(param.descValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "SPEC":
                    bimBind.spec = param.descValue;
                    break;
                case "COMP_CLASS":
                    bimBind.compClass = param.descValue;
                    break;
                case "SUB_CLASS":
                    bimBind.subClass = param.descValue;
                    break;
                case "ATTRNAME":
                    bimBind.attrname = param.descValue;
                    break;
                case "COMP_PATH":
                    // Gson parses the path into a raw List, reversing the JSON string that
                    // convertRelation2Json writes.
                    bimBind.treePaths = new Gson().fromJson(param.descValue, List.class);
                    break;
                case "HANDLE":
                    bimBind.handle = param.descValue;
                    break;
                case "DRAWING_ID":
                    dwgBind.drawingId = param.descValue;
                    break;
                case "DRAWING_UUID":
                    dwgBind.drawingUuid = param.descValue;
                    break;
                case "DRAWING_NAME":
                    dwgBind.drawingName = param.descValue;
                    break;
                case "X_AXIS":
                    dwgBind.xaxis = Double.parseDouble(param.descValue);
                    break;
                case "Y_AXIS":
                    dwgBind.yaxis = Double.parseDouble(param.descValue);
                    break;
                case "Z_AXIS":
                    dwgBind.zaxis = Double.parseDouble(param.descValue);
                    break;
                case "PAGE_NUM":
                    dwgBind.pageNum = Integer.parseInt(param.descValue);
                    break;
            }
        }
    }

    /**
     * 埋点切面的连接点
     */
    private static JoinPoint.StaticPart collectAddLogJoinPoint;

    static {
        // Built once when the class loads, so each log call only has to create the dynamic join
        // point.
        initJoinPoints();
    }

    /**
     * Describes the execution of collectAddLog, which takes one String parameter named function,
     * for the audit aspect.
     */
    private static void initJoinPoints() {
        Factory factory;
        collectAddLogJoinPoint = (factory = new Factory("ProcessRecyclerView.java", ProcessRecyclerView.class)).makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libco.ui.view.ProcessRecyclerView", "java.lang.String", "function", "", "void"), 2244);
    }

    /**
     * Builds a join point carrying this view and the function name, and hands it to CoLogAspect,
     * which records the approval event.
     */
    private void collectAddLog(String function) {
        JoinPoint joinPoint = Factory.makeJP(collectAddLogJoinPoint, this, this, function);
        CoLogAspect.getInstance().logApprovalFourth(joinPoint, function);
    }

    /**
     * When false, required-field checks still fail in the same way but show no toast.
     */
    private boolean shouldHint = true;

    public void setShouldHint(boolean shouldHint) {
        this.shouldHint = shouldHint;
    }

    /**
     * Puts the component title into the required-field message, formatted with the China locale.
     */
    protected void showRequiredHint(String componentName) {
        if (shouldHint) {
            Toast.makeText(this.context, String.format(Locale.CHINA, "【%s】不能为空", componentName), Toast.LENGTH_SHORT).show();
        }
    }
}
