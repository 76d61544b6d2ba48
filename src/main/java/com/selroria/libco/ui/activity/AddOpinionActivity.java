/*
 * Collects an opinion text and attachments for one workflow operation, runs the matching
 * background job, then reports the outcome to the caller. launch packs the page type, the
 * operation parameter and the chosen contacts into an Intent, and initView reads them back.
 * configurePage then picks the title, the hint, the busy message and the job for that page type.
 * The confirm click writes the text and attachments into the shared localParam and starts the job.
 * The event-bus handlers at the bottom dismiss the busy indicator, set AppConfig refresh markers,
 * return RESULT_OK and finish; on failure the page stays open.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.permission.AppConfig;
import org.ServiceLocator;
import app.util2.DensityUtils;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.job.ProcessBackJob;
import com.selroria.libco.job.ProcessCancelJob;
import com.selroria.libco.job.ProcessCcJob;
import com.selroria.libco.job.ProcessCommentJob;
import com.selroria.libco.job.ProcessSubmitJob;
import com.selroria.libco.job.ProcessTransferJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libmodulebridge.events.ProcessCommonEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;
import com.path.android.jobqueue.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description：流程操作意见页
 * </p>
 */
public class AddOpinionActivity extends MyLubanBaseActivity {
    private NestedScrollView scrollView;
    private TopBar topBar;
    private View divider;
    private TextView detailText;
    private LBAttachmentView attachmentView;
    private EditText descriptEdit;
    private TextView confirmText;
    private TextView limitText;

    /**
     * Set per page type in configurePage and shown while the job runs; it stays empty only if the
     * switch matches no case.
     */
    private String busyMessage = "";
    private PageType pageType;
    /**
     * The job is built from this object in configurePage, and the confirm click later writes
     * message and attachments into the same object before starting that job.
     */
    private ProcessCommonEvent.LocalBaseApprovalOperParam localParam;
    /**
     * Stays null for REFORM_COMMIT when the security service is unavailable; a null job makes the
     * confirm click do nothing.
     */
    private Job job;
    /**
     * Used only by the CC result handler, to turn the user names reported in leaveUserList into
     * real names.
     */
    private ArrayList<ContactResponseResult.Contact> selectedContacts = new ArrayList<>();

    /**
     * Each REFORM_ value shares its page setup with the plain value it pairs with; the two differ
     * only in which AppConfig markers the result handlers set.
     */
    public enum PageType {
        CC,
        SEND_BACK,
        REVOCATION,
        COMMIT,
        COMMENT,
        TRANSFER,
        REFORM_CC,
        SEND_REFORM_BACK,
        REFORM_REVOCATION,
        REFORM_COMMIT,
        REFORM_COMMENT,
        REFORM_TRANSFER,
    }

    /**
     * The extra keys must match those read in initView, and the parameter is read back with
     * getSerializableExtra, so its object must be Serializable; the caller learns of success
     * through RESULT_OK on requestCode.
     */
    public static void launch(Activity activity, int requestCode, PageType pageType, ProcessCommonEvent.LocalBaseApprovalOperParam param,
                              ArrayList<ContactResponseResult.Contact> copyToUser) {
        Intent intent = new Intent(activity, AddOpinionActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("local_param", param);
        intent.putParcelableArrayListExtra("selected_contact_list", copyToUser);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_add_opinion);
    }

    /**
     * Must return true, or the onEventMainThread handlers never receive the job results and the
     * busy indicator is never dismissed.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * configurePage and initListener use all of these views, so they have to be bound before
     * initView runs.
     */
    @Override
    protected void bindView() {
        super.bindView();
        topBar = (TopBar) findViewById(R.id.topbar_add_opinion);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_scroll);
        attachmentView = (LBAttachmentView) findViewById(R.id.lbav_add_opinion);
        descriptEdit = (EditText) findViewById(R.id.et_descript);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        limitText = (TextView) findViewById(R.id.tv_edit_limit);
        detailText = (TextView) findViewById(R.id.tv_add_opiniob_detail);
        divider = (View)findViewById(R.id.vw_divider);
    }

    @Override
    protected void initView() {
        super.initView();

        // A missing page_type extra leaves pageType null, and the switch in configurePage then
        // throws NullPointerException.
        pageType = (PageType) getIntent().getSerializableExtra("page_type");
        localParam = (ProcessCommonEvent.LocalBaseApprovalOperParam) getIntent().getSerializableExtra("local_param");
        ArrayList<ContactResponseResult.Contact> contacts = getIntent().getParcelableArrayListExtra("selected_contact_list");
        // Only a non-empty list replaces the contacts, so a missing or empty extra leaves
        // selectedContacts empty.
        if (contacts != null && !contacts.isEmpty()) {
            selectedContacts.clear();
            selectedContacts.addAll(contacts);
        }

        configurePage(pageType);
        initListener();
    }

    private void configurePage(PageType pageType) {
        // The afterTextChanged watcher repeats the same limit of 10000 as a literal, so both must
        // change together.
        int textLimit = 10000;

        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(textLimit)
        };
        descriptEdit.setFilters(filters);
        // Shows the starting count, for example "0/10000" for an empty field.
        limitText.setText(String.format("%s/%s", descriptEdit.getText().toString().length(), textLimit));
        String title = "";
        String opinionHint = "";
        String detailTextContent = "";

        // Each case casts localParam to the parameter type its job expects, so launching with a
        // parameter of the wrong subtype throws ClassCastException here.
        switch (pageType) {
            case CC:
            case REFORM_CC:
                ProcessEntity.LocalProcessCcParam ccParam = (ProcessEntity.LocalProcessCcParam) localParam;
                divider.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                // Uses the prepared copy-to description when there is one, otherwise the empty
                // detailTextContent.
                detailText.setText(!TextUtils.isEmpty(ccParam.copyToUsersDetail) ? ccParam.copyToUsersDetail: detailTextContent);
                title = "抄送意见";
                opinionHint = "请填写" + title + "（选填）";
                busyMessage = "正在抄送...";
                job = new ProcessCcJob(ccParam);
                break;
            case SEND_BACK:
            case SEND_REFORM_BACK:
                ProcessEntity.LocalProcessBackParam backParam = (ProcessEntity.LocalProcessBackParam) localParam;
                divider.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                String backTemp = "退回至：";
                // With a node name "B" the detail reads the send-back prefix followed by "B";
                // without one it is left empty.
                detailText.setText(!TextUtils.isEmpty(backParam.flowNodeName) ? backTemp + backParam.flowNodeName : detailTextContent);
                title = "退回意见";
                opinionHint = "请填写" + title + "（选填）";
                busyMessage = "正在退回...";
                job = new ProcessBackJob(backParam);
                break;
            case REVOCATION:
            case REFORM_REVOCATION:
                divider.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                title = "撤销原因";
                opinionHint = "请填写" + title + "（选填）";
                busyMessage = "正在撤销...";
                job = new ProcessCancelJob((ProcessEntity.LocalProcessCancelParam) localParam);
                break;
            case COMMIT:
            case REFORM_COMMIT:
                divider.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                title = "提交意见";
                opinionHint = "请填写" + title + "（选填）";
                busyMessage = "正在提交...";
                // The reform submit job comes from the security service and not from a local
                // class; when that service is null, job stays null.
                if (pageType == PageType.REFORM_COMMIT) {
                    ISecurityService service = ServiceLocator.getSecurityService();
                    if (null != service) job = service.getReformProcessSubmitJob(localParam);
                } else
                    job = new ProcessSubmitJob((ProcessEntity.ProcessSubmitLocalParam) localParam);
                break;
            case COMMENT:
            case REFORM_COMMENT:
                divider.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                title = "评论";
                // Comment pages alone mark the text as required in the hint, and
                // checkCommentNotEmpty enforces this.
                opinionHint = "请填写" + title + "（必填）";
                busyMessage = "正在提交...";
                job = new ProcessCommentJob((ProcessEntity.LocalProcessCommentParam) localParam);
                break;
            case TRANSFER:
            case REFORM_TRANSFER:
              ProcessEntity.LocalProcessTransferParam transferParam = (ProcessEntity.LocalProcessTransferParam) localParam;
                divider.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(!TextUtils.isEmpty(transferParam.transferDesc)? transferParam.transferDesc : detailTextContent);
                title = "转交意见";
                opinionHint = "请填写" + title + "（选填）";
                busyMessage = "正在转交...";
                job = new ProcessTransferJob(transferParam);
                break;
        }
        // Sets only the back icon, the title and the background; the two -1 arguments fill the
        // unused slots.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R.drawable.topbar_bg2);
        descriptEdit.setHint(opinionHint);
    }

    private void initListener() {
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment pages are blocked here when both text and attachments are empty, and no
                // job starts.
                if (checkCommentNotEmpty()) {
                    // An empty text leaves any existing localParam.message unchanged instead of
                    // clearing it, while attachments are always overwritten with the current list.
                    if (localParam != null) {
                        if (!TextUtils.isEmpty(descriptEdit.getText().toString()))
                            localParam.message = descriptEdit.getText().toString();
                        // 获取附件
                        localParam.attachments = (ArrayList) attachmentView.getAttachment();
                    }
                    if (job != null) startJobWithBusyIndicator(job, busyMessage);
                }
            }
        });
        // Posted, so it runs after the view is attached; the height is 30% of the screen height,
        // for example 2000 px becomes 600 px. New LinearLayout params replace the existing ones,
        // so any margins from the layout file are dropped.
        descriptEdit.post(new Runnable() {
            @Override
            public void run() {
                //屏幕高度的30%
                int screenHeight = DensityUtils.getScreenSize(AddOpinionActivity.this).second;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        screenHeight * 3 / 10);
                descriptEdit.setLayoutParams(params);
            }
        });
        descriptEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts the whole text on every change, for example 25 characters gives
                // "25/10000".
                limitText.setText(String.format("%s/%s", descriptEdit.getText().toString().length(), 10000));
            }
        });
        // Lets the edit box scroll its own text inside the outer NestedScrollView. While the text
        // can scroll, the parent is told not to intercept the touch, and ACTION_UP gives
        // interception back. Returning false keeps the EditText's own touch handling.
        descriptEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_descript) {
                    if (canScrollText(descriptEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        // The index follows the item order of the default dialog: take a photo,
                        // open the album, or pick a document.
                        switch (which) {
                            case 0:
                                attachmentView.takePhoto();
                                break;
                            case 1:
                                attachmentView.openAlbum();
                                break;
                            case 2:
                                attachmentView.openDocumentPicker();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onOpen(AttachmentItem item, int pos) {
                // Types 1, 2 and 4 each have their own viewer: the photo preview, the BIM service
                // for document sources, and the video preview. Every other type is opened by its
                // path.
                switch (item.type) {
                    case 1:
                        // The photo preview expects an index among previewable items, not among
                        // all attachments, hence getPositionInPhoto.
                        attachmentView.previewEditPhoto(getPositionInPhoto(attachmentView, pos));
                        break;
                    case 2:
                        Object source = item.source;
                        if (source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo fileInfo = (AddAttachBaseAdapter.BvDocInfo) source;
                            IBimService service = ServiceLocator.getBimService();
                            // If the BIM service is unavailable, tapping the item does nothing.
                            if (null != service) service.openDocInfo(fileInfo);
                        }
                        break;
                    case 4:
                        if(!TextUtils.isEmpty(item.path)){
                            PreviewVideoActivity.enter(AddOpinionActivity.this, item.path);
                        }else {
                            // A video item with an empty path shows an error toast instead of
                            // opening the preview.
                            AddOpinionActivity.this.showToast("视频文件异常");
                        }
                        break;
                    default:
                        attachmentView.openFile(item.path);
                        break;
                }
            }

            @Override
            public void onRemove(AttachmentItem item, int pos) {
                attachmentView.removeAttachment(pos);
            }

            @Override
            public void onRename(AttachmentItem item, int pos) {
                Object source = item.source;
                if (source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo fileInfo = (AddAttachBaseAdapter.BvDocInfo) source;
                    // Only document sources take the new name; other items keep the name only on
                    // the AttachmentItem itself.
                    fileInfo.filename = item.name;
                }
            }
        });
    }

    /**
     * Turns an index in the full attachment list into an index among the items the photo preview
     * shows. These are type 1 items, plus type 2 items whose document source has docType 8. It
     * counts them up to and including position and returns the last count. For example, types [2
     * with another docType, 1, 1] at position 2 give -1, 0, 1, so it returns 1. A position past
     * the list end skips the loop, and Math.max turns -1 into 0.
     */
    protected int getPositionInPhoto(LBAttachmentView attachmentView, int position) {
        int photoPos = -1;
        List<AttachmentItem> list = (List<AttachmentItem>) (List) attachmentView.getAttachment();
        for (int i = 0; i <= position && position < list.size(); i++) {
            if (((AttachmentItem) list.get(i)).type == 1) {
                photoPos++;
            } else if (((AttachmentItem) list.get(i)).type == 2
                    && ((AttachmentItem) list.get(i)).source instanceof AddAttachBaseAdapter.BvDocInfo
                    && ((AddAttachBaseAdapter.BvDocInfo) ((AttachmentItem) list.get(i)).source).docType == 8) {
                photoPos++;
            }
        }
        return Math.max(0, photoPos);
    }

    /**
     * 评论时判断评论内容和附件是否都为空
     */
    private boolean checkCommentNotEmpty() {
        // Other page types always pass; comment pages pass when either the text or the attachments
        // are non-empty.
        if (pageType == PageType.COMMENT || pageType == PageType.REFORM_COMMENT) {
            StringBuilder dialogMsg = new StringBuilder();
            int msgCount = 0;
            if (attachmentView.getAttachment().isEmpty() && TextUtils.isEmpty(descriptEdit.getText().toString())) {
                //评论和附件都为空
                dialogMsg.append("评论内容不能为空");
                msgCount++;
            }
            // The counter and StringBuilder allow a single dialog to carry several messages,
            // though only one check feeds them now.
            if (msgCount != 0) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(dialogMsg).show();
                dialog.setCanceledOnTouchOutside(true);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断EditText中的内容是否可以滚动，用于解决EditText和外层ScrollView的滑动冲突
     */
    public static boolean canScrollText(EditText edit) {
        // range is the laid-out text height minus the visible content height. For example, text
        // 800 high in a 500 view with paddings of 20 and 20 gives 800 - 460 = 340, and it is
        // scrollable when offset > 0 or offset < 339. Text shorter than the box gives a negative
        // range, and offset 0 then returns false.
        int offset = edit.getScrollY();
        int range = edit.getLayout().getHeight() - (edit.getHeight() - edit.getCompoundPaddingTop() -
                edit.getCompoundPaddingBottom());
        if (range == 0) return false;
        return offset > 0 || offset < range - 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through back() so the discard prompt also appears for the hardware key,
        // and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Only attachments trigger the discard prompt; text typed without attachments is dropped
        // without asking.
        if (null == attachmentView.getAttachment() || attachmentView.getAttachment().isEmpty()) {
            finish();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null).show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Adds markers 0, 1 and 2 to the process refresh set; markReformCommitted does the same for
     * the reform set.
     */
    private void markCommitted() {
        AppConfig.getInstance().processRefreshTypes.add(0);
        AppConfig.getInstance().processRefreshTypes.add(1);
        AppConfig.getInstance().processRefreshTypes.add(2);
    }

    private void markReformCommitted() {
        AppConfig.getInstance().reformRefreshTypes.add(0);
        AppConfig.getInstance().reformRefreshTypes.add(1);
        AppConfig.getInstance().reformRefreshTypes.add(2);
    }

    /**
     * The shared pattern for every result handler: dismiss the indicator first, then on success
     * set markers, RESULT_OK and finish. On failure a toast appears only when the error was not
     * already handled elsewhere, and the page stays open so the user can try again.
     */
    public void onEventMainThread(ProcessEntity.ProcessSubmitResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            showToast("提交成功");
            if (pageType == PageType.COMMIT)
                markCommitted();
            else if (pageType == PageType.REFORM_COMMIT)
                markReformCommitted();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    /**
     * Marker 3 alone is set, which flags only the comment operation, per the inline comments.
     */
    public void onEventMainThread(ProcessEntity.ProcessCommentResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            showToast("提交成功");
            if (pageType == PageType.COMMENT)
                AppConfig.getInstance().processRefreshTypes.add(3); //只标记流程“评论”操作
            else if (pageType == PageType.REFORM_COMMENT)
                AppConfig.getInstance().reformRefreshTypes.add(3); //只标记流程“评论”操作
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    /**
     * Revocation marks the same refresh types as submit, choosing the process or reform set by
     * page type.
     */
    public void onEventMainThread(ProcessEntity.ProcessCancelResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            showToast("撤销成功");
            if (pageType == PageType.REVOCATION)
                markCommitted();

            else if (pageType == PageType.REFORM_REVOCATION)
                markReformCommitted();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    /**
     * A CC success changes only the list-changed flag, not the refresh types. The page finishes
     * before the toast is built, since the toast does not depend on the page.
     */
    public void onEventMainThread(ProcessEntity.ProcessCcResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            if (pageType == PageType.CC) {
                AppConfig.getInstance().processListChanged = true;
            } else if (pageType == PageType.REFORM_CC) {
                AppConfig.getInstance().reformListChanged = true;
            }
            setResult(Activity.RESULT_OK);
            finish();
            // Matches the reported user names against the selected contacts' userName to list
            // their realName values. For example, contact (userName "a", realName "X") with
            // leaveUserList ["a"] gives "抄送成功,X;无法抄送，用户已离职". Names not among the selected contacts
            // are skipped.
            if (null != event.leaveUserList && !event.leaveUserList.isEmpty()) {
                ArrayList<String> leaveUsers = new ArrayList<>();
                for (ContactResponseResult.Contact contact : selectedContacts) {
                    if (event.leaveUserList.contains(contact.userName)) leaveUsers.add(contact.realName);
                }
                StringBuilder stringBuilder = new StringBuilder("抄送成功,");
                for (String user : leaveUsers) {
                    stringBuilder.append(user).append(";");
                }
                stringBuilder.append("无法抄送，用户已离职");
                Toast.makeText(this, stringBuilder, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "抄送成功", Toast.LENGTH_SHORT).show();
            }
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    public void onEventMainThread(ProcessEntity.ProcessTransferResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            showToast("转交成功");
            // Transfer sets both the refresh markers and the list-changed flag for its side,
            // process or reform.
            if (pageType == PageType.TRANSFER) {
                markCommitted();
                AppConfig.getInstance().processListChanged = true;

            } else if (pageType == PageType.REFORM_TRANSFER) {
                markReformCommitted();
                AppConfig.getInstance().reformListChanged = true;

            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    public void onEventMainThread(ProcessEntity.ProcessBackResult event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            showToast("退回成功");
            // Send-back sets the same markers and flag as transfer, again split by plain or reform
            // page type.
            if (pageType == PageType.SEND_BACK) {
                markCommitted();
                AppConfig.getInstance().processListChanged = true;
            } else if (pageType == PageType.SEND_REFORM_BACK) {
                markReformCommitted();
                AppConfig.getInstance().reformListChanged = true;
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the attachment view first so its camera, album and document pickers
        // receive their data. Request code 1 then scrolls to the bottom, and the scroll is posted
        // so it runs after the attachment list has updated.
        attachmentView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                }
            });
        }
    }

}
