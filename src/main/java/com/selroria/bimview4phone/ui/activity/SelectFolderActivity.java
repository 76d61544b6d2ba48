/*
 * Hosts a folder-choosing fragment for a department id, under a top bar with back and search
 * buttons. enter starts the activity with that id. initView creates the fragment only when none is
 * attached yet, and lets it push title changes into the bar. The bar's back button and the
 * hardware back key both go through back, which asks the fragment first and finishes only on its
 * say.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import app.permission.SearchType;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.ChooseUpDocFolderFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class SelectFolderActivity extends MyLubanBaseActivity {
    private ChooseUpDocFolderFragment folderFragment;

    public static void enter(Activity activity, String deptId) {
        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtra("SelectFolderActivity.deptId", deptId);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_choose_label);
    }

    @Override
    protected void initView() {
        TopBar topBar = (TopBar) getViewById(R.id.topbar_choose_label);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_search_selector, "上传目录", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(this::back);
        topBar.setOnThirdBtnClickListener(this::openSearch);

        String deptId = getIntent().getStringExtra("SelectFolderActivity.deptId");
        // A fragment that is already attached is reused, so a new one with the department id is
        // built only when none exists.
        folderFragment = (ChooseUpDocFolderFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (folderFragment == null) {
            folderFragment = ChooseUpDocFolderFragment.newInstanceWithDeptId(deptId);
            getSupportFragmentManager().beginTransaction().add(R.id.content, folderFragment).commit();
        }
        // This is set outside the null check so that new and reused fragments both report title
        // changes to the bar.
        folderFragment.setListener(topBar::setTitle);
    }

    private void openSearch() {
        Intent intent = new Intent(this, BVSearchActivity.class);
        intent.putExtra("TopBar.searchType", SearchType.SEARCH_FOLDER);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed, and back decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // A false result from the fragment keeps the activity open.
        if (folderFragment.handleBackPressed()) {
            finish();
        }
    }
}
