/*
 * Edits an existing progress photo record, using the base screen's fields for project, location,
 * node, date, description and attachments. initData fills those views and an edit parameter from
 * the "initArg" intent extra, and listeners keep the parameter up to date as the user types, picks
 * a date or selects a node. Before back or save, syncAttachments rebuilds the edit attachments
 * from the photo view, and hasChanges compares them with the original result. Save runs
 * UpdateProgressPhotoJob only when validation passes and something changed. Its result, delivered
 * through the event bus, closes the screen and sets refresh flags in AppConfig.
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

import app.permission.AppConfig;
import app.util.DateUtils;
import org.ServiceLocator;

import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.UpdateProgressPhotoJob;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑进度图片的实现类，用来做初始状态和当前状态的id比较
 */

public class EditProgressPhotoActivity extends ProgressPhotoBaseActivity {

    /**
     * The unchanged record from the intent, used as the baseline for hasChanges.
     */
    private GetProgressPhotoInfoEvent.ReponseResult originalResult;
    /**
     * Holds the current values that are sent with the update job.
     */
    private ProgressEntity.UpdateProgressPhotoLocalParam editParam;
    /**
     * Keyed by attachmentId, so that syncAttachments can rebuild existing attachments from the
     * source id stored on each photo view item.
     */
    private HashMap<String, GetProgressPhotoInfoEvent.AttachmentParam> attachmentMap = new HashMap<>();//原始影音附件信息

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected String getTopBarTitle() {
        return "编辑进度照片";
    }

    @Override
    protected boolean isBackBlocked() {
        // Sync first, so that attachments added or removed in the photo view count toward the
        // comparison.
        syncAttachments();
        // The same comparison as hasChanges: project, location, node, date, description and attachments.
        if (!hasChanges()) {
            return false;
        }
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
        // Returning true keeps the screen open while the dialog decides.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        originalResult = (GetProgressPhotoInfoEvent.ReponseResult) getIntent()
                .getSerializableExtra("initArg");
        if (null == originalResult) {
            showToast("初始化数据失败");
            finish();
        }
        editParam = new ProgressEntity.UpdateProgressPhotoLocalParam();
    }

    @Override
    protected void initData() {
        GetProgressPhotoInfoEvent.ReponseResult result = (GetProgressPhotoInfoEvent.ReponseResult) getIntent().getSerializableExtra("initArg");
        if (null == result) {
            return;
        }
        editParam.progressId = getIntent().getStringExtra("progressId");
        editParam.deptId = getIntent().getStringExtra("deptId");
        // Project, department and progress id are set once here. Only onNewIntent changes ppid
        // later.
        editParam.ppid = result.ppid;
        //数据初始化
        projectText.setText(result.projName);
        projectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null) {
                    bimService.showBimMessage(1, 5, editParam.deptId, null);
                }
            }
        });
        // Null location and description are turned into empty strings before they are copied into
        // editParam, so the text fields and later string comparisons start from non-null values.
        if (result.location == null) {
            result.location = "";
        }
        editParam.location = result.location;
        locationEdit.setText(result.location);
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                editParam.location = s.toString();
            }
        });

        editParam.nodeId = result.nodeId;
        typeText.setText(result.nodeName);
        typeText.setTextColor(Color.parseColor("#333333"));

        editParam.photoDate = result.photoDate;
        timeText.setText(DateUtils.formatDateOrTime(result.photoDate, false));

        if (result.photoDesc == null) {
            result.photoDesc = "";
        }
        editParam.photoDesc = result.photoDesc;
        descEdit.setText(result.photoDesc);
        descEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                editParam.photoDesc = s.toString();
            }
        });

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SelectNodeActivity.start(EditProgressPhotoActivity.this, editParam.deptId);
            }
        });

        // Existing attachments get a null path and carry their attachmentId in source.
        // syncAttachments relies on that null path to tell them apart from newly added local
        // files.
        List<AttachmentItem> list = new ArrayList<>();
        for (GetProgressPhotoInfoEvent.AttachmentParam item : result.attachments) {
            AttachmentItem i = new AttachmentItem();
            i.path = null;
            i.thumbPath = null;
            i.name = item.fileName;
            i.size = item.fileSize;
            i.type = 1;
            i.source = item.attachmentId;
            ((List) list).add(i);
            attachmentMap.put(item.attachmentId, item);
            editParam.attachments.add(new ProgressEntity.AttachmentEditParam(item));
        }
        photoView.setAttachmentInfoList((List) list);

        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                // If nothing differs from the original, saving just closes the screen without
                // uploading.
                if (validateInput()) {
                    syncAttachments();
                    if (hasChanges()) {
                        startJobWithBusyIndicator(new UpdateProgressPhotoJob(editParam), "正在上传...");
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The long extra is narrowed to int. A missing extra gives 0, which validateInput rejects
        // with the select-a-project message.
        editParam.ppid = (int) intent.getLongExtra("ppid", 0);
    }

    @Override
    public void onDateSelectComplete(final WheelMainFragment.DateType type, final String result,
                                     final long startDateTime, final long endDateTime) {
        // A future date is rejected, and the previous date is kept.
        if (startDateTime > System.currentTimeMillis()) {
            showToast("不能选择今天之后的时间");
            return;
        }
        editParam.photoDate = startDateTime;
        timeText.setText(DateUtils.formatDateOrTime(startDateTime, false));
    }

    private boolean validateInput() {
        if (editParam == null || TextUtils.isEmpty(editParam.deptId)) {
            showToast("参数异常");
            return false;
        }
        if (editParam.ppid == 0) {
            showToast("请先选择一个工程");
            return false;
        }
        // Location, node and at least one attachment are required, but the description may be
        // empty.
        if (TextUtils.isEmpty(editParam.location) ||
                TextUtils.isEmpty(editParam.nodeId) || photoView.getAttachment() == null || photoView.getAttachment()
                .isEmpty()) {
            showToast("必填内容与附件不能为空");
            return false;
        }
        return true;
    }

    private boolean hasChanges() {
        if (originalResult.ppid != editParam.ppid || !originalResult.location.equals(editParam.location)
                || !originalResult.nodeId.equals(editParam.nodeId)
                || originalResult.photoDate != editParam.photoDate || !originalResult.photoDesc.equals(editParam
                .photoDesc)
                || attachmentsChanged()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean attachmentsChanged() {
        // Attachments are compared by position. Any edited entry with a local file path counts as
        // a change, as does a different file name at the same index. For example, with two
        // originals and the second replaced by a new photo, the counts match but the local path at
        // index 1 gives true.
        if (originalResult.attachments.size() != editParam.attachments.size()) {
            return true;
        } else {
            for (int i = 0; i < originalResult.attachments.size(); i++) {
                GetProgressPhotoInfoEvent.AttachmentParam originalAttachment = originalResult.attachments.get(i);
                ProgressEntity.AttachmentEditParam editedAttachment = editParam.attachments.get(i);
                if (!TextUtils.isEmpty(editedAttachment.localFilePath) || !editedAttachment.fileName.equals(originalAttachment.fileName)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void syncAttachments() {
        // The list is rebuilt from scratch each time, so repeated calls from back and save do not
        // pile up duplicates.
        editParam.attachments.clear();
        for (AttachmentItem item : photoView.getAttachment()) {
            if (item.path == null) {
                ProgressEntity.AttachmentEditParam editAttachment = new ProgressEntity.AttachmentEditParam(attachmentMap.get(item
                        .source));
                // The view's current name overrides the stored one, so a renamed existing
                // attachment is seen as a change.
                editAttachment.fileName = item.name;
                editParam.attachments.add(editAttachment);
            } else {
                editParam.attachments.add(new ProgressEntity.AttachmentEditParam(item));
            }
        }
    }

    public void onEventMainThread(ProgressEntity.UpdateProgressPhotoResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("编辑成功");
            finish();
            // The flags are still set after finish(), because finish() does not end this method.
            AppConfig.getInstance().needRefreshProgressList = true;
            AppConfig.getInstance().needRefreshPhotoList = true;
            AppConfig.getInstance().needRefreshPhotoDetail = true;
            AppConfig.getInstance().needRefreshPhotoStats = true;
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 carries the chosen node under "select_node". Its name and type id
        // replace the current node.
        if (resultCode == 101 && data != null) {
            NodeEvent.Node node = (NodeEvent.Node) data.getSerializableExtra("select_node");
            typeText.setText(node.nodeTypeName);
            editParam.nodeId = node.nodeTypeId;
        }
    }
}
