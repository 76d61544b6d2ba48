/*
 * Hosts MineAttentionDeptFragment under a top bar. start() puts a load flag and a list of
 * departments into the intent, and initContent reads them back and passes them to the fragment.
 */
package com.selroria.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.mine.R;
import com.selroria.mine.ui.fragment.MineAttentionDeptFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 我关注的项目界面
 *
 */
public class MineAttentionDeptActivity extends MyLubanBaseActivity {

    private TopBar topBar;

    public static void start(Activity activity, boolean isNeedLoad, List<DeptsEvent.AttentionDepartment> mineAttentionDepts) {
        Intent intent = new Intent(activity, MineAttentionDeptActivity.class);
        intent.putExtra("MineAttentionDeptActivity.isNeedLoad", isNeedLoad);
        // The list is cast to Serializable, so a List type that is not serializable would throw
        // ClassCastException here.
        intent.putExtra("MineAttentionDeptActivity.mineAttentionDepts", (Serializable) mineAttentionDepts);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_libmine_mineattention_dept);
    }

    @Override
    protected void bindView() {
        super.bindView();

        topBar = (TopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "我关注的项目", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(this::finish);

        initContent();

    }

    private void initContent() {
        Intent intent = getIntent();
        // The flag defaults to true when the extra is missing.
        boolean isNeedLoad = intent.getBooleanExtra("MineAttentionDeptActivity.isNeedLoad", true);
        List<DeptsEvent.AttentionDepartment> mineAttentionDepts = (List<DeptsEvent.AttentionDepartment>) intent.getSerializableExtra("MineAttentionDeptActivity.mineAttentionDepts");

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of adding a second one.
        if (fm.findFragmentById(R.id.content) == null) {
            MineAttentionDeptFragment fragment = MineAttentionDeptFragment.newInstance(isNeedLoad, mineAttentionDepts, "");
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
