/*
 * Shared base for the progress photo forms. It inflates one layout, finds the project, location,
 * type, time, description and photo views, and wires the top bar and the date field. Data loading,
 * the title and the back rule are left to subclasses. initView calls initData last, so subclasses
 * can use every bound view. The hardware back key and the top bar back button both go through
 * pressBack.
 */
package com.selroria.libboss.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ContainLimitTextEditText;
import com.selroria.mylubancommon.ui.view.attachment.LBWebPhotoView;

import app.util.DateUtils;

public abstract class ProgressPhotoBaseActivity extends MyLubanBaseActivity implements DateSelectDialog.SelectListener {

    protected TopBar topBar;

    protected TextView projectText;
    protected EditText locationEdit;
    protected TextView typeText;
    protected TextView timeText;

    protected ContainLimitTextEditText descEdit;

    protected LBWebPhotoView photoView;

    /**
     * Stops a second date dialog from opening on repeated taps. It is cleared on click and set
     * again in onDismiss.
     */
    protected boolean dateDialogReady = true;

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_upload_progress_photo);

        topBar = (TopBar) getViewById(R.id.topbar_upload_progress_photo);

        projectText = (TextView) getViewById(R.id.tv_project);
        locationEdit = (EditText) getViewById(R.id.edt_location);
        typeText = (TextView) getViewById(R.id.tv_type);
        timeText = (TextView) getViewById(R.id.tv_time);

        descEdit = (ContainLimitTextEditText) getViewById(R.id.edt_desc);

        photoView = (LBWebPhotoView) getViewById(R.id.lbpv_upload_progress_photo);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                getTopBarTitle(), R.drawable.topbar_bg2);
        topBar.setTextBtnContent("完成");
        topBar.hideTopView();
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateDialogReady) {
                    dateDialogReady = false;
                    // The dialog opens at the date currently shown in timeText, parsed as
                    // yyyy-MM-dd.
                    new DateSelectDialog.Builder(getSupportFragmentManager())
                            .setShowType(DateSelectDialog.ShowType.DAY)
                            .setInit(true)
                            .setStartStamp(DateUtils.parseDate(timeText.getText().toString(), "yyyy-MM-dd"))
                            .setListener(ProgressPhotoBaseActivity.this)
                            .build();
                }
            }
        });

        initData();
    }

    protected abstract void initData();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // When a new intent reaches the running activity, only the project name is updated from
        // it.
        String projName = intent.getStringExtra("projName");
        projectText.setText(projName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the photo view after the base class handles it.
        photoView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    public void onDismiss() {
        dateDialogReady = true;
    }

    /**
     * Finishes only when the subclass's isBackBlocked returns false. Otherwise the back press is
     * consumed and nothing happens here.
     */
    protected void pressBack() {
        if (!isBackBlocked()) {
            finish();
        }
    }

    protected abstract boolean isBackBlocked();

    protected abstract String getTopBarTitle();

}
