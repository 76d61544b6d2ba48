/*
 * Shows a screen for choosing a reform process template. enter() starts it with a plain
 * startActivity, so no result code comes back to the caller, and it passes an
 * AddReformProcessParam as a serializable extra. initView sets up the top bar, recovers that
 * parameter into mAddParam and hands it to a ChooseReformProcessTypeFragment. If the parameter is
 * missing, the screen shows a toast and stays with only its top bar.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.fragment.ChooseReformProcessTypeFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 选择模板页面
 */
public class ChooseReformProcessTypeActivity extends MyLubanBaseActivity {
    private static final String KEY_ADDREFORMPROCESSPARAM = "ChooseReformProcessTypeActivity.processType";

    private TopBar mTopbar;
    /**
     * Holds the parameter from the launching intent; it stays null when the extra is absent, which
     * initView treats as an error.
     */
    private AddReformProcessActivity.AddReformProcessParam mAddParam;
    public static void enter(Activity activity, AddReformProcessActivity.AddReformProcessParam param) {
        Intent intent = new Intent(activity, ChooseReformProcessTypeActivity.class);
        intent.putExtra(KEY_ADDREFORMPROCESSPARAM, param);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_reform_processtype);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mTopbar = (TopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initView() {
        super.initView();

        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择流程模板", R.drawable.topbar_bg2);
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            mAddParam= (AddReformProcessActivity.AddReformProcessParam) intent.getSerializableExtra(KEY_ADDREFORMPROCESSPARAM);
        }

        // Returning here means no fragment is ever added, so the user sees only the top bar and
        // can only go back.
        if (mAddParam == null) {
            showToast("参数异常");
            return;
        }

        // Only adds a fragment when none is restored in the container, so recreation does not
        // stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            ChooseReformProcessTypeFragment fragment = ChooseReformProcessTypeFragment.newInstance(mAddParam);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
