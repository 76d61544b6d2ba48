/*
 * Shows the current company's organization list inside a frame container, under a top bar titled
 * with the enterprise name from the user session. The layout is set in bindView before the top bar
 * is looked up. initView adds an OrganizationListFragment only when the container is empty.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.ui.fragment.OrganizationListFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.session.UserSession;

/**
 * Description: 企业组织架构
 * <p/>
 */
public class OrganizationActivity extends MyLubanBaseActivity {
    private TopBar topBar;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, OrganizationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();

        // The content view must be set before findViewById, or the top bar lookup has no layout to
        // search.
        setContentView(R.layout.activity_organization);
        topBar = findViewById(R.id.topbar_organization);
    }

    @Override
    protected void initView() {
        super.initView();

        // The title is read from the session each time the view is set up, so it shows whichever
        // company is current.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                UserSession.getInstance().getCurrentCompanyInfo().enterpriseName, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // After a recreation the fragment manager has already restored the fragment, so this check
        // prevents a second copy being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.flyt_content) == null) {
            OrganizationListFragment fragment = OrganizationListFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flyt_content, fragment)
                    .commit();
        }
    }
}
