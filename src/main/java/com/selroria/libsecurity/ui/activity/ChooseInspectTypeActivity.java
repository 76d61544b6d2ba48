/*
 * Shows a screen for choosing an inspection type, with a top bar whose back button closes it and a
 * ChooseInspectTypeFragment that holds the actual list. Callers start it through enter(), which
 * passes the module type and online flag as extras; initView reads them back and hands them to the
 * fragment. initView uses mTopbar, so bindView must have run before it.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.fragment.ChooseInspectTypeFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 选择检查类型页面
 */
public class ChooseInspectTypeActivity extends MyLubanBaseActivity {
    public static final int RESULT_CODE_SELECT_INSPECTTYPE = 201;
    public static final String RESULT_INTENT_INSPECTTYPE = "inspecttype";
    public static final String INTENT_KEY_ISONLINE = "ChooseInspectTypeActivity.isOnline";
    private static final String INTENT_KEY_MODULETYPE = "moduleType";

    private TopBar mTopbar;

    /**
     * Started for a result, so the caller receives the outcome under the given requestCode.
     */
    public static void enter(Activity activity, int requestCode, String moduleType, boolean isOnline) {
        Intent intent = new Intent(activity, ChooseInspectTypeActivity.class);
        intent.putExtra(INTENT_KEY_MODULETYPE, moduleType);
        intent.putExtra(INTENT_KEY_ISONLINE, isOnline);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_inspect_type);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mTopbar = (TopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initView() {
        super.initView();

        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择检查类型", R.drawable.topbar_bg2);
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        Intent intent = getIntent();
        // The fragment manager restores the fragment after the activity is recreated, so a new
        // fragment is only added when the container is empty; otherwise two would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            // With no intent the fragment gets "" and online true; if the intent exists but lacks
            // the module extra, getStringExtra yields null instead.
            ChooseInspectTypeFragment fragment = ChooseInspectTypeFragment.newInstance( this,
                    intent == null ? "" : intent.getStringExtra(INTENT_KEY_MODULETYPE),
                    intent == null ? true : intent.getBooleanExtra(INTENT_KEY_ISONLINE, true));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
