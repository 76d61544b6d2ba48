/*
 * Hosts a CompGroupFragment for choosing a related component group, passing it the ppid from the
 * intent (0 when absent), under a top bar whose back button closes the screen.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.CompGroupFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 选择关联构件组
 */
public class ChooseCompGroupActivity extends MyLubanBaseActivity {
    /**
     * Started with startActivity, so no result comes back to the caller.
     */
    public static void enterWithPpid(Activity activity, int ppid) {
        Intent intent = new Intent(activity, ChooseCompGroupActivity.class);
        intent.putExtra("ChooseCompGroupActivity.ppid", ppid);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_choose_comp_group);
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) == null) {
            CompGroupFragment fragment = CompGroupFragment.newInstance(getIntent().getIntExtra("ChooseCompGroupActivity.ppid", 0));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setupTopBar();
    }

    private void setupTopBar() {
        TopBar topBar = findViewById(R.id.topbar_choose_comp_group);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择关联构件组", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(this::finish);
    }
}
