/*
 * A compound LinearLayout that inflates view_consumption and shows one custom consumption item:
 * its group name, calculation item, name, unit, a decimal quantity and a relation link.
 * setConsumptionCustomItem copies the item's fields onto the widgets and keeps the item as shared
 * state. The quantity watcher writes edits back into that same object, and the relation dialog
 * rewrites its relation fields. setEditable switches between two modes. In edit mode, taps launch
 * choosers or a relation menu. In read-only mode, a relation tap goes to the listener or to
 * handleRelation to open a viewer. The item must be set before any tap handler runs, because the
 * handlers read it directly.
 */
package com.selroria.bimview4phone.ui.view;

import org.aspectj.runtime.reflect.Factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.ChatConstants;
import app.userlog.ConsumptionLogGroup;
import app.util.ProjectHelper;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseElementActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;

/**
 * <pre>
 *     desc   : 用于展示/编辑一组消耗量内容的自定义view
 * </pre>
 */
public class ConsumptionView extends LinearLayout {
    /**
     * Kept for launching screens; handlers cast it to LbBaseActivity or MyLubanBaseActivity, so
     * the view must be created with such an activity as its context.
     */
    private Context context;
    private TextView groupNameText;
    private TextView qdNameText;
    private ImageView deleteIcon;
    private LinearLayout typeLayout;
    private ImageView typeIcon;
    private TextView typeText;
    private LinearLayout unitLayout;
    private ImageView unitIcon;
    private TextView unitText;
    private EditText quantityEdit;
    private TextView relationText;
    private RelativeLayout relationLayout;
    /**
     * Null means no project was chosen, and the edit-mode relation tap then only shows a toast;
     * projType 4 changes both that tap and the relation label.
     */
    private ProjInfo projInfo;

    /**
     * Read at click time and sent to the relation screens as the add-or-edit flag; defaults to
     * add.
     */
    private boolean isAdd=true;

    /**
     * The item on screen, changed in place by the quantity watcher, the relation dialog and
     * setLevel, so callers see edits through getConsumptionCustomItem.
     */
    private ConsumptionEntity.ConsumptionCustomItem customItem;

    /**
     * Built once in the static initializer and reused by every collectLog call.
     */
    private static JoinPoint.StaticPart collectLogStaticPart;

    // 外部可设置的消耗量项回调
    private OnConsumptionItemListener listener;

    static {
        // Runs before any instance exists, so collectLog always has a descriptor to work with.
        initJoinPoints();
    }

    /**
     * initViews inflates the children and leaves the view read-only until setEditable(true) is
     * called.
     */
    public ConsumptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public ConsumptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Optional; with no listener, a confirmed delete does nothing and a read-only relation tap
     * falls back to handleRelation.
     */
    public void setOnConsumptionItemListener(OnConsumptionItemListener listener) {
        this.listener = listener;
    }

    /**
     * 设置为可编辑模式
     * editable 布尔值 true为可编辑 false为不可编辑状态
     */
    public void setEditable(boolean editable) {
        if (editable) {
            deleteIcon.setVisibility(VISIBLE);
            typeIcon.setVisibility(VISIBLE);
            unitIcon.setVisibility(VISIBLE);
            relationLayout.setVisibility(VISIBLE);
            // The label is refreshed here because, for relateType 0, it depends on projInfo, which
            // may have been set after the item.
            if (customItem != null) {
                Integer relateType = customItem.relateType;
                if (relateType != null) {
                    updateRelationText(relateType);
                }
            }
            typeText.setEnabled(true);
            unitText.setEnabled(true);
            quantityEdit.setEnabled(true);
            // The type and unit rows open the same chooser for result and differ only in the label
            // string; the consumption type comes from the host activity's intent, defaulting to 1.
            typeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseElementActivity.launchForResult((LbBaseActivity) context, ((LbBaseActivity) context).getIntent().getIntExtra("AddConsumptionActivity.consumptionType", 1), "名称", customItem.consumptionId);
                }
            });
            unitLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseElementActivity.launchForResult((LbBaseActivity) context, ((LbBaseActivity) context).getIntent().getIntExtra("AddConsumptionActivity.consumptionType", 1), "单位", customItem.consumptionId);
                }
            });
            relationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every relation option needs the project's ppid, so nothing is launched
                    // without one.
                    if (projInfo == null) {
                        Toast.makeText(context, "请先选择一个工程", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For projType 4 no menu is shown; it goes straight to component search in
                    // relation mode, with the same extras as the component branch below, and logs
                    // extra 2.
                    if (projInfo.projType.equals(4)) {
                        Intent intent = new Intent(context, CompSearchActivity.class);
                        intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
                        intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
                        intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
                        intent.putExtra("com.luban.ProjNavigationActivity.title", "选择构件");
                        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
                        // 以下是关联构件模式需要用到的数据
                        intent.putExtra("CompSearchActivity.isRelation", true);// 关联模式
                        intent.putExtra("ChooseCompTypeActivity.consumptionValue", customItem.consumptionId);// 自定义项的id
                        intent.putExtra("ConsumptionView.addOrEdit", isAdd);// 是否为添加模式
                        context.startActivity(intent);
                        collectLog(projInfo.ppid, ChatConstants.ApproveAction.RELATION_CONSUMPTION.getValue(), 2);
                        return;
                    }
                    // The array is chosen by the same relateType test as setItems below, so which
                    // indexes the list the dialog actually shows; change both together.
                    final String[] relations;
                    if (customItem.relateType == 0) {
                        relations = context.getResources().getStringArray(R.array.consumption_relation_type2);
                    } else {
                        relations = context.getResources().getStringArray(R.array.consumption_relation_type);
                    }
                    new AlertDialog.Builder(context)
                            .setItems(customItem.relateType == 0 ? R.array.consumption_relation_type2 : R.array.consumption_relation_type, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dispatches on the label text rather than the index, so the
                                    // two arrays may order or omit options differently; a label
                                    // matching no case does nothing.
                                    String type = relations[which];
                                    switch (type) {
                                        case "与工程相关":
                                            // Project-level relation: drops the dimension key and
                                            // referenced models, clears the calculation-item text
                                            // and logs extra 0.
                                            customItem.relateType = 0;
                                            customItem.projQdDimKey = null;
                                            customItem.consumptionRefModelList = null;
                                            updateRelationText(customItem.relateType);
                                            qdNameText.setText("");
                                            collectLog(projInfo.ppid, ChatConstants.ApproveAction.RELATION_CONSUMPTION.getValue(), 0);
                                            break;
                                        case "与构件类型相关":
                                            // The chooser gets a fresh ProjInfo carrying only ppid
                                            // and projType; logged with extra 1.
                                            ProjInfo param = new ProjInfo();
                                            param.ppid = projInfo.ppid;
                                            param.projType = projInfo.projType;
                                            ChooseCompTypeActivity.startWithOptions((LbBaseActivity) context, param, 3, customItem.consumptionId, isAdd);
                                            collectLog(projInfo.ppid, ChatConstants.ApproveAction.RELATION_CONSUMPTION.getValue(), 1);
                                            break;
                                        case "与构件相关":
                                            // Component relation opens component search in
                                            // relation mode with the item id and add flag; logged
                                            // with extra 2.
                                            Intent intent = new Intent(context, CompSearchActivity.class);
                                            intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
                                            intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
                                            intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
                                            intent.putExtra("com.luban.ProjNavigationActivity.title", "选择构件");
                                            intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
                                            // 以下是关联构件模式需要用到的数据
                                            intent.putExtra("CompSearchActivity.isRelation", true);// 关联模式
                                            intent.putExtra("ChooseCompTypeActivity.consumptionValue", customItem.consumptionId);// 自定义项的id
                                            intent.putExtra("ConsumptionView.addOrEdit", isAdd);// 是否为添加模式
                                            context.startActivity(intent);
                                            collectLog(projInfo.ppid, ChatConstants.ApproveAction.RELATION_CONSUMPTION.getValue(), 2);
                                            break;
                                    }
                                }
                            })
                            .show().setCanceledOnTouchOutside(true);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the icons' space, so the row layout does not shift
            // between modes.
            deleteIcon.setVisibility(INVISIBLE);
            typeIcon.setVisibility(INVISIBLE);
            unitIcon.setVisibility(INVISIBLE);
            // Clearing clickable stops taps from reaching listeners left over from an earlier edit
            // mode.
            typeLayout.setClickable(false);
            unitLayout.setClickable(false);
            typeText.setEnabled(false);
            unitText.setEnabled(false);
            quantityEdit.setEnabled(false);

            // Hides the relation row only for a level-2 group related to the project. Example:
            // relateType 0 with level 2 gives GONE; relateType 0 with level 1 stays VISIBLE.
            if (customItem != null && customItem.relateType != null && customItem.relateType == 0 && customItem.level == 2) {
                relationLayout.setVisibility(GONE);
            } else {
                relationLayout.setVisibility(VISIBLE);
            }

            // Replaces any edit-mode handler, so in read-only mode a tap opens a viewer instead of
            // the relation menu.
            relationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRelationRequested(ConsumptionView.this);
                    } else {
                        handleRelation();
                    }
                }
            });
        }

        // Set in both modes, but in read-only mode the icon is INVISIBLE and gets no touches, so
        // in practice deletion is reached only while editing.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认删除该组消耗量？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal is left to the listener; this view does not detach
                                // itself.
                                if (listener != null) {
                                    listener.onDeleteConfirmed();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            }
        });
    }

    /**
     * Only affects later relation taps, since the flag is read when they fire.
     */
    public void setIsAdd(boolean isAdd){
        this.isAdd=isAdd;
    }

    /**
     * 设置组级别
     */
    public void setLevel(int level) {
        // Writes into the current item, so setConsumptionCustomItem must come first; relation-row
        // visibility changes only on the next setEditable(false).
        customItem.level = level;
    }

    /**
     * 设置消耗量的组名
     */
    public void setGroupName(String groupName) {
        // A null or empty name keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(groupName)) {
            groupNameText.setText(groupName);
        }
    }

    /**
     * 给view赋值(使CustomItem中的属性能够显示到屏幕上)
     */
    public void setConsumptionCustomItem(ConsumptionEntity.ConsumptionCustomItem item) {
        // A null item is ignored and the previous item stays bound.
        if (item == null) {
            return;
        }
        // Assigned before any setText call, so the quantity watcher writes into this new item, not
        // the old one.
        customItem = item;
        //设置计算项目
        if (!TextUtils.isEmpty(item.formBak)) {
            qdNameText.setText("计算项目：" + item.formBak);
        } else {
            qdNameText.setText("");
        }
        //设置自定义的消耗项的名字
        if (!TextUtils.isEmpty(item.consumptionName)) {
            // An empty name or unit leaves the widget's current text unchanged.
            typeText.setText(item.consumptionName);
        }
        if (!TextUtils.isEmpty(item.consumptionUnit)) {
            unitText.setText(item.consumptionUnit);
        }
        String quantityStr = item.quantityStr;
        if (quantityStr != null) {
            // setText fires the watcher, which writes the text back into quantityStr, so a null
            // quantityStr becomes "" in the item.
            quantityEdit.setText(quantityStr);
        } else {
            quantityEdit.setText("");
        }

        Integer relateType = item.relateType;

        // With a null relateType, the relation label keeps its previous text.
        if (relateType != null) {
            updateRelationText(relateType);
        }
    }

    public ConsumptionEntity.ConsumptionCustomItem getConsumptionCustomItem() {
        return customItem;
    }

    public void setProjInfo(ProjInfo projInfo) {
        this.projInfo = projInfo;
    }

    public ProjInfo getProjInfo() {
        return projInfo;
    }

    /**
     * Inflates the layout into this view, looks up the children, sets up quantity input and starts
     * read-only; a null inflater returns early and leaves every widget field null.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        inflater.inflate(R.layout.view_consumption, this);
        groupNameText = (TextView) findViewById(R.id.tv_consumption_name);
        qdNameText = (TextView) findViewById(R.id.tv_consumption_qd_name);
        deleteIcon = (ImageView) findViewById(R.id.iv_consumption_delete);

        typeLayout = (LinearLayout) findViewById(R.id.llyt_consumption_type);
        typeText = (TextView) findViewById(R.id.tv_consumption_type);
        typeIcon = (ImageView) findViewById(R.id.iv_consumption_type);

        unitLayout = (LinearLayout) findViewById(R.id.llyt_consumption_unit);
        unitText = (TextView) findViewById(R.id.tv_consumption_unit);
        unitIcon = (ImageView) findViewById(R.id.iv_consumption_unit);

        quantityEdit = (EditText) findViewById(R.id.edt_consumption_num);
        relationText = (TextView) findViewById(R.id.tv_consumption_relation);
        relationLayout = (RelativeLayout) findViewById(R.id.rlyt_relation);

        quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Returning "" rejects the typed text, null accepts it, and "0." replaces it; the rules
        // limit the integer part to 8 digits and the fraction to 3.
        quantityEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!source.equals("0") && !source.equals("1") && !source.equals("2")
                        && !source.equals("3") && !source.equals("4") && !source.equals("5") && !source.equals("6")
                        && !source.equals("7") && !source.equals("8") && !source.equals("9") && !source.equals(".") && source.equals("") && end != 0) {
                    return "";
                }
                // Example: typing "." into an empty box yields "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text is "0", only "." is accepted, so values such as "05" cannot form.
                if (dest.toString().equals("0") && !source.equals(".")) {
                    return "";
                }
                // length counts the dot plus the decimals. Example: for "12.345", index is 2,
                // length is 4 and beforeDotLength is 2.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int length = dest.toString().substring(index).length();
                    int beforeDotLength = dest.toString().substring(0, index).length();
                    // dstart at or before the dot means the insert lands in the integer part,
                    // which is capped once it holds 8 digits.
                    if (dstart <= index) {
                        if (beforeDotLength > 7) {
                            return "";
                        }
                    } else {
                        if (length == 4) {
                            return "";
                        }
                    }
                } else {
                    // Without a dot, 8 digits is the limit, but "." is still allowed. Example:
                    // "12345678" rejects "9" but accepts ".".
                    if (dest.length() > 7 && !source.toString().equals(".")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // Backs up the filter, which checks only the existing text's length. Example: pasting
        // "123456789" into an empty box passes the filter and is cut here to "12345678".
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().contains(".")) {
                    if (s.length() > 8) {
                        // setText re-enters this callback; the second pass sees 8 characters and
                        // stops, and the cursor is moved to the end.
                        quantityEdit.setText(s.subSequence(0, 8));
                        quantityEdit.setSelection(quantityEdit.getText().toString().length());
                    }
                } else {
                    // Only text with exactly two parts is trimmed, to the integer part plus 4
                    // characters. Example: "1.23456" becomes "1.234", while "1." splits into one
                    // part and is left alone.
                    String[] str = s.toString().split("\\.");
                    if (str.length == 2) {
                        if (str[1].length() > 3) {
                            quantityEdit.setText(s.subSequence(0, str[0].length() + 4));
                            quantityEdit.setSelection(quantityEdit.getText().toString().length());
                        }
                    }
                }
                // Every change is copied into the bound item, which relies on customItem being set
                // before the text first changes.
                customItem.quantityStr = quantityEdit.getText().toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 初始时处于不可编辑状态
        setEditable(false);
    }

    /**
     * Maps relateType to the relation label; relateType 0 shows a different prompt when projType
     * is 4, and any value outside 0 to 3 clears the label.
     */
    private void updateRelationText(int relateType) {
        String text = "";
        if (relateType == 0) {
            if (projInfo != null && 4 == projInfo.projType) {
                text = "请选择关联构件";
            } else {
                text = "反查关联工程";
            }
        } else if (relateType == 1) {
            text = "反查关联构件类型";
        } else if (relateType == 2 || relateType == 3) {
            text = "反查关联构件";
        }
        relationText.setText(text);
    }

    /**
     * Opens project navigation with a title built from the project name and model, plus the whole
     * ProjInfo.
     */
    private void openProjNavigation() {
        Intent proIntent = new Intent(context, ProjNavigationActivity.class);
        proIntent.putExtra("com.luban.ProjNavigationActivity.title", ProjectHelper.projectTitleWithSuffix(projInfo.projName, projInfo.projModel));
        proIntent.putExtra("ProjNavigationActivity.projInfo", projInfo);
        context.startActivity(proIntent);
    }

    /**
     * Sends the floor, class and subclass tree built from the item's referenced models as a
     * Serializable list.
     */
    private void openCompTypeChooser() {
        // 要传送的构件类型参数集合需要由全类型的节点树筛选得到
        Intent intent = new Intent(context, ChooseCompTypeActivity.class);
        intent.putExtra("CollaborationDetailActivity.comType", (Serializable) buildCompTypeBeans(customItem));//类型需要筛选
        context.startActivity(intent);
    }

    /**
     * Opens the model at the first referenced model's floor, not the full model, with every
     * relation handle selected; it needs a non-empty consumptionRefModelList.
     */
    private void openCompLocation() {
        CompLocationActivity.StartupParam startupParam = new CompLocationActivity.StartupParam();
        startupParam.projInfo = projInfo;
        startupParam.aliasName = customItem.consumptionRefModelList.get(0).floor;
        startupParam.floorName = customItem.consumptionRefModelList.get(0).floor;
        startupParam.isFullModel = false;
        startupParam.compParam = new Common.CompnameParam();
        startupParam.compParam.ppid = projInfo.ppid;
        startupParam.subType = projInfo.subType;
        startupParam.modelFileUuid = projInfo.modelFileUuid;
        startupParam.selectedHandles = getRelationHandles();
        // The ducId from the host intent, with a default of 12, is sent both inside the param and
        // as a separate extra.
        startupParam.ducId = ((MyLubanBaseActivity) context).getIntent().getIntExtra("proj_ducid", 12);

        Intent intent = new Intent(context, CompLocationActivity.class);
        intent.putExtra("startup_param", startupParam);
        intent.putExtra("proj_ducid", (((MyLubanBaseActivity) context).getIntent().getIntExtra("proj_ducid", 12)));
        intent.putExtra("is_consumption_enter",true);

        CompLocationActivity.startCompLocation((MyLubanBaseActivity) context, projInfo.ppid.intValue(), intent);
    }

    /**
     * && binds tighter than ||. relateType 1 proceeds without a model; the other types need
     * projInfo with a non-empty modelFileUuid, or a toast is shown. relateType must be non-null,
     * and values outside 0 to 3 do nothing and show no toast.
     */
    public void handleRelation() {
        if (projInfo != null && !TextUtils.isEmpty(projInfo.modelFileUuid) || customItem.relateType.intValue() == 1) {
            switch (customItem.relateType) {
                case 0:
                    openProjNavigation();
                    break;
                case 1:
                    openCompTypeChooser();
                    break;
                case 2:
                case 3:
                    openCompLocation();
                    break;
            }
            return;
        }
        Toast.makeText(context, "参数异常!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a flat floor, compclass, subclass tree with ids counting from 1. A node is added only
     * when a value differs from the previous row's, so rows must be grouped by floor, then class.
     * Example: (F1,Wall,A), (F1,Wall,B), (F2,Wall,A) gives F1 with id 1 and parent 0, Wall 2 with
     * parent 1, A 3 with parent 2, B 4 with parent 2, F2 5 with parent 0, Wall 6 with parent 5 and
     * A 7 with parent 6.
     */
    public List<CompTypeBean> buildCompTypeBeans(ConsumptionEntity.ConsumptionCustomItem item) {
        String floor = "";
        String compClass = "";
        String subClass = "";
        List<CompTypeBean> compTypeBeans = new ArrayList<>();
        // Starts at 1 because 0 marks a top-level node's parent.
        long id = 1;
        for (int i = 0; i < item.consumptionRefModelList.size(); i++) {
            ConsumptionEntity.ConsumptionRefModel refModel = item.consumptionRefModelList.get(i);
            if (!refModel.floor.equals(floor)) {
                compTypeBeans.add(new CompTypeBean(id, 0, refModel.floor, 4));
                id++;
                floor = refModel.floor;
                // Resetting compClass forces a new class node under each new floor, even when the
                // class name repeats.
                compClass = "";
            }
            if (refModel.compclass != null) {
                if (!refModel.compclass.equals(compClass)) {
                    // The parent is the latest node carrying that name, which is the class or
                    // floor node just added.
                    compTypeBeans.add(new CompTypeBean(id, findParentId(compTypeBeans, floor), refModel.compclass, 4));
                    id++;
                    compClass = refModel.compclass;
                    subClass = "";
                }
            }
            if (refModel.subclass != null) {
                if (!refModel.subclass.equals(subClass)) {
                    compTypeBeans.add(new CompTypeBean(id, findParentId(compTypeBeans, compClass), refModel.subclass, 4));
                    id++;
                    subClass = refModel.subclass;
                }
            }
        }
        return compTypeBeans;
    }

    /**
     * Scans from the end so the most recent match wins; returns 0 when no node has that name.
     */
    private long findParentId(List<CompTypeBean> compTypeBeans, String type) {
        long id = 0;
        for (int i = compTypeBeans.size() - 1; i > -1; i--) {
            if (compTypeBeans.get(i).name.equals(type)) {
                id = compTypeBeans.get(i).id;
                break;
            }
        }
        return id;
    }


    /**
     * Handles follow the model list's order; a null list gives an empty result.
     */
    public List<String> getRelationHandles() {
        List<String> handles = new ArrayList<>();
        List<ConsumptionEntity.ConsumptionRefModel> consumptionRefModelList = customItem.consumptionRefModelList;
        if (consumptionRefModelList != null) {
            for (ConsumptionEntity.ConsumptionRefModel refModel : consumptionRefModelList) {
                handles.add(refModel.handle);
            }
        }
        return handles;
    }

    /*采集用户行为数据*/
    private static void initJoinPoints() {
        // Describes collectLog's signature (long, String, int), so each call can be wrapped in a
        // join point.
        Factory factory = new Factory("ConsumptionView.java", ConsumptionView.class);
        collectLogStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.view.ConsumptionView", "long:java.lang.String:int", "ppid:function:extra", "", "void"), 513);
    }

    /**
     * Wraps the arguments in a join point and passes it, with the raw values, to the logger;
     * callers use extra 0, 1 and 2 for project, component-type and component relations.
     */
    private void collectLog(long ppid, String function, int extra) {
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this, new Object[]{Conversions.longObject(ppid), function, Conversions.intObject(extra)});
        ConsumptionLogGroup.getInstance().logConsumptionWithExtra(joinPoint, ppid, function, extra);
    }

    /**
     * onRelationRequested receives this view, so the handler can read its item and ProjInfo or
     * call handleRelation itself.
     */
    public interface OnConsumptionItemListener {
        void onRelationRequested(ConsumptionView consumptionView);
        void onDeleteConfirmed();
    }
}
