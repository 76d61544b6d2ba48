/*
 * Hosts the patrol record list for one project, with a filter panel and a top-bar button that
 * resumes the BIM view. startPatrolRecord puts the project info and task time into a Bundle, and
 * bindView reads them back before it inflates the layout. initView logs the visit, wires the top
 * bar and attaches PatrolRecordFragment. The filter manager is built on the first filter tap, and
 * each finished filter is passed to the fragment through applyFilter and shown by the filter icon.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.permission.FilterManager;
import app.module.ModuleType;
import app.permission.ChatConstants;
import app.userlog.PatrolGroup;
import org.ServiceLocator;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetPatrolFilterConditionJob;
import com.selroria.bimview4phone.ui.fragment.PatrolRecordFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.FilterPanel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PatrolRecordActivity extends MyLubanBaseActivity {

    /**
     * arg1 and arg2 are the only keys bindView reads, so the two sides must stay in step.
     */
    public static void startPatrolRecord(Activity activity, ProjInfo projInfo, Long taskTime) {
        Intent intent = new Intent(activity, PatrolRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg1", projInfo);
        // putLong takes a primitive, so taskTime is unboxed here.
        bundle.putLong("arg2",taskTime);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private ProjInfo projInfo;
    private Long taskTime;

    private TopBar topBar;

    private FilterManager filterPanel;
    private PatrolRecordFragment recordFragment;

    @Override
    protected void bindView() {
        super.bindView();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // projInfo must be present because initView reads projInfo.ppid without a check.
            this.projInfo = (ProjInfo) bundle.getSerializable("arg1");
            this.taskTime = bundle.getLong("arg2");
        }


        setContentView(R.layout.activity_patrol_record);

        topBar = getViewById(R.id.topbar_patrol_record);
    }

    @Override
    protected void initView() {
        super.initView();

        // Logs the look-patrol action once per initView call, before any UI setup; ppid is cut to
        // an int and then widened back to long for the call.
        collectPatrolRecord(this.projInfo.ppid.intValue(), ChatConstants.ApproveAction.LOOK_PATROL.getValue());

        topBar.setBarConfig(R.drawable.topbar_back_selector, R.drawable.topbar_scan_selector_r,
                R.drawable.topbar_unfilter_selector2, "巡检", R.drawable.topbar_bg2);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                // The button does nothing when ServiceLocator returns no BIM service.
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null) {
                    bimService.resumeBim();
                }
            }
        });

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showFilterPanel();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated the fragment manager may already hold the fragment, and
        // reusing it here avoids adding a second copy on top.
        recordFragment = (PatrolRecordFragment) fm.findFragmentById(R.id.flyt_content);
        if (recordFragment == null) {
            recordFragment = PatrolRecordFragment.newInstance(this.projInfo, this.taskTime);
            fm.beginTransaction().add(R.id.flyt_content, recordFragment).commit();
        }
    }

    /**
     * The manager and panel are built only on the first call; every call, including the first,
     * reloads the filter data.
     */
    private void showFilterPanel() {
        if (filterPanel == null) {
            filterPanel = new FilterManager(ModuleType.PATROL);
            // Requires the root of activity_patrol_record to be a RelativeLayout, since the panel
            // is attached to that root.
            RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            FilterPanel filterLayout = new FilterPanel(this, llytRoot, ModuleType.PATROL);
            filterPanel.setFilterLayout(filterLayout);

            FilterConditionEvent.PatrolFilterParam filterParam = new FilterConditionEvent.PatrolFilterParam();
            // The base filter scopes the query to a project, with deptId set to "-1".
            filterParam.deptId = "-1";
            filterParam.isProj = true;
            filterPanel.setBaseParam(filterParam);

            GetPatrolFilterConditionJob filterJob = new GetPatrolFilterConditionJob(filterParam);
            filterPanel.setFilterJob(filterJob);

            filterPanel.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(Common.FilterParam filterArg, boolean isFiltered) {
                    // The third-button icon follows isFiltered, so clearing every condition puts
                    // the unfiltered icon back.
                    topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);

                    if (recordFragment != null) {
                        recordFragment.applyFilter(filterArg);
                    }
                }
            });
        }

        // Runs on every tap, so the condition list is fetched again each time the panel opens.
        filterPanel.loadFilterData();
    }

    /**
     * Set once in the static initializer below and shared by every collectPatrolRecord call.
     */
    private static JoinPoint.StaticPart recordJoinPoint;

    // Woven join point for the user-log aspect applied to collectPatrolRecord
    static {
        Factory factory = new Factory("PatrolRecordActivity.java", PatrolRecordActivity.class);
        recordJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.PatrolRecordActivity", "long:java.lang.String", "ppid:function", "", "void"), 122);
    }

    /**
     * Builds a join point from recordJoinPoint with ppid boxed as a Long, then passes it and both
     * arguments to PatrolGroup's logPatrolRecord.
     */
    private void collectPatrolRecord(long ppid, String action) {
        JoinPoint joinPoint = Factory.makeJP(recordJoinPoint, this, this, Conversions.longObject(ppid), action);
        PatrolGroup.aspectOf().logPatrolRecord(joinPoint, ppid, action);
    }
}
