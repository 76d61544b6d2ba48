/*
 * Hosts the upload manager fragment under a top bar whose title shows the upload count, updated
 * through UploadCountListener. Back and the top-bar button first leave the fragment's edit mode,
 * and only a second press closes the screen.
 */
package com.selroria.bimview4phone.ui.activity;

import android.view.KeyEvent;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.FileManageBaseFragment;
import com.selroria.bimview4phone.ui.fragment.UploadManageFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 上传列表界面
 */
public class UploadListActivity extends MyLubanBaseActivity implements FileManageBaseFragment.UploadCountListener {
    private UploadManageFragment uploadManageFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_upload_list);
    }

    private TopBar topBar;
    @Override
    protected void bindView() {
        super.bindView();
        topBar = findViewById(R.id.topbar_upload_list);
    }

    @Override
    protected void initView() {
        super.initView();
        // The title starts at a count of 0 until the fragment reports through
        // onUploadCountChanged.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "上传列表(0)", R.drawable.topbar_bg1);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

            @Override
            public void onFirstBtnClick() {
                // The fragment field is assigned further down in initView, before any click can
                // arrive.
                if (uploadManageFragment.isEditMode()) {
                    uploadManageFragment.exitEditMode();
                } else {
                    finish();
                }
            }
        });

        // Reuses the fragment restored after recreation so no duplicate is added to the container.
        uploadManageFragment = (UploadManageFragment) getSupportFragmentManager().findFragmentById(R.id.fm_content);
        if (uploadManageFragment == null) {
            uploadManageFragment = UploadManageFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fm_content, uploadManageFragment).commitAllowingStateLoss();
        }
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && uploadManageFragment.isEditMode()) {
            uploadManageFragment.exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUploadCountChanged(int count) {
        // Called by the fragment whenever its count changes; the number is formatted in the
        // default locale.
        topBar.setTitle(String.format("上传列表(%d)", count));
    }
}
