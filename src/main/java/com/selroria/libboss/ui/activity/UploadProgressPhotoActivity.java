/*
 * Uploads progress photos for one department and project. It collects location, description, date,
 * node type and attachments into one UploadProgressPhotoLocalParam and sends it with
 * UploadProgressPhotoJob. Text watchers copy each edit into that param, and the date picker
 * callback sets photoDate. The node type comes either from the first node returned by GetNodeJob
 * or from SelectNodeActivity through onActivityResult. The top-bar text button validates the input
 * and then starts the upload; on success the screen finishes and raises several AppConfig refresh
 * flags.
 */
package com.selroria.libboss.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.cache3.NodeCache;
import app.util.DateUtils;
import app.permission.AppConfig;
import org.ServiceLocator;

import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetNodeJob;
import com.selroria.libboss.job.UploadProgressPhotoJob;
import com.selroria.libmodulebridge.module.service.IBimService;

import java.util.ArrayList;

/**
 * 上传进度照片
 *
 */
public class UploadProgressPhotoActivity extends ProgressPhotoBaseActivity {
    /**
     * Single mutable request object created in bindView. Every later step reads or writes its
     * fields, so bindView must run before initData and the handlers.
     */
    private ProgressEntity.UploadProgressPhotoLocalParam uploadParam;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected String getTopBarTitle() {
        return "上传进度照片";
    }

    @Override
    protected boolean isBackBlocked() {
        // Unsaved input means any location, description or attachment. In that case a confirm
        // dialog is shown, and returning true stops the default back handling.
        if (!TextUtils.isEmpty(uploadParam.location) || !TextUtils.isEmpty(uploadParam.photoDesc) ||
                photoView.getAttachment() != null && !photoView.getAttachment().isEmpty()) {

            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show().setCanceledOnTouchOutside(true);

            return true;
        }
        return false;
    }

    @Override
    protected void bindView() {
        super.bindView();
        uploadParam = new ProgressEntity.UploadProgressPhotoLocalParam();
        uploadParam.deptId = getIntent().getStringExtra("deptId");
        // ppid arrives as a long and is narrowed to int; a missing extra gives 0, which
        // isInputValid treats as no project chosen.
        uploadParam.ppid = (int) getIntent().getLongExtra("ppid", 0);
        projectText.setText(getIntent().getStringExtra("projName"));
    }

    @Override
    protected void initData() {
        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                if (isInputValid()) {
                    // Attachments are copied only at send time, after validation, because no
                    // listener tracks the photo view.
                    uploadParam.attachments = (ArrayList) photoView.getAttachment();
                    startJobWithBusyIndicator(new UploadProgressPhotoJob(uploadParam), "正在上传...");
                }
            }
        });

        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                uploadParam.location = s.toString();
            }
        });

        descEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                uploadParam.photoDesc = s.toString();
            }
        });

        projectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IBimService bimService = ServiceLocator.getBimService();
                // The BIM service may be absent, in which case the tap does nothing.
                if (null != bimService) {
                    bimService.showBimMessage(1, 4, uploadParam.deptId, null);
                }
            }
        });

        // Defaults the photo date to the start of today; onDateSelectComplete may replace it.
        uploadParam.photoDate = DateUtils.todayStartMillis();

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the node picker; the pick comes back through onActivityResult with result
                // code 101.
                SelectNodeActivity.start(UploadProgressPhotoActivity.this, uploadParam.deptId);
            }
        });

        timeText.setText(DateUtils.formatDateOrTime(uploadParam.photoDate, false));

        // Loads the node list only to fill in a default type, which the GetNodeResult handler
        // below applies.
        startJob(new GetNodeJob(
                new NodeEvent.ReqGetNodeParam(uploadParam.deptId)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        // Only ppid is refreshed from a new intent; deptId and the project name keep their first
        // values.
        uploadParam.ppid = (int) intent.getLongExtra("ppid", 0);
    }

    @Override
    public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDateMillis, long endDateMillis) {
        // Any start time later than now is refused, and the previous date and label are kept.
        if (startDateMillis > System.currentTimeMillis()) {
            showToast("不能选择今天之后的时间");
            return;
        }

        uploadParam.photoDate = startDateMillis;
        timeText.setText(DateUtils.formatDateOrTime(startDateMillis, false));
    }

    private boolean isInputValid() {
        // Checks run in order: department id, then project id (0 means none), then the required
        // location, node type and at least one attachment. The description is optional.
        if (uploadParam == null || TextUtils.isEmpty(uploadParam.deptId)) {
            showToast("参数异常");
            return false;
        } else if (uploadParam.ppid == 0) {
            showToast("请先选择一个工程");
            return false;
        } else if (TextUtils.isEmpty(uploadParam.location)
                || TextUtils.isEmpty(uploadParam.nodeId)
                || photoView.getAttachment() == null || photoView.getAttachment().isEmpty()) {
            showToast("必填内容与附件不能为空");
            return false;
        }
        return true;
    }

    public void onEventMainThread(ProgressEntity.UploadProgressPhotoResult result) {
        dismissBusyIndicator();
        // Success closes the screen and raises four AppConfig refresh flags. A failure shows its
        // message only when no one has handled it already.
        if (result.isSucc) {
            showToast("上传成功");
            finish();
            AppConfig.getInstance().refreshProgressHome = true;
            AppConfig.getInstance().refreshProgressList = true;
            AppConfig.getInstance().refreshPhotoList = true;
            AppConfig.getInstance().refreshPhotoStats = true;
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    public void onEventMainThread(NodeEvent.GetNodeResult result) {
        // Takes the first node as the default type. A user selection made earlier is kept
        // if this result arrives later.
        if (result.isSucc && !result.nodeList.isEmpty() && TextUtils.isEmpty(uploadParam.nodeId)) {
            typeText.setText(result.nodeList.get(0).nodeTypeName);
            // Uses the same text colour as a manual pick in onActivityResult.
            typeText.setTextColor(Color.parseColor("#333333"));
            uploadParam.nodeId = result.nodeList.get(0).nodeTypeId;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, or a missing intent, leaves the current type unchanged.
        if (resultCode == 101 && data != null) {
            NodeEvent.Node selectNode = (NodeEvent.Node) data.getSerializableExtra("select_node");
            typeText.setText(selectNode.nodeTypeName);
            typeText.setTextColor(Color.parseColor("#333333"));
            uploadParam.nodeId = selectNode.nodeTypeId;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared NodeCache singleton when this screen is destroyed.
        NodeCache.getInstance().clearNodes();
    }
}
