/*
 * Lists department groups from SessionCache in an expandable list with the first group open.
 * Tapping a child returns that entry under "ChooseDeptActivity.deptInfo" with result code 10 and
 * closes the screen.
 */
package com.selroria.mylubancommon.ui.activity;

import app.cache.SessionCache;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;

import adapter.DeptExpandableAdapter;

/**
 * 项目选择页面
 */

public class ChooseDeptActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private ExpandableListView expandableList;
    private DeptExpandableAdapter deptAdapter;


    public static void start(MyLubanBaseActivity activity, int requestCode) {
        Intent i = new Intent(activity, ChooseDeptActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The layout is set here, inside bindView, before the view lookups that depend on it.
        setContentView(R.layout.activity_choose_dept);
        topBar = (TopBar) getViewById(R.id.topbar_choose_dept);
        expandableList = (ExpandableListView) getViewById(R.id.elv_choose_dept);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择项目", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        deptAdapter = new DeptExpandableAdapter(this, SessionCache.getInstance2().getDeptGroups());
        expandableList.setAdapter(deptAdapter);
        // Opens the first group so its entries are visible as soon as the screen appears.
        expandableList.expandGroup(0);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                intent.putExtra("ChooseDeptActivity.deptInfo", deptAdapter.getChild(groupPosition, childPosition));
                // The result code is 10, not RESULT_OK, so callers must check for 10.
                setResult(10, intent);
                finish();
                // Returns false after finishing, so the click is reported as not consumed.
                return false;
            }
        });
    }
}
