/*
 * Shows a project's collaborations in a CollaborationFragment for the ProjInfo passed under
 * PROJ_INFO_EXTRA. The top bar offers back, create collaboration and filter. The filter panel and
 * its FilterManager are built the first time filter is tapped, with a base query from the current
 * organisation. Later taps only reload the filter data. Completed filters are pushed into the
 * fragment, and the filter icon switches between its filtered and unfiltered state. The activity
 * is registered with ActivityEventBus from onCreate to onDestroy, though both listener callbacks
 * do nothing.
 */
package com.selroria.bimview4phone.ui.activity;

import app.cache.SessionCache;
import app.permission.FilterManager;
import app.module.ModuleType;
import news.ActivityEventBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetCoFilterConditionJob;
import com.selroria.bimview4phone.ui.fragment.CollaborationFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.FilterPanel;

public class AllCooperationActivity extends MyLubanBaseActivity implements ActivityEventBus.ActivityEventListener {
    public static String PROJ_INFO_EXTRA = "AllCooperationActivity.projInfo";

    private TopBar topBar;

    private CollaborationFragment collaborationFragment;

    private ProjInfo projInfo;
    private FilterManager filterController;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityEventBus.getInstance().unregister(this);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_problem_list);

        final Intent intent = getIntent();
        projInfo = (ProjInfo) intent.getSerializableExtra(PROJ_INFO_EXTRA);
        topBar = (TopBar) getViewById(R.id.topbar_project_co);
        // A fragment already in the container, for example after the activity is recreated, is
        // reused, so a second copy is never added.
        collaborationFragment = (CollaborationFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (collaborationFragment == null) {
            collaborationFragment = CollaborationFragment.newInstance(projInfo, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, collaborationFragment)
                    .commit();
        }
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector,
                R.drawable.topbar_create_co_selector2,
                R.drawable.topbar_unfilter_selector2,
                "协作",
                R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                CreateCooperationActivity.enterFromProject(AllCooperationActivity.this, CreateCooperationActivity.enterTypeProject, projInfo, null);
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showFilterLayout();
            }
        });
    }

    @Override
    public void onNewNumber(int newNumber) {

    }

    @Override
    public void onCoIdChanged(String coId) {

    }

    private void showFilterLayout() {
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // The panel is attached to the first child of the window content, so the layout's root
        // view must be a RelativeLayout.
        final RelativeLayout llytRoot = (RelativeLayout) contentView.getChildAt(0);
        if (filterController == null) {
            filterController = new FilterManager(ModuleType.CO);
            final FilterPanel filterLayout = new FilterPanel(this, llytRoot, ModuleType.CO);
            filterController.setFilterLayout(filterLayout);

            final FilterConditionEvent.CollaborationFilterParam param = new FilterConditionEvent.CollaborationFilterParam();
            OrgInfo orgInfo = SessionCache.getInstance().getCurrentOrg();
            // For an organisation of type 4, the department comes from its parent and the
            // organisation itself is sent as the node, with nodeType 3. Any other type is sent as
            // the department directly.
            if (orgInfo.getType() == 4) {
                param.deptId = orgInfo.getParentId();
                param.nodeId = orgInfo.getId();
                param.nodeType = 3;
            } else {
                param.deptId = orgInfo.getId();
            }
            param.id = orgInfo.getId();
            filterController.setBaseParam(param);
            final GetCoFilterConditionJob job = new GetCoFilterConditionJob(param);
            filterController.setFilterJob(job);
            filterController.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(final Common.FilterParam filterParam, boolean filtered) {
                    // The third argument is the inverse of the panel's switch state; the top bar
                    // icon shows whether a filter is now active.
                    collaborationFragment.applyFilter(filterParam, filtered, !filterLayout.getSwitchStatus());
                    topBar.setThirdBtnUI(filtered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                }
            });
        }
        filterController.loadFilterData();
    }
}
