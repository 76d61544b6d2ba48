/*
 * Lets the user pick one person to hand a form task over to, then opens AddOpinionActivity with a
 * LocalProcessTransferParam. start packs the task id, serial number, department, page type and
 * node data into the intent. initView reads them, forces single choice and adds the current user
 * to the inherited filterContacts before the base view is built. The chosen contact is handled in
 * the overridden finishWithResult; onContactsChosen does nothing here. The submitted flag blocks a
 * second submission while one is in progress.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.session.UserSession;

import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.BaseChooseContactActivity;

import java.util.ArrayList;

/**
 * 选择转交人
 */
public class ChooseTransferPersonActivity extends BaseChooseContactActivity {

    public static void start(Activity activity, String formTaskId, String serialNum, String deptId, AddOpinionActivity.PageType pageType,
                             String nodeId, Integer nodeType) {
        Intent intent = new Intent(activity, ChooseTransferPersonActivity.class);
        intent.putExtra("ChooseTransferPersonActivity.formTaskId", formTaskId);
        intent.putExtra("ChooseTransferPersonActivity.serialNum", serialNum);
        intent.putExtra("ChooseTransferPersonActivity.deptId", deptId);
        intent.putExtra("ChooseTransferPersonActivity.pageType", pageType);
        // The node extras use unprefixed keys, which initView reads back exactly.
        intent.putExtra("node_id", nodeId);
        intent.putExtra("node_type", nodeType);
        activity.startActivity(intent);
    }

    private String formTaskId;
    private String serialNum;
    private AddOpinionActivity.PageType pageType;

    /**
     * Becomes true on the first finishWithResult call and is reset only when the selection was
     * empty.
     */
    boolean submitted = false;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            formTaskId = intent.getStringExtra("ChooseTransferPersonActivity.formTaskId");
            serialNum = intent.getStringExtra("ChooseTransferPersonActivity.serialNum");
            deptId = intent.getStringExtra("ChooseTransferPersonActivity.deptId");
            pageType = (AddOpinionActivity.PageType) intent.getSerializableExtra("ChooseTransferPersonActivity.pageType");
            nodeId = getIntent().getStringExtra("node_id");
            nodeType = getIntent().getIntExtra("node_type", 0);

            // singleChoice is set before super.initView, so the base picker starts in
            // single-choice mode.
            singleChoice = true;
        }
        setTitle("选择转交人");

        // Runs before super.initView, so the current user's entry is already in filterContacts
        // when the base class sets up the list.
        addSelfAsContact();
        super.initView();
    }

    private void addSelfAsContact() {
        ContactResponseResult.Contact contact = new ContactResponseResult.Contact(
                "",
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getRealName()
        );
        filterContacts.add(contact);
    }

    @Override
    public void onContactsChosen(ArrayList<ContactResponseResult.Contact> selectedContacts) {

    }

    @Override
    public void finishWithResult(ArrayList<ContactResponseResult.Contact> selectedContacts) {
        // A repeated tap while a submission is in progress is ignored.
        if (submitted) return;
        submitted = true;

        if (selectedContacts.isEmpty()) {
            showToast("请选择联系人");
            // allow submitting again once a contact has been chosen
            submitted = false;
            return;
        }

        // Single-choice mode leaves one contact, so only the first one is used.
        ContactResponseResult.Contact contact = selectedContacts.get(0);
        if (contact == null) return;
        StringBuilder contactBuilder = new StringBuilder();
        contactBuilder.append("转交给：");
        // The display name falls back to userName when realName is empty. For example, realName ""
        // and userName u1 give "转交给：u1".
        String name = !TextUtils.isEmpty(contact.realName) ? contact.realName : contact.userName;
        contactBuilder.append(name);

        ProcessEntity.LocalProcessTransferParam param = new ProcessEntity.LocalProcessTransferParam();
        param.formTaskId = formTaskId;
        param.serialNum = serialNum;
        param.toUser = contact.userName;
        // The sender is always the signed-in user, read from UserSession.
        param.fromUser = UserSession.getInstance().getUserName();
        param.transferDesc = contactBuilder.toString();

        // Unlike the carbon-copy flow, no contact list is passed to the opinion page.
        AddOpinionActivity.launch(this, 105, pageType, param, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Code 105 matches the launch in finishWithResult.
        switch (requestCode) {
            // 转交人
            case 105:
                finish();
                break;

            default:
                break;
        }
    }
}
