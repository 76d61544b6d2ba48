/*
 * Hosts an OutPutFragment that is declared in the layout and found by id right after
 * setContentView. The fragment must exist before initView calls initFirstButton on it. The back
 * key always goes to the fragment's handleBack and is consumed, so this screen does not close
 * itself on back.
 */
package com.selroria.libboss.ui.activity;

import android.view.KeyEvent;

import com.selroria.libboss.R;
import com.selroria.libboss.ui.fragment.OutPutFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 子节点的产值节点，时间尺度的fragment包含在此处
 */

public class ChildOutputActivity extends MyLubanBaseActivity {
    private OutPutFragment outputFragment;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_child_output);
        outputFragment = (OutPutFragment) getSupportFragmentManager().findFragmentById(R.id.child_ouput_fragment);
    }

    @Override
    protected void initView() {
        outputFragment.initFirstButton();
    }

    public OutPutFragment getOutputFragment() {
        return outputFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            outputFragment.handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
