/*
 * Shows a screen whose top bar title comes from an int extra keyed by this class's simple name
 * plus ".elementType": 1 gives the node-type title, and any other value or a missing extra (read
 * as -1) leaves the title empty. bindView sets the layout first, so initView can find the top bar.
 * The bar's back button closes the screen.
 */
package com.selroria.libboss.ui.activity;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 选择节点类型的activity
 */

public class BossElementListActivity extends MyLubanBaseActivity {
    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_boss_element_list);
    }

    @Override
    protected void initView() {
        super.initView();
        int type = getIntent().getIntExtra(BossElementListActivity.class.getSimpleName() + ".elementType", -1);
        String topbarTxt = "";
        getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 1:
                topbarTxt = "选择节点类型";
                break;
            default:
                break;
        }
        setupTopBar(topbarTxt);
    }

    private void setupTopBar(String text) {
        TopBar topbar = (TopBar) getViewById(R.id.topbar_boss_element);
        topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, text, R.drawable.topbar_bg2);
        topbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }
}
