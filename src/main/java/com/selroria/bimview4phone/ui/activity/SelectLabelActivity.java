/*
 * Lets the user pick document tags for a project id, and passes any tags already selected into a
 * ChooseDocTagFragment. The bar's back button asks the fragment to finish with its result. The
 * create button first checks a permission, then opens the fragment's operation dialog. The
 * fragment reports edit-mode changes through onResult, which swaps the create button's drawable.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.permission.PermissionManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.DocTagEntity;
import com.selroria.bimview4phone.ui.fragment.ChooseDocTagFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.List;

public class SelectLabelActivity extends MyLubanBaseActivity implements ChooseDocTagFragment.OnTagsResultListener {
    private TopBar topBar;
    private ChooseDocTagFragment tagFragment;
    private int ppid;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_choose_label);
        topBar = (TopBar) getViewById(R.id.topbar_choose_label);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // If the extras are missing, ppid stays -1 and the tag list is null, and both go into the
        // fragment unchanged when it is first created.
        this.ppid = intent.getIntExtra("extra_ppid", -1);
        List<DocTagEntity.TagInfo> data = (List<DocTagEntity.TagInfo>) intent.getSerializableExtra("extra_select_tags");
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_create_co_selector2, "标签", R.drawable.topbar_bg2);
        FragmentManager fm = getSupportFragmentManager();
        tagFragment = (ChooseDocTagFragment) fm.findFragmentById(R.id.content);
        if (tagFragment == null) {
            tagFragment = ChooseDocTagFragment.newInstance(data, this.ppid);
            fm.beginTransaction().add(R.id.content, tagFragment).commit();
        }
        // Back does not call finish itself; it only asks the fragment to finish with its result.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                if (tagFragment != null) {
                    tagFragment.finishWithResult();
                }
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // Without the "管理标签" permission, the tap does nothing further.
                if (!PermissionManager.getInstance().checkPermission(SelectLabelActivity.this, "管理标签")) {
                    return;
                }
                if (tagFragment != null) {
                    tagFragment.showOperaDialog(1, "", "");
                }
            }
        });
    }

    @Override
    public void onResult(boolean editMode) {
        // When editMode is true, this restores the create drawable used in setBarConfig; when it
        // is false, it passes -1 instead.
        topBar.setThirdBtnUI(editMode ? R.drawable.topbar_create_co_selector2 : -1);
    }
}
