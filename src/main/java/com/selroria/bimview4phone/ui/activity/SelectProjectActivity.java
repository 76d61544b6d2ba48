/*
 * Lets the user choose a project from a BIMListFragment created for the relate type, select type,
 * department and section that start passes in. On first use, the top bar's filter button builds a
 * FilterManager and wires in a filter panel, a base parameter carrying the department id, and a
 * job that fetches filter conditions. Every tap then loads the filter data. When filtering
 * completes, the parameters go to the list fragment and the button icon shows whether a filter is
 * active. For select type 3, an empty type-102 choice is first expanded into explicit entries.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.module.ModuleType;
import app.permission.FilterManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetBIMFilterConditionJob;
import com.selroria.bimview4phone.ui.fragment.BIMListFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.FilterPanel;

import java.util.Iterator;

public class SelectProjectActivity extends MyLubanBaseActivity {
    private BIMListFragment listFragment;
    private int selectType;
    private FilterManager filterController;
    private TopBar topBar;
    private String deptId;
    private String sectionId;

    public static void start(Activity activity, int relateType, int selectType, String deptId, String sectionId) {
        Intent intent = new Intent(activity, SelectProjectActivity.class);
        intent.putExtra("type_key", relateType);
        intent.putExtra("select_type", selectType);
        intent.putExtra("SelectProjectActivity.deptId", deptId);
        intent.putExtra("SelectProjectActivity.sectionId", sectionId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        Intent intent = getIntent();
        // relateType is only passed to the fragment, so it stays a local variable. Missing extras
        // give -1 for both types.
        int relateType = intent.getIntExtra("type_key", -1);
        this.selectType = intent.getIntExtra("select_type", -1);
        this.deptId = intent.getStringExtra("SelectProjectActivity.deptId");
        this.sectionId = intent.getStringExtra("SelectProjectActivity.sectionId");
        initTopBar();
        FragmentManager fm = getSupportFragmentManager();
        // When a fragment is already attached it is reused, and the intent values are not applied
        // to a new instance.
        listFragment = (BIMListFragment) fm.findFragmentById(R.id.content);
        if (listFragment == null) {
            listFragment = BIMListFragment.newRelateInstance(relateType, this.selectType, this.deptId, this.sectionId);
            fm.beginTransaction().add(R.id.content, this.listFragment).commit();
        }
    }

    private void initTopBar() {
        topBar = (TopBar) getViewById(R.id.topbar_select_proj);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_unfilter_selector2, "选择工程", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showFilterLayout();
            }
        });
    }

    private void showFilterLayout() {
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        // The cast requires the first child of the content view to be a RelativeLayout, and the
        // filter panel is attached to it.
        final RelativeLayout llytRoot = (RelativeLayout) decorView.getChildAt(0);
        // This setup runs once per activity instance; later taps only reload filter data on the
        // existing manager.
        if (this.filterController == null) {
            // Select type 3 uses the consumption module for the manager, while the panel is always
            // created with the plain project module.
            if (this.selectType == 3) {
                this.filterController = new FilterManager(ModuleType.CONSUMPTION_PROJ);
            } else {
                this.filterController = new FilterManager(ModuleType.PROJ);
            }
            FilterPanel filterLayout = new FilterPanel(SelectProjectActivity.this, llytRoot, ModuleType.PROJ);
            this.filterController.setFilterLayout(filterLayout);
            FilterConditionEvent.BimFilterParam filterParam = new FilterConditionEvent.BimFilterParam();
            filterParam.deptId = this.deptId;
            this.filterController.setBaseParam(filterParam);
            // The job and the manager share the same parameter object, so both carry the
            // department id.
            GetBIMFilterConditionJob job = new GetBIMFilterConditionJob(filterParam);
            this.filterController.setFilterJob(job);
            this.filterController.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(Common.FilterParam filterParam, boolean isRequestFilter) {
                    if (selectType == 3) {
                        // An empty type-102 selection is replaced by the three explicit project types
                        boolean exist = false;
                        // Removal goes through the iterator, which avoids a
                        // ConcurrentModificationException. The loop stops at the first match, so
                        // only one empty type-102 entry is dropped. For example,
                        // [{102,""},{5,"x"}] becomes
                        // [{5,"x"},{102,"土建预算"},{102,"钢筋预算"},{102,"Revit"}].
                        for (Iterator<Common.DynamicGroupParam> it = filterParam.groupParamList.iterator(); it.hasNext(); ) {
                            Common.DynamicGroupParam groupParam = it.next();
                            if (groupParam.type.equals(102) && groupParam.value.key.isEmpty()) {
                                it.remove();
                                exist = true;
                                break;
                            }
                        }
                        // The three entries are appended only after the loop ends, and only when
                        // an empty entry was removed.
                        if (exist) {
                            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
                            Common.DynamicItemParam valueParam = new Common.DynamicItemParam();
                            groupParam.type = 102;
                            valueParam.key = "土建预算";
                            valueParam.child = null;
                            groupParam.value = valueParam;
                            filterParam.groupParamList.add(groupParam);
                            groupParam = new Common.DynamicGroupParam();
                            valueParam = new Common.DynamicItemParam();
                            groupParam.type = 102;
                            valueParam.key = "钢筋预算";
                            valueParam.child = null;
                            groupParam.value = valueParam;
                            filterParam.groupParamList.add(groupParam);
                            groupParam = new Common.DynamicGroupParam();
                            valueParam = new Common.DynamicItemParam();
                            groupParam.type = 102;
                            valueParam.key = "Revit";
                            valueParam.child = null;
                            groupParam.value = valueParam;
                            filterParam.groupParamList.add(groupParam);
                        }
                    }
                    listFragment.applyFilter(filterParam, isRequestFilter);
                    // isRequestFilter alone picks the icon: filtered when it is true, unfiltered
                    // otherwise.
                    topBar.setThirdBtnUI(isRequestFilter ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                }
            });
        }
        this.filterController.loadFilterData();
    }
}
