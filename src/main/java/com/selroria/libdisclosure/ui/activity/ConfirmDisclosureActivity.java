/*
 * Lets the user confirm a disclosure task by attaching at least one photo and an optional remark
 * of up to 300 characters, then submits both through a background job. start() launches the screen
 * for a result with the task id as an extra, and initView reads that id back and wires the top
 * bar, confirm button and remark field to the views that bindView assigned. A confirm tap
 * validates the attachments, logs the action, and hands a DisclosurePeoConfirmJob to the
 * busy-indicator runner. onEventMainThread receives the job's Result event, and on success it
 * returns RESULT_OK to the caller. Leaving through the top bar or the back key asks first when
 * photos would be lost.
 */
package com.selroria.libdisclosure.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosurePeoConfirmEvent;
import com.selroria.libdisclosure.job.DisclosurePeoConfirmJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.attachment.LBWebPhotoView;
import app.logging2.LogAspect;
import log.group.LogFunctionNames;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

/**
 * 确认交底页面
 */
public class ConfirmDisclosureActivity extends MyLubanBaseActivity {
    /**
     * The caller gets this screen's outcome in its own onActivityResult under request code 102;
     * RESULT_OK is set only after a successful confirmation.
     */
    public static void start(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ConfirmDisclosureActivity.class);
        intent.putExtra("task_id", taskId);
        activity.startActivityForResult(intent, 102);
    }

    private NestedScrollView scrollView;
    private TopBar topBar;
    private LBWebPhotoView photoView;
    private EditText remarkEdit;
    private TextView confirmBtn;
    private TextView limitText;
    private String taskId;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_confirm_disclosure);
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = findViewById(R.id.topbar_confirm_disclosure);
        scrollView = findViewById(R.id.nsv_scroll);
        photoView = findViewById(R.id.lbav_confirm_disclosure);
        remarkEdit = findViewById(R.id.et_descript);
        confirmBtn = findViewById(R.id.tv_confirm);
        limitText = findViewById(R.id.tv_edit_limit);
    }

    @Override
    protected void initView() {
        super.initView();
        // The id may be null when the screen is opened without start(); it is passed on to the job
        // unchanged.
        taskId = getIntent().getStringExtra("task_id");

        topBar.setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                -1,
                "确认交底",
                R.drawable.topbar_bg2
        );
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is logged or uploaded unless a photo is attached; validateAttachments
                // shows its own dialog on failure.
                if (!validateAttachments()) {
                    return;
                }

                collectAddLog(LogFunctionNames.joinGroup(LogFunctionNames.PageGroupName.DISCLOSURE_PAGE.getLabel(), LogFunctionNames.GroupName.DISCLOSURE.getLabel()), LogFunctionNames.FunctionName.DISCLOSURE_CONFIRM.getLabel());

                DisclosurePeoConfirmEvent.LocalRequestParam param = new DisclosurePeoConfirmEvent.LocalRequestParam();
                param.taskId = taskId;
                param.confirmRemark = remarkEdit.getText().toString();
                // The attachment list is taken at tap time, so photos added or removed before the
                // tap are all reflected in the request.
                param.attachments = (ArrayList) photoView.getAttachment();

                DisclosurePeoConfirmJob job = new DisclosurePeoConfirmJob(param);
                // The job runs behind a busy indicator, which onEventMainThread dismisses when the
                // Result event arrives.
                startJobWithBusyIndicator(job, "正在上传...");
            }
        });

        // The filter caps input at 300 characters, and the counter below shows the current length
        // against that cap, e.g. "42/300".
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        // Sets the counter once here so it is correct before the first edit; afterTextChanged
        // keeps it current afterwards.
        limitText.setText(String.format("%s/%s", remarkEdit.getText().toString().length(), 300));
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                limitText.setText(String.format("%s/%s", remarkEdit.getText().toString().length(), 300));
            }
        });
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Check if the EditText is vertical scrollable
                int id = v.getId();
                if (id == R.id.et_descript) {
                    // While the remark text can scroll, the enclosing scroll views are told not to
                    // steal the gesture, so the drag scrolls the text rather than the page.
                    if (isScrollable(remarkEdit)) {
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    }
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger hands touch interception back to the parents, so
                            // later drags outside the text scroll the page again.
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so cursor
                // placement and text scrolling still work.
                return false;
            }
        });
    }


    /**
     * Receives the Result event on the main thread, which the event bus delivers because
     * shouldRegisterEventBus returns true. On failure the screen stays open, so the user can retry
     * with the same inputs.
     */
    public void onEventMainThread(DisclosurePeoConfirmEvent.Result result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("确认成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(result.errMsg);
        }
    }

    /**
     * Collects each failed check into one message and counts the failures; with the single photo
     * check, the dialog appears only when no attachment has been added.
     */
    private boolean validateAttachments() {
        StringBuilder sb = new StringBuilder();
        int errorCount = 0;

        if (photoView.getAttachment().isEmpty()) {
            sb.append("请拍照上传签字后的交底文档");
            errorCount++;
        }

        if (errorCount == 0) {
            return true;
        }

        new AlertDialog.Builder(ConfirmDisclosureActivity.this)
                .setTitle("提示")
                .setMessage(sb)
                .show()
                .setCanceledOnTouchOutside(true)
        ;
        return false;
    }

    /**
     * This method is used to check if the EditText is vertical scrollable
     *
     * @param editText EditText to check for vertical scrolling
     * @return boolean True if EditText can be scrolled vertically
     * false if EditText can not be scrolled vertically
     */
    public static boolean isScrollable(EditText editText) {
        // Worked example: layout height 500 and view height 300 with 20 px total padding gives
        // extent 280 and difference 220, so scrollY 0 returns true (0 < 219). With a layout height
        // of 200 the difference is -80, and scrollY 0 returns false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void back() {
        // With no photos there is nothing to lose, so the screen closes at once; otherwise a
        // dialog asks the user to discard, and its cancel button only closes the dialog.
        if (photoView.getAttachment() == null || photoView.getAttachment().isEmpty()) {
            finish();
        } else {
            new AlertDialog.Builder(ConfirmDisclosureActivity.this)
                    .setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true)
            ;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key sends it through back(), so the discard prompt also guards the
        // hardware back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下的如果是BACK
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the photo view so it can pick up images returned from its own
        // picker or camera requests.
        photoView.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Posting defers the scroll to a later UI-thread turn, so it runs after the updated
            // photo content has had a chance to lay out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private static JoinPoint.StaticPart joinPoint;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ConfirmDisclosureActivity.java", ConfirmDisclosureActivity.class);
        // Builds the static join-point description of collectAddLog once, so that every
        // collectAddLog call can reuse it.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libdisclosure.ui.activity.ConfirmDisclosureActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 228);
    }

    private void collectAddLog(String functionGroup, String function) {
        // Each call wraps this activity and the two label arguments in a join point and passes it
        // to LogAspect, which records the operation.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, functionGroup, function);
        LogAspect.getInstance().logOperation(point, functionGroup, function);
    }

    static {
        // Runs during class initialisation, so joinPoint is set before any instance can call
        // collectAddLog.
        ajc$preClinit();
    }
}
