/*
 * Base activity whose UI setup calls setContentView, bindView and initView in that order.
 */
package com.selroria.mylubancommon.ui.activity;

import com.selroria.mobileui.activity.LbBaseActivity;

public class LubanActivity extends LbBaseActivity {

    public boolean isEdit = false;

    @Override
    protected void initUI() {
        setContentView();
        bindView();
        initView();

    }

    protected void setContentView() {
    }
}
