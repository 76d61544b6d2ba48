/*
 * Offline settings screen with a back button and one toggle that reads and writes the
 * "offline_task_undispose_is_remind" boolean preference.
 */
package com.selroria.mine.ui.activity;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.util.AppPrefs;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mine.R;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class OfflineSettingActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private ToggleButton remindToggle;

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_offline_setting);
        topBar = findViewById(R.id.topbar);
        remindToggle = findViewById(R.id.toggle_btn);
    }

    @Override
    protected void initView() {
        super.initView();
        initTopbar();
        initRemindToggle();
    }

    private void initRemindToggle() {
        // Defaults to on when the preference was never written; the listener is attached after
        // setChecked, so setting the initial state does not write it back.
        boolean isRemind = AppPrefs.getBooleanValue("offline_task_undispose_is_remind", true);
        remindToggle.setChecked(isRemind);
        remindToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is stored at once; the screen has no separate save step.
                AppPrefs.putBooleanValue("offline_task_undispose_is_remind", isChecked);
            }
        });
    }

    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "离线设置", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                OfflineSettingActivity.this.finish();
            }
        });
    }
}
