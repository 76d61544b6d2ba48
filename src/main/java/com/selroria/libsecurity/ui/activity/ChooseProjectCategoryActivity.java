/*
 * Shows a screen for choosing a project category, with a top bar whose back button finishes it and
 * a ChooseProjectCategoryFragment that does the selection. enter() starts it for a result and puts
 * the module type and online flag into namespaced extras. initView reads them and creates the
 * fragment. Unlike its sibling screens, this one inflates its layout inside bindView, so the views
 * it looks up in initView exist only after bindView has run.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.fragment.ChooseProjectCategoryFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 选择工程类别页面
 */
public class ChooseProjectCategoryActivity extends MyLubanBaseActivity {


    //  选择工程类型之后, 返回的 intent key
    public static final String RESULT_INTENT_PROJECT_CATEGORY = "ChooseInspectTypeActivity.projectCategory";

    /**
     * Extra keys carry the class name as a prefix, so they do not collide with other screens' keys
     * in the same intent.
     */
    private static final String KEY_MODULE_TYPE = "ChooseProjectCategoryActivity.moduleType";
    private static final String KEY_IS_ONLINE = "ChooseProjectCategoryActivity.isOnline";

    public static void enter(Activity activity, int request, String moduleType, boolean isOnline) {
        Intent intent = new Intent(activity, ChooseProjectCategoryActivity.class);
        intent.putExtra(KEY_MODULE_TYPE, moduleType);
        intent.putExtra(KEY_IS_ONLINE, isOnline);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Set after super.bindView; the topbar lookup in initView depends on this layout already
        // being inflated.
        setContentView(R.layout.activity_choose_project_category);
    }

    @Override
    protected void initView() {
        super.initView();

        TopBar topBar = (TopBar) findViewById(R.id.topbar_choose_project_category);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择工程类别", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(() -> finish());

        // 初始化
        String moduleType = "";
        // Defaults apply only when there is no intent; a present intent without the module extra
        // still turns moduleType into null.
        boolean isOnline = true;
        Intent intent = getIntent();
        if (intent != null) {
            moduleType = intent.getStringExtra(KEY_MODULE_TYPE);
            isOnline = intent.getBooleanExtra(KEY_IS_ONLINE, true);
        }

        // Skips adding when a restored fragment already fills the container, so a recreated
        // activity does not get a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            ChooseProjectCategoryFragment fragment = ChooseProjectCategoryFragment.newInstance(moduleType, isOnline);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
