/*
 * Shows the cached consumption types in a two-column grid under a back-only top bar. Tapping a
 * type opens AddConsumptionActivity for that type with the project and department this screen was
 * given, then closes this screen. When a project was passed, the tap is also reported through
 * collectLog. launch packs the project info and department id under the two private keys and
 * bindView reads them back, so the screen should be started through launch. bindView must run
 * before initView, because initView attaches listeners to the top bar and adapter that bindView
 * creates.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.adapter3.ConsumptionTypeAdapter;
import app.datacache.ConsumptionAttrCache;
import app.permission.ChatConstants;
import app.userlog.ConsumptionLogGroup;

public class ChooseConsumptionTypeActivity extends MyLubanBaseActivity {

    /**
     * Only launch and bindView use these extra keys; if either string changes, the arguments are
     * lost between them.
     */
    private static final String keyConsumptionInitArg = "ChooseConsumptionTypeActivity.consumptionInitArg";
    private static final String keyDeptId = "ChooseConsumptionTypeActivity.consumption_dept_id";

    // Static join point of collectLog for the user log aspect
    private static org.aspectj.lang.JoinPoint.StaticPart collectLogJoinPoint = null;

    static {
        // Runs once when the class loads, so the join point exists before any collectLog call can
        // need it.
        initJoinPoints();
    }

    private TopBar topBar;
    private ProjInfo projInfo;
    private String deptId;

    private RecyclerView recyclerView;
    private ConsumptionTypeAdapter adapter;

    /**
     * Builds the static description of collectLog (declaring class, parameter types and names,
     * return type) that makeJP later pairs with the live arguments. These signature strings have
     * to be changed whenever collectLog's parameters change.
     */
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ChooseConsumptionTypeActivity.java", ChooseConsumptionTypeActivity.class);
        collectLogJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.ChooseConsumptionTypeActivity",
                        "long:java.lang.String:int", "ppid:function:extra", "", "void"), 84);
    }

    /**
     * A null projInfo is allowed: the screen still works, but the choice is not reported.
     */
    public static void launch(Context ctx, ProjInfo projInfo, String deptId) {
        Intent intent = new Intent(ctx, ChooseConsumptionTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(keyConsumptionInitArg, projInfo);
        bundle.putString(keyDeptId, deptId);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_choose_consumption_type);

        projInfo = (ProjInfo) getIntent().getSerializableExtra(keyConsumptionInitArg);
        deptId = getIntent().getStringExtra(keyDeptId);

        topBar = getViewById(R.id.topbar_choose_consumption_type);
        recyclerView = getViewById(R.id.rv_choose_consumption_type);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter shows whatever the shared consumptionTypes cache holds when the screen is
        // built.
        adapter = new ConsumptionTypeAdapter(R.layout.listitem_choose_consumption_type, ConsumptionAttrCache.getInstance().consumptionTypes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择新增类型", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        adapter.setOnItemClickListener(new listener.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Finishing after the start means Back from the add screen skips this chooser.
                AddConsumptionActivity.start(ChooseConsumptionTypeActivity.this, ((ConsumptionEntity.ConsumptionType) adapter.getItem(position)).type, projInfo, deptId);
                finish();

                // 用户事件上报
                if (projInfo != null) {
                    // intValue keeps only the low 32 bits of ppid, and that value then widens to
                    // collectLog's long parameter.
                    collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.TYPE_CHOOSE_CONSUMPTION.getValue(), ((ConsumptionEntity.ConsumptionType) adapter.getItem(position)).type);
                }
            }

        });
    }

    /**
     * Boxes the primitive arguments through Conversions and builds a JoinPoint with this activity
     * as both this and target. It hands the join point and the raw values to the consumption log
     * group.
     */
    private void collectLog(long nPpid, String function, int extra) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(collectLogJoinPoint, this, this, new Object[]{org.aspectj.runtime.internal.Conversions.longObject(nPpid), function, org.aspectj.runtime.internal.Conversions.intObject(extra)});
        ConsumptionLogGroup.getInstance().logConsumptionWithExtra(joinPoint,
                nPpid, function, extra);
    }
}
