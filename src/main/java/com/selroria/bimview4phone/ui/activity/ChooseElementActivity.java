/*
 * Shows the consumption attributes of one kind (names or units) for a given consumption type and
 * lets the user search them, pick one or maintain the custom ones. The list comes from the shared
 * ConsumptionAttrCache, keyed by consumptionType, and the elementType string picks which of the
 * cache's two maps is used. Picking a row finishes the activity and returns the attribute name
 * together with the consumption id it was given. Creating, renaming and deleting are sent to
 * background jobs. Their results come back through the onEventMainThread handlers, which update
 * the cache and the adapter and then call refreshEmptyState to re-filter and reset the empty hint.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.CreateConsumptionAttrJob;
import com.selroria.bimview4phone.jobs.DeleteConsumptionAttrJob;
import com.selroria.bimview4phone.jobs.GetConsumptionAttrListJob;
import com.selroria.bimview4phone.jobs.UpdateConsumptionAttrJob;
import com.selroria.bimview4phone.ui.view.RefreshAndSlideListView;
import com.selroria.bimview4phone.ui.view.SlideListView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import app.adapter3.ConsumptionAttrAdapter;
import app.datacache.ConsumptionAttrCache;
import app.util.TextValidator;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要素页面
 *
 */
public class ChooseElementActivity extends MyLubanBaseActivity {

    //请求码
    public static final int REQUEST_NAME_CODE = 100;
    /**
     * Request codes let the caller tell a name pick from a unit pick in onActivityResult;
     * launchForResult chooses one from the elementType string.
     */
    public static final int REQUEST_UNIT_CODE = 101;

    ///////////////////////////Intent传入///////////////////////////////////
    private static final String EXTRA_PARAM_CONSUMPTION_TYPE = "ChooseElementActivity.consumptionType";
    private static final String EXTRA_PARAM_ELEMENT_TYPE = "ChooseElementActivity.elementType";
    /**
     * Despite its key text, this extra carries the caller's consumptionId, which is returned
     * unchanged under EXTRA_PARAM_CONSUMPTION_VALUE_2.
     */
    private static final String EXTRA_PARAM_CONSUMPTION_VALUE = "ChooseElementActivity.consumptionId";
    ///////////////////////////内部传出///////////////////////////////////
    public static final String EXTRA_PARAM_CONSUMPTION_VALUE_2 = "ChooseElementActivity.consumptionValue";
    /**
     * Result key for the attrName of the row the user tapped.
     */
    public static final String EXTRA_PARAM_ELEMENT_VALUE = "ChooseElementActivity.elementValue";
    //////////////////////////////////////////////////////////

    private int consumptionType;
    //分组类型 名称/单位
    private String elementType;
    //消耗id
    private String consumptionId;


    ///////////////////////////////////////////////////////////

    /** 跳转到选择要素页面，并等待返回结果 */
    public static void launchForResult(LbBaseActivity activity, int consumptionType, String elementType,String consumptionId) {
        // Every parameter goes into one Bundle. The request code depends on elementType: "名称" uses
        // 100 and "单位" uses 101. For any other string no activity is started, and a null
        // elementType throws on equals.
        Intent i = new Intent(activity, ChooseElementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PARAM_CONSUMPTION_TYPE,consumptionType);
        bundle.putString(EXTRA_PARAM_ELEMENT_TYPE,elementType);
        bundle.putString(EXTRA_PARAM_CONSUMPTION_VALUE,consumptionId);
        i.putExtras(bundle);
        if (elementType.equals("名称")){
            activity.startActivityForResult(i, REQUEST_NAME_CODE);
        }else if (elementType.equals("单位")){
            activity.startActivityForResult(i, REQUEST_UNIT_CODE);
        }
    }

    //////////////////////////////////////////////////////////
    // 控件字段列表

    private TopBar topBar;
    private ClearEditText searchEdit;
    private RefreshAndSlideListView listView;

    //////////////////////////////////////////////////////////

    private String searchKeyword = "";
    private ConsumptionAttrAdapter adapter;

    //////////////////////////////////////////////////////////
    // 覆写父类的方法

    @Override
    protected boolean shouldRegisterEventBus() {
        // Turns on event-bus registration in the base class, which the onEventMainThread handlers
        // below rely on for job results.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_choose_element);

        //由Intent获取传入的参数
        consumptionType = getIntent().getIntExtra(EXTRA_PARAM_CONSUMPTION_TYPE,1);
        elementType = getIntent().getStringExtra(EXTRA_PARAM_ELEMENT_TYPE);
        consumptionId = getIntent().getStringExtra(EXTRA_PARAM_CONSUMPTION_VALUE);

        //初始化控件
        topBar = getViewById(R.id.topbar_choose_element);
        searchEdit = getViewById(R.id.bvedt_search);
        listView = getViewById(R.id.raslv_element);


        //初始化数据

        if (elementType.equals("名称")){
            // Names come from type0Attrs and units from type1Attrs, each looked up by
            // consumptionType; the adapter also gets the type and kind.
            adapter = new ConsumptionAttrAdapter(this,R.layout.listitem_choose_element,
                    ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType),consumptionType,elementType);
        }else if (elementType.equals("单位")){
            adapter = new ConsumptionAttrAdapter(this,R.layout.listitem_choose_element,
                    ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType),consumptionType,elementType);
        }
        listView.setAdapter(adapter);
        // Shows the "nothing found, you can add one" hint right away when the cached list for this
        // type is already empty, before any search.
        if (adapter.getData().isEmpty()) {
            listView.setErrorMsg(R.drawable.hint_content_empty, String.format("没有搜索到相应%s，可新增%s", elementType, elementType), null);
        }
    }

    @Override
    protected void initView() {
        // Wires the top bar (back, and create in the third slot), the search box, pull-to-refresh,
        // row taps and the adapter's edit and delete actions; every listener uses fields set in
        // bindView.
        super.initView();

        /////////////////////////////////////////////////////////////
        // 初始化控件

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_create_co_selector2,
                ConsumptionAttrCache.getInstance().getTypeName(consumptionType)+elementType, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // Passing null opens the dialog in create mode.
                showEditDialog(null);
            }
        });
        searchEdit.setHint("搜索"+elementType);
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change stores the keyword and re-filters through refreshEmptyState,
                // then closes any open slide menu so a stale row action is not left visible.
                searchKeyword = s.toString();
                refreshEmptyState();
                listView.getRefreshableView().closeSlide();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SlideListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // The list job's result is handled by the GetConsumptionAttrListResult handler,
                // which also ends the refresh animation.
                startJob(new GetConsumptionAttrListJob(consumptionType));
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //侧滑菜单展开时不响应点击
                if (listView.getRefreshableView().isAllItemClosed()) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PARAM_ELEMENT_VALUE,
                            ((ConsumptionEntity.ConsumptionAttr) adapter.getItem(position - 1)).attrName);
                    // Echoes the incoming consumption id so the caller knows which consumption the
                    // chosen attribute belongs to.
                    intent.putExtra(EXTRA_PARAM_CONSUMPTION_VALUE_2, consumptionId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter.setListener(new ConsumptionAttrAdapter.AttrActionListener() {
            @Override
            public void onUpdate(ConsumptionEntity.ConsumptionAttr attr) {
                listView.getRefreshableView().closeSlide();
                // isCustom 0 marks a system attribute, which may be neither edited nor deleted;
                // only isCustom 1 entries reach the dialog.
                if (attr.isCustom == 0) {
                    Toast.makeText(ChooseElementActivity.this, "系统属性不支持编辑！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showEditDialog(attr);
            }

            @Override
            public void onDelete(final ConsumptionEntity.ConsumptionAttr attr) {
                listView.getRefreshableView().closeSlide();
                if (attr.isCustom == 0) {
                    Toast.makeText(ChooseElementActivity.this, "系统属性不支持删除！", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(ChooseElementActivity.this)
                        .setTitle("提示")
                        .setMessage("是否要确认删除该"+elementType)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete argument takes a list of ids; a single-element list
                                // is built for the one row.
                                ArrayList<String> ids = new ArrayList<String>();
                                ids.add(attr.id);
                                startDeleteJob(new ConsumptionEntity.DeleteConsumptionAttrArg(ids));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show().setCanceledOnTouchOutside(true);
            }
        });


    }

    //////////////////////////////////////////////////////////
    // 自定义方法


    private void refreshEmptyState() {
        // Applies the current keyword to the adapter, then shows the empty hint or clears it
        // depending on whether any rows remain. Called after every change to the keyword or to the
        // data.
        adapter.filter(searchKeyword);
        if (adapter.getData().isEmpty()) {
            listView.setErrorMsg(R.drawable.hint_content_empty, String.format("没有搜索到相应%s，可新增%s", elementType, elementType), null);
        } else {
            listView.clearErrorMsg();
        }
    }

    /**
     * 创建/修改 属性 - 对话框
     *
     * @param attr 如果传递null，则为新增操作
     */
    private void showEditDialog(final ConsumptionEntity.ConsumptionAttr attr) {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.view_edt_add_element, null);
        final EditText addEdt = (EditText) v.findViewById(R.id.edt_add_element);
        // Names are capped at 15 characters and units at 6, enforced while typing by a
        // LengthFilter.
        if (elementType.equals("名称")){
            addEdt.setHint("最长支持15个字符");
            addEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }else if (elementType.equals("单位")){
            addEdt.setHint("最长支持6个字符");
            addEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }

        // In edit mode the old name is filled in and the cursor placed at its end.
        if (attr != null) {
            addEdt.setText(attr.attrName);
            addEdt.setSelection(attr.attrName.length());
        }
        // The positive button is created with a null listener and replaced after show(), because
        // getButton only returns a button once the dialog is shown and the default handler would
        // always dismiss. Failed checks can then return and leave the dialog open.
        final AlertDialog addDialog = new AlertDialog.Builder(this)
                .setTitle((attr != null ? "编辑" : "新增") +elementType)//名称 or 单位
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.show();
        //重写确定按钮事件，让弹窗可控
        addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches check in the same order: empty after trim, then emoji through
                // TextValidator, then a duplicate against the cached list.
                if (attr == null) {//新增

                    //表单校验【非法字符 + 名称/单位是否已经存在】
                    if (addEdt.getText().toString().trim().isEmpty()){
                        Toast.makeText(ChooseElementActivity.this,elementType+"不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextValidator.hasNoEmoji(addEdt.getText().toString().trim())){
                        Toast.makeText(ChooseElementActivity.this,elementType+"包含非法字符，请重新填写",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The duplicate check is an exact, case-sensitive match of the trimmed text
                    // against every cached attribute of this kind and type. For example, input "
                    // kg " becomes "kg" and is rejected if "kg" is cached.
                    List<ConsumptionEntity.ConsumptionAttr> attrs = new ArrayList<>();
                    //准备属性集合
                    if (elementType.equals("名称")){
                        attrs.addAll(ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType));
                    }else if (elementType.equals("单位")){
                        attrs.addAll(ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType));
                    }

                    for (ConsumptionEntity.ConsumptionAttr attr : attrs){
                        if (attr.attrName.equals(addEdt.getText().toString().trim())){
                            Toast.makeText(ChooseElementActivity.this,elementType+"已经存在",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    //创建
                    ConsumptionEntity.CreateConsumptionAttrArg attrArg = new ConsumptionEntity.CreateConsumptionAttrArg();
                    attrArg.consumptionType = consumptionType;
                    attrArg.attrName = addEdt.getText().toString().trim();
                    if (elementType.equals("名称")){
                        // The server uses type 0 for names and 1 for units.
                        attrArg.type = 0;  //0-名称 1-单位
                    }else if (elementType.equals("单位")){
                        attrArg.type = 1;  //0-名称 1-单位
                    }

                    startCreateJob(attrArg);
                    // The dialog closes as soon as the job starts; success or failure is reported
                    // later by the CreateConsumptionAttrResult handler.
                    addDialog.dismiss();
                } else {//编辑

                    //表单校验【非法字符 + 名称/单位是否已经存在】
                    if (addEdt.getText().toString().trim().isEmpty()){
                        Toast.makeText(ChooseElementActivity.this,elementType+"不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextValidator.hasNoEmoji(addEdt.getText().toString().trim())){
                        Toast.makeText(ChooseElementActivity.this,elementType+"包含非法字符，请重新填写",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<ConsumptionEntity.ConsumptionAttr> attrs = new ArrayList<>();
                    //准备属性集合
                    if (elementType.equals("名称")){
                        attrs.addAll(ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType));
                    }else if (elementType.equals("单位")){
                        attrs.addAll(ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType));
                    }

                    //未修改时不做重复校验
                    for (ConsumptionEntity.ConsumptionAttr consumptionAttr : attrs){
                        // An unchanged name skips the duplicate check, because it would match its
                        // own entry. Editing "m" and keeping "m" passes, while changing it to a
                        // cached "kg" is rejected.
                        if (!addEdt.getText().toString().trim().equals(attr.attrName)
                                && consumptionAttr.attrName.equals(addEdt.getText().toString().trim())){
                            Toast.makeText(ChooseElementActivity.this,elementType+"已经存在",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // An unchanged name sends no update job, and the dialog simply closes.
                    if (!addEdt.getText().toString().trim().equals(attr.attrName)) {
                        ConsumptionEntity.UpdateConsumptionAttrArg attrArg = new ConsumptionEntity.UpdateConsumptionAttrArg(attr.id,
                                addEdt.getText().toString().trim());
                        startUpdateJob(attrArg);
                    }
                    addDialog.dismiss();
                }
            }
        });
        addDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        //自动弹起键盘
        addEdt.post(new Runnable() {
            @Override
            public void run() {
                addEdt.requestFocus();
                DensityUtils.showKeyboard(ChooseElementActivity.this, addEdt);
            }
        });
        //关闭对话框时自动隐藏键盘
        addDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DensityUtils.hideKeyboard(ChooseElementActivity.this);
            }
        });
    }

    //////////////////////////////////////////////////////////
    // 开始创建属性任务

    private void startCreateJob(ConsumptionEntity.CreateConsumptionAttrArg attrArg) {
        // All three start methods show the same busy indicator, and each matching result handler
        // dismisses it first.
        startJobWithBusyIndicator(new CreateConsumptionAttrJob(attrArg), "请稍候...");
    }

    // 开始更新属性任务
    private void startUpdateJob(ConsumptionEntity.UpdateConsumptionAttrArg attrArg) {
        startJobWithBusyIndicator(new UpdateConsumptionAttrJob(attrArg), "请稍候...");
    }

    // 开始删除属性任务
    private void startDeleteJob(ConsumptionEntity.DeleteConsumptionAttrArg attrArg) {
        startJobWithBusyIndicator(new DeleteConsumptionAttrJob(attrArg), "请稍候...");
    }

    //////////////////////////////////////////////////////////
    // 任务响应事件

    /**
     * 获取当前类型消耗属性列表事件响应
     */
    public void onEventMainThread(ConsumptionEntity.GetConsumptionAttrListResult result) {
        // Ends the pull-to-refresh animation whether or not the load succeeded.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();//刷新结束
        }
        if (result.isSucc) {
            if (elementType.equals("名称")){
                // The adapter is refilled from the cache list, not from the result object, then
                // re-filtered with the current keyword.
                adapter.replaceData(ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType));
            }else if (elementType.equals("单位")){
                adapter.replaceData(ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType));
            }
            refreshEmptyState();//提示没有搜索到相应要素信息，可新增
        } else if (!result.isExceptionHandled) {
            Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建消耗属性任务执行响应
     */
    public void onEventMainThread(final ConsumptionEntity.CreateConsumptionAttrResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            // The new entry is built from the request argument plus the server id; anything just
            // created is custom, so isCustom is 1.
            ConsumptionEntity.ConsumptionAttr attr = new ConsumptionEntity.ConsumptionAttr();
            attr.id = result.id;
            attr.consumptionType = result.attrArg.consumptionType;
            attr.type = result.attrArg.type;
            attr.attrName = result.attrArg.attrName;
            attr.isCustom = 1;// 刚新增的 一定是自定义的

            if (elementType.equals("名称")){
                // The entry goes to the front of both the cache list and the adapter data, and the
                // list scrolls to the top so it can be seen.
                ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).add(0,attr);
            }else if (elementType.equals("单位")){
                ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).add(0,attr);
            }
            //刷新布局
            adapter.getData().add(0, attr);
            listView.getRefreshableView().smoothScrollToPosition(0);
            refreshEmptyState();
        } else if (!result.isExceptionHandled) {
            // Error code 1000 with a "不能重复添加" message is treated as a duplicate: the user is told
            // it exists and a refresh is started to bring the list back in step with the server.
            if (result.errCode == 1000 && result.errMsg.contains("不能重复添加")) {
                Toast.makeText(this, elementType+"已经存在", Toast.LENGTH_SHORT).show();
                listView.setRefreshing();
                return;
            }
            // Other failures offer a retry, which sends the same argument again through
            // startCreateJob.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("新增"+elementType+" "+result.attrArg.attrName+" 失败")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startCreateJob(result.attrArg);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 更新消耗属性任务执行响应
     */
    public void onEventMainThread(ConsumptionEntity.UpdateConsumptionAttrResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            //更新布局
            List<ConsumptionEntity.ConsumptionAttr> list = new ArrayList<>();
            if (elementType.equals("名称")){
                list.addAll(ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType));
            }else if (elementType.equals("单位")){
                list.addAll(ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType));
            }

            for (ConsumptionEntity.ConsumptionAttr attr : list) {
                if (result.attrArg.id.equals(attr.id)) {
                    attr.attrName = result.attrArg.attrName;
                    break;//更新完毕
                }
            }
            // Re-filtering makes the new name count against the current search keyword.
            refreshEmptyState();
            Toast.makeText(this, "更新"+elementType+"成功", Toast.LENGTH_SHORT).show();
        } else if (!result.isExceptionHandled) {
            Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除消耗属性任务执行响应
     */
    public void onEventMainThread(ConsumptionEntity.DeleteConsumptionAttrResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            List<ConsumptionEntity.ConsumptionAttr> deleteItems = new ArrayList<>();
            // Rows to drop are taken from the adapter data whose id is in the result's id list.
            // Those same objects are then removed from the cache list and from the adapter before
            // the empty state is refreshed.
            for (ConsumptionEntity.ConsumptionAttr attr : adapter.getData()) {
                if (result.ids.contains(attr.id)) {
                    deleteItems.add(attr);
                }
            }
            if (elementType.equals("名称")){
                ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).removeAll(deleteItems);
            }else if (elementType.equals("单位")){
                ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).removeAll(deleteItems);
            }

            //刷新布局
            adapter.getData().removeAll(deleteItems);
            refreshEmptyState();
        } else if (!result.isExceptionHandled) {
            Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
