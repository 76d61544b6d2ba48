/*
 * Lets a user post an update on a collaboration: text, photo and video attachments, an optional
 * voice recording and, for problem-rectify items, a new rectify status. bindView reads the
 * collaboration id and starting status from the intent. initView wires the top bar, the attachment
 * picker and the recorder. The commit button runs submitComment, which checks the text, builds the
 * request and starts an AddUpdateJob. The CoCommentResult event comes back through
 * onEventMainThread and either returns a result to the caller or shows an error. The nested
 * RectifyStatusLoader first fetches the rectify status list on its own event bus, and only then
 * opens this screen.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddUpdateEvent;
import com.selroria.bimview4phone.jobs.AddUpdateJob;
import com.selroria.bimview4phone.jobs.GetRectifyStatusJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.RecordView;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.path.android.jobqueue.CancelResult;

import de.greenrobot.event.EventBus;

import app.datacache.TroubleLibrary;
import app.util2.FileUtils;
import app.userlog.CollaborationLogger;
import core.AppContext;
import app.permission.ChatConstants;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import recorder.RecordResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AddUpdateActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private EditText contentEdit;
    private ImageButton commitButton;
    private LinearLayout rectifyStatusLayout;
    private TextView rectifyStatusText;
    private View rectifyDivider;

    private LBAttachmentView attachmentView;
    private RecordView recordView;


    /**
     * Holds the latest recording reported by recordView's listener; it stays null until the
     * recorder reports one.
     */
    private RecordResult speech;

    private String coid;
    private boolean isProblemRectify;
    /**
     * Key of the chosen rectify status, or -1 when there is none or the name had no matching key.
     */
    private int currentStatus = -1;
    /**
     * Key at open time, so the success handler can tell whether the user changed the status.
     */
    private int initialStatus = -1;
    private String rectifyStatusName;


    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        isEdit = true;
        setContentView(R.layout.activity_add_update);
        topBar = (TopBar) getViewById(R.id.topbar_add_update);
        contentEdit = (EditText) getViewById(R.id.edt_add_update_content);
        commitButton = (ImageButton) getViewById(R.id.cbtn_add_update_commit).findViewById(R.id.ibtn_self);
        recordView = (RecordView) getViewById(R.id.rv_add_update);
        rectifyStatusLayout = (LinearLayout) getViewById(R.id.llyt_rectify_status);
        rectifyStatusText = (TextView) getViewById(R.id.tv_rectify_status);
        rectifyDivider = (View)getViewById(R.id.divider_rectify_status);
        attachmentView = (LBAttachmentView) getViewById(R.id.lbpv_add_update);


        // These extra keys must match the ones RectifyStatusLoader puts on the intent it starts.
        coid = getIntent().getStringExtra("CollaborationFragment.coid");
        isProblemRectify = getIntent().getBooleanExtra("AddUpdateActivity.isProblemRectify", false);
        rectifyStatusName = getIntent().getStringExtra("AddUpdateActivity.rectifyStatus");
        // The status arrives as a display name and is turned into its numeric key through the
        // cached status list.
        currentStatus = getRectifyStatusKey(rectifyStatusName);
        initialStatus = currentStatus;
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "添加更新", R.drawable.topbar_bg2);

        if (isProblemRectify) {
            rectifyStatusLayout.setVisibility(View.VISIBLE);
            rectifyDivider.setVisibility(View.VISIBLE);
            rectifyStatusText.setText(rectifyStatusName);
            // Tapping the status opens a picker; the chosen item comes back through
            // onActivityResult.
            rectifyStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElementListActivity.startElementList(AddUpdateActivity.this, 5);
                }
            });
        }
        rectifyStatusLayout.setVisibility(isProblemRectify ? View.VISIBLE : View.GONE);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectLog reads the attachment list after submitComment has started the job, so
                // it records whether the submitted post carried any attachment.
                submitComment();
                collectLog(ChatConstants.ApproveAction.COMMENT_CO.getValue(), !attachmentView.getAttachment().isEmpty());
            }

        });
        recordView.setOnRecordEntityChangedListener(new RecordView.OnRecordEntityChangedListener() {
            @Override
            public void onEntityChanged(RecordResult entity) {
                speech = entity;
            }
        });
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                // The option index from the default dialog is routed to onAddOption.
                attachmentView.showDefaultItemDialog((dialog, which) -> onAddOption(dialog, which));
            }

            @Override
            public void onRemove(AttachmentItem attachment, int position) {
                attachmentView.removeAttachment(position);
            }

            @Override
            public void onRename(AttachmentItem attachment, int position) {

            }

            @Override
            public void onOpen(AttachmentItem attachment, int position) {
                // Only attachments of type 1 and 4 open a preview; other types are ignored here.
                switch (attachment.type) {
                    case 1:
                        // previewEditPhoto takes an index among photo-like items rather than the
                        // position in the mixed attachment list, so the position is converted
                        // first.
                        attachmentView.previewEditPhoto(getPhotoPosition(position));
                        break;
                    case 4:
                        attachmentView.previewVideo(attachment);
                        break;
                }
            }

            private void onAddOption(DialogInterface dialog, int which) {
                // Indexes follow the order of the default dialog's options: 0 takes a photo with
                // the camera, 1 opens the album and 2 opens the media chooser.
                switch (which) {
                    case 0:
                        attachmentView.requestCameraAndTakePhoto();
                        break;
                    case 1:
                        attachmentView.openAlbum();
                        break;
                    case 2:
                        attachmentView.openMediaChooser();
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recordView != null) {
            // Stops playback of the recorded voice clip when the screen leaves the foreground.
            recordView.pausePlayback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The attachment view gets every result first, including ones with null data, so its
        // camera and album flows can finish before the null check below returns.
        attachmentView.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                // The picker returns a DynamicItem under "choose_result": its name is shown and
                // its string key is parsed into currentStatus.
                Common.DynamicItem selectDynItem = (Common.DynamicItem) data.getSerializableExtra("choose_result");
                rectifyStatusText.setText(selectDynItem.name);
                currentStatus = Integer.parseInt(selectDynItem.key);
                break;
        }
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    /**
     * Looks up the name in TroubleLibrary's cached rectifyStatuses and returns the first matching
     * key as an int. It returns -1 when the cache or the name is null, or when nothing matches.
     */
    private int getRectifyStatusKey(String name) {
        if (TroubleLibrary.getInstance().rectifyStatuses == null || name == null) {
            return -1;
        }
        for (Common.DynamicItem dynItem : TroubleLibrary.getInstance().rectifyStatuses) {
            if (dynItem.name.equals(name)) {
                return Integer.parseInt(dynItem.key);
            }
        }
        return -1;
    }

    /**
     * The reverse of getRectifyStatusKey. The int key is compared as a string, so 3 matches an
     * item whose key is "3". It returns null for -1, a missing cache, or no match.
     */
    private String getRectifyStatusName(int key) {
        if (TroubleLibrary.getInstance().rectifyStatuses == null || key == -1) {
            return null;
        }
        for (Common.DynamicItem dynItem : TroubleLibrary.getInstance().rectifyStatuses) {
            if (dynItem.key.equals(key + "")) {
                return dynItem.name;
            }
        }
        return null;
    }

    /**
     * Builds an AddUpdateEvent.CoCommentArg and hands it to an AddUpdateJob under a busy
     * indicator. The button is disabled first so a second tap cannot send the post twice. It is
     * enabled again on a validation failure, when the indicator is cancelled, or in the failure
     * branch of the result handler.
     */
    private void submitComment() {
        commitButton.setEnabled(false);
        AddUpdateEvent.CoCommentArg arg = new AddUpdateEvent.CoCommentArg();
        arg.coid = this.coid;
        arg.comment = contentEdit.getText().toString().trim();

        //检查字数是否为空或者是否超过500字
        if (arg.comment.isEmpty()) {
            commitButton.setEnabled(true);
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.prompt_title))
                    .setMessage("描述不能为空")
                    .setPositiveButton("确定", null).show().setCanceledOnTouchOutside(true);
            return;
        } else if (arg.comment.trim().length() > 500) {
            commitButton.setEnabled(true);
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.prompt_title))
                    .setMessage("描述不能超过500个字")
                    .setPositiveButton("确定", null).show().setCanceledOnTouchOutside(true);
            return;
        }
        // The status is set on the request only when a key is known, so a non-rectify update sends
        // no status value from here.
        if (currentStatus != -1) {
            arg.status = currentStatus;
        }

        CreateCollaborationEvent.AttachmenFile files = new CreateCollaborationEvent.AttachmenFile();
        List<CreateCollaborationEvent.Photo> photoList = new ArrayList<>();
        List<CreateCollaborationEvent.Video> videoList = new ArrayList<>();
        // Attachments of type 1 become Photo entries, with the suffix taken from the file path.
        // Type 4 become Video entries that keep their thumbnail path. Items of any other type are
        // left out of the request.
        for (AttachmentItem attachment : attachmentView.getAttachment()) {
            if (attachment.type == 1) {
                CreateCollaborationEvent.Photo photo = new CreateCollaborationEvent.Photo();
                photo.localPath = attachment.path;
                photo.suffix = FileUtils.getSuffix(photo.localPath);
                photo.fileName = attachment.name;
                photoList.add(photo);
            } else if (attachment.type == 4) {
                CreateCollaborationEvent.Video video = new CreateCollaborationEvent.Video();
                video.localPath = attachment.path;
                video.fileName = attachment.name;
                video.thumbPath = attachment.thumbPath;
                videoList.add(video);
            }
        }
        files.photos = photoList;
        files.videos = videoList;
        CreateCollaborationEvent.Speech info = new CreateCollaborationEvent.Speech();
        // With no recording, files.speech is null. With a recording, a Speech is always attached,
        // but its path and duration are filled only when the recording has a path; the duration is
        // cut down to an int.
        if (speech != null) {
            if (speech.path != null) {
                info.localPath = speech.path;
                info.duration = (int) speech.duration;
            }
        } else {
            info = null;
        }
        files.speech = info;
        arg.files = files;

        AddUpdateJob job = new AddUpdateJob(arg);
        startJobWithBusyIndicator(job, "正在提交...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                commitButton.setEnabled(true);
            }
        });
    }

    /**
     * Handles the job's result on the main thread. On success it returns result code 11 to the
     * caller. The reload flag is 1 only when the status differs from the one the screen opened
     * with, and the status name is added when a key is set. On failure it shows a dialog unless
     * the job already handled the error, then enables the button again.
     */
    public void onEventMainThread(final AddUpdateEvent.CoCommentResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            int sendBcFlag = 0;
            if (currentStatus != initialStatus) {
                sendBcFlag = 1;
            }
            Intent intent = new Intent();
            intent.putExtra("CollaborationDetailActivity.reloadCoDetailOrRefreshCoList", sendBcFlag);

            if (currentStatus != -1) {
                String rectifyStatusName = getRectifyStatusName(currentStatus);
                intent.putExtra("CollaborationDetailActivity.problemRectifyStatus", rectifyStatusName);
            }
            setResult(11, intent);
            AddUpdateActivity.this.finish();
        } else {
            if (!result.isExceptionHandled) {
                // Error code 1005 gets its own dialog that cannot be cancelled. The server message
                // is used if present, otherwise a fixed text. Confirming broadcasts the
                // collaboration id so the list can refresh, then closes this screen.
                if (result.errCode == 1005) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(AddUpdateActivity.this)
                            .setTitle(getResources().getString(R.string.prompt_title));
                    if (result.errMsg == null || result.errMsg.isEmpty()) {
                        dialog.setMessage("当前协作不存在或已删除");
                    } else {
                        dialog.setMessage(result.errMsg);
                    }
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //通知更新协作列表
                            Intent intent = new Intent();
                            intent.setAction("CollaborationFragment.broadcast_action");
                            intent.putExtra("CollaborationFragment.broadcast_coid", coid);
                            sendBroadcast(intent);
                            AddUpdateActivity.this.finish();
                        }
                    }).setCancelable(false).show();
                } else {
                    // Any other unhandled error offers a retry, which runs the whole submitComment
                    // again, validation included.
                    new AlertDialog.Builder(AddUpdateActivity.this)
                            .setTitle(getResources().getString(R.string.prompt_title))
                            .setMessage(result.errMsg)
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitComment();
                                }
                            })
                            .setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
                }
            }
            commitButton.setEnabled(true);
        }
    }

    /**
     * 获取整改状态后打开添加更新界面
     */
    public static void openRectifyStatus(LbBaseActivity baseActivity, String coid, String status) {
        // The loader is not kept anywhere here; while the job runs, its private event bus holds
        // the registration that delivers the result.
        RectifyStatusLoader rectifyStatusRuquest = new RectifyStatusLoader(baseActivity, coid, status);
        rectifyStatusRuquest.requestRectifyStatus();
    }

    /**
     * Fetches the rectify status list before AddUpdateActivity opens, so getRectifyStatusKey can
     * resolve names there. Each loader uses its own EventBus, so only the job it started delivers
     * a result to it. The dialogs set holds the error dialogs that are still showing.
     */
    public static class RectifyStatusLoader {
        private LbBaseActivity activity;
        private Set<Dialog> dialogs;
        protected EventBus eventBus;
        private String coid;
        private String status;

        public RectifyStatusLoader(LbBaseActivity activity, String coid, String status) {
            this.activity = activity;
            dialogs = new HashSet<>();
            eventBus = EventBus.builder().build();
            this.coid = coid;
            this.status = status;
        }

        /**
         * Registers on the private bus before the job is queued, so a fast result is not lost. A
         * retry calls this method again, which is why the result handler unregisters first;
         * greenrobot EventBus throws when the same subscriber registers twice.
         */
        public void requestRectifyStatus() {
            eventBus.register(this);
            final String tag = UUID.randomUUID().toString();
            AddUpdateEvent.RectifyStatusArg arg = new AddUpdateEvent.RectifyStatusArg();
            arg.isRefresh = false;
            GetRectifyStatusJob job = new GetRectifyStatusJob(arg);
            job.setEventBus(eventBus);
            AppContext.getJobManager().addJob(job);
            activity.showBusyIndicator("正在获取...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the busy indicator asks the job manager to cancel jobs under this
                    // request's tag, and unregisters the loader only once cancellation has
                    // finished.
                    AppContext.cancelJobsByTag(AppContext.getJobManager(), tag, new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {
                            eventBus.unregister(RectifyStatusLoader.this);
                        }
                    });
                }
            });
        }

        /**
         * Dismisses the indicator and unregisters before branching, so both a success and a later
         * retry start from a clean subscription. On success it starts AddUpdateActivity for result
         * 11, passing the status name through unchanged.
         */
        public void onEventMainThread(final AddUpdateEvent.RectifyStatusResult result) {
            activity.dismissBusyIndicator();
            eventBus.unregister(this);
            if (result.isSucc) {
                Intent intent = new Intent(activity, AddUpdateActivity.class);
                intent.putExtra("CollaborationFragment.coid", coid);
                intent.putExtra("AddUpdateActivity.isProblemRectify", true);
                intent.putExtra("AddUpdateActivity.rectifyStatus", status);
                activity.startActivityForResult(intent, 11);
            } else if (!result.isExceptionHandled) {
                AlertDialog problemListDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage(result.errMsg).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestRectifyStatus();
                        dialogs.remove(dialog);
                    }
                }).setNegativeButton("取消", null).create();
                problemListDialog.setCanceledOnTouchOutside(true);
                problemListDialog.show();
                dialogs.add(problemListDialog);
                // Removes the dialog from the set when it is dismissed by any route. The retry
                // button's own remove makes this a no-op in that case.
                problemListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AlertDialog temp = (AlertDialog) dialogInterface;
                        if (dialogs.contains(temp))
                            dialogs.remove(temp);
                    }
                });
            }
        }
    }

    /**
     * Counts the attachments from index 0 up to and including itemPos that are type 1, or type 2
     * whose BvDocInfo source has docType 8. It returns that count minus one, floored at 0. For
     * example, with types [4, 1, 1] and itemPos 2 the count reaches 2, so it returns 1. When
     * itemPos is past the end of the list, the loop never runs and the result is 0.
     */
    private int getPhotoPosition(int itemPos) {
        int position = -1;
        List<AttachmentItem> attachmentList = (List<AttachmentItem>) (List) attachmentView.getAttachment();
        for (int i = 0; i <= itemPos && itemPos < attachmentList.size(); i++) {
            if (((AttachmentItem) attachmentList.get(i)).type == 1) {
                position++;
            } else if (((AttachmentItem) attachmentList.get(i)).type == 2
                    && ((AddAttachBaseAdapter.BvDocInfo) ((AttachmentItem) attachmentList.get(i)).source).docType == 8) {
                position++;
            }
        }
        return Math.max(0, position);
    }

    /**
     * 埋点
     *
     * @param hasPic 提交时是否包含附件
     */
    private void collectLog(String function, boolean hasPic) {
        // Builds a runtime join point from the static part with this object as both this and
        // target. It boxes the flag, then passes the join point and the raw arguments to the
        // CollaborationLogger aspect instance.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, function, Conversions.booleanObject(hasPic));
        CollaborationLogger.aspectOf().onCollectLog(joinPoint, function, hasPic);
    }

    private static JoinPoint.StaticPart collectLogJoinPoint;

    static {
        // The static part must exist before collectLog first runs, so it is created when the class
        // is loaded.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AddUpdateActivity.java", AddUpdateActivity.class);
        // The signature describes collectLog itself: its name, owning class, parameter types and
        // names, and void return.
        collectLogJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.AddUpdateActivity",
                        "java.lang.String:boolean", "function:hasPic", "", "void"),
                448);
    }
}
