package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.filter.FilterListPanel;
import core.AppContext;
import app.module.ModuleType;
import app.permission.FilterManager;
import util.CollectionUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.DocConditionEvent;
import com.selroria.bimview4phone.jobs.GetDocFilterConditionJob;
import com.selroria.bimview4phone.ui.fragment.ProjSelectDocFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker for documents, started for a result. leftCount is the number of slots still free, and it
 * changes as items are selected or removed.
 */
public class ChooseDocActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private TextView confirmView;
    private List<AddAttachBaseAdapter.BvDocInfo> selectDocs = new ArrayList<>();
    private int leftCount;
    private int totalCount;
    public static String keyAddDoc = "key_add_doc";
    public static String keyDeleteDoc = "key_delete_doc";
    private List<String> editKeys = new ArrayList<>();
    private ProjSelectDocFragment docFragment;
    private FragmentManager fragmentManager;
    private String deptId;
    private String nodeId;
    private Integer nodeType;
    private static final String keyDeptId = "ChooseDocActivity.deptId";
    private static final String keyNodeId = "ChooseDocActivity.nodeId";
    private static final String keyNodeType = "ChooseDocActivity.nodeType";
    FilterManager filterController;

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_choose_doc);
        Intent intent = getIntent();
        // leftCount is -1 when the caller passed no count.
        leftCount = intent.getIntExtra("key_select_count", -1);
        // This replaces the initial empty list. initView calls size() on it, so callers must pass
        // a list.
        selectDocs = (List<AddAttachBaseAdapter.BvDocInfo>) intent.getSerializableExtra("ChooseDocActivity.chooseDoc");
        deptId = getIntent().getStringExtra(keyDeptId);
        nodeId = getIntent().getStringExtra(keyNodeId);
        // Read as Serializable so an absent node type stays null. launch passes null here.
        nodeType = (Integer) getIntent().getSerializableExtra(keyNodeType);
        // This list is optional; when it is null, editKeys stays empty.
        List<String> uuidList = (List<String>) getIntent().getSerializableExtra("key_edit_uuid");
        if (uuidList != null) {
            editKeys.addAll(uuidList);
        }

        topBar = getViewById(R.id.topbar_doc);
        confirmView = getViewById(R.id.tv_confirm_choose);
    }

    @Override
    protected void initView() {
        super.initView();
        initTopbar();
        initDocFragment();
        int size = selectDocs.size();
        // Total is the free slots plus those already taken. For example, 7 free and 2 selected
        // gives 9 and the label "确定(2/9)". The total stays fixed after this; only leftCount moves.
        totalCount = leftCount + size;
        confirmView.setText(String.format("确定(%d/%d)", (totalCount - leftCount), totalCount));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docFragment == null) {
                    finish();
                    return;
                }
                docFragment.finishWithSelection();
            }
        });
    }

    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_unfilter_selector2, "选择资料", R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The filter panel is attached to the first child of the topmost activity's
                // content view, which this cast expects to be a RelativeLayout.
                Activity topActivity = AppContext.getInstance().getTopActivity();
                RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) topActivity.findViewById(android.R.id.content)).getChildAt(0);
                // The controller is built on the first tap only. Later taps reuse it and just
                // reload the filter data.
                if (filterController == null) {
                    filterController = new FilterManager(ModuleType.DOC);

                    FilterListPanel coListFilterLayout = new FilterListPanel(topActivity, llytRoot, ModuleType.DOC);
                    filterController.setFilterLayout(coListFilterLayout);

                    FilterConditionEvent.BaseFilterRequestParam baseParam = new FilterConditionEvent.BaseFilterRequestParam();
                    // The node id is the base filter id when a node type was given; otherwise the
                    // dept id is used.
                    baseParam.id = nodeType != null ? nodeId : deptId;

                    filterController.setBaseParam(baseParam);

                    DocConditionEvent.DocConditionParam condParam = new DocConditionEvent.DocConditionParam();
                    condParam.deptId = deptId;
                    condParam.nodeId = nodeId;
                    condParam.nodeType = nodeType;

                    GetDocFilterConditionJob filterJob = new GetDocFilterConditionJob(condParam);
                    filterController.setFilterJob(filterJob);

                    filterController.setCompleteListener(new FilterManager.FilterCompleteListener() {
                        @Override
                        public void onComplete(Common.FilterParam param, boolean isFiltered) {
                            // Applies the filter to the list and switches the icon to show whether
                            // a filter is active.
                            ChooseDocActivity.this.docFragment.applyFilter(isFiltered, param);
                            topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                        }
                    });
                }

                if (filterController != null) {
                    filterController.loadFilterData();
                }
            }
        });
    }

    /**
     * Returns the current free-slot count, as adjusted by the select listener.
     */
    public int getLeftCount() {
        return leftCount;
    }

    private void initDocFragment() {
        fragmentManager = getSupportFragmentManager();
        docFragment = (ProjSelectDocFragment) fragmentManager.findFragmentById(R.id.doc_choose_fragment);
        if (docFragment == null) {
            docFragment = ProjSelectDocFragment.newInstance(-1, selectDocs, editKeys, deptId, nodeId, nodeType);
            fragmentManager.l().b(R.id.doc_choose_fragment, docFragment).i();
            // deletedUuids is static, so it is cleared when a new fragment is created. This keeps
            // deletions from an earlier picker session from carrying over.
            ProjSelectDocFragment.deletedUuids.clear();
            docFragment.setSelectListener(new ProjSelectDocFragment.SelectCountListener() {
                @Override
                public void onSelectCountChanged(int selectNum, boolean isAdd) {
                    // Each add uses one slot and each removal frees one. The label shows the
                    // fragment's count over the fixed total.
                    if (isAdd) {
                        leftCount--;
                    } else {
                        leftCount++;
                    }
                    confirmView.setText(String.format("确定(%d/%d)", selectNum, totalCount));
                }
            });
        }
    }


    /**
     * This variant has no node, so nodeId and nodeType are null and the filter falls back to the
     * dept id.
     */
    public static void launch(Activity context, int requestCode, int leftCount, List<AddAttachBaseAdapter.BvDocInfo> selectDocs, List<String> editUUidList, String deptId) {
        launchWithNode(context, requestCode, leftCount, selectDocs, editUUidList, deptId, null, null);
    }

    public static void launchWithNode(Activity context, int requestCode, int leftCount, List<AddAttachBaseAdapter.BvDocInfo> selectDocs, List<String> editUUidList, String deptId, String nodeId, Integer nodeType) {
        Intent intent = new Intent(context, ChooseDocActivity.class);
        intent.putExtra("key_select_count", leftCount);
        intent.putExtra("ChooseDocActivity.chooseDoc", (Serializable) selectDocs);
        intent.putExtra("key_edit_uuid", (Serializable) editUUidList);
        intent.putExtra(keyDeptId, deptId);
        intent.putExtra(keyNodeId, nodeId);
        intent.putExtra(keyNodeType, nodeType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The hardware back key goes through back() so it can navigate inside the fragment. Returning
     * true consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back order: close the detail dialog if it is shown, else go up one level in the path
     * history, else finish.
     */
    private void back() {
        if (docFragment == null) {
            finish();
            return;
        }
        DocDetailView proDocDetailView = docFragment.getDocDetailDialog();
        if (docFragment != null && proDocDetailView != null && proDocDetailView.isShown()) {
            proDocDetailView.hide();
            return;
        }
        if (!CollectionUtils.isEmpty(docFragment.getPathStackHistory())) {
            docFragment.goBackOneLevel(false);
        } else {
            finish();
        }
    }
}
