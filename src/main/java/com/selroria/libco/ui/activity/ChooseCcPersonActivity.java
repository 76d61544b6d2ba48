/*
 * Lets the user pick carbon-copy recipients for a form task and passes them on to
 * AddOpinionActivity. The static start method packs the task id, department id, page type and node
 * data into the intent, and initView copies them into fields. deptId, nodeId and nodeType are not
 * declared here, so they come from BaseChooseContactActivity. Once contacts are chosen,
 * onContactsChosen builds a LocalProcessCcParam and opens the opinion page with request code 100.
 * A RESULT_OK for that code closes this picker too.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.BaseChooseContactActivity;

import java.util.ArrayList;

/**
 * 选择抄送人
 *
 */
public class ChooseCcPersonActivity extends BaseChooseContactActivity {

    public static void start(Activity activity, String formTaskId, String deptId, AddOpinionActivity.PageType pageType,
                             String nodeId, Integer nodeType) {
        Intent intent = new Intent(activity, ChooseCcPersonActivity.class);
        intent.putExtra("ChooseCcPersonActivity.formTaskId", formTaskId);
        intent.putExtra("ChooseCcPersonActivity.deptId", deptId);
        intent.putExtra("ChooseCcPersonActivity.pageType", pageType);
        // The node extras use plain keys, unlike the prefixed ones above, and initView must read
        // them with exactly these keys.
        intent.putExtra("node_id", nodeId);
        intent.putExtra("node_type", nodeType);
        activity.startActivity(intent);
    }

    private String formTaskId;
    private AddOpinionActivity.PageType pageType;
    private ArrayList<ContactResponseResult.Contact> selectedContacts2 = new ArrayList<>();

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            formTaskId = intent.getStringExtra("ChooseCcPersonActivity.formTaskId");
            deptId = intent.getStringExtra("ChooseCcPersonActivity.deptId");
            pageType = (AddOpinionActivity.PageType) intent.getSerializableExtra("ChooseCcPersonActivity.pageType");
            nodeId = getIntent().getStringExtra("node_id");
            // When the node_type extra is missing or was passed as null, nodeType falls back to 0.
            nodeType = getIntent().getIntExtra("node_type", 0);
        }
        setTitle("选择抄送人");
        // The fields are filled before this call so they are already set when the base class
        // builds the contact picker.
        super.initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Code 100 matches the launch in onContactsChosen, so the picker closes only after the
        // opinion page reports success.
        switch (requestCode) {
            case 100:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onContactsChosen(ArrayList<ContactResponseResult.Contact> selectedContacts) {
        // An empty selection shows a toast and stays on the picker, so the opinion page is never
        // opened without recipients.
        if (selectedContacts.isEmpty()) {
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        selectedContacts2 = selectedContacts;

        ArrayList<String> contactNames = new ArrayList<>();
        StringBuilder ccContactBuilder = new StringBuilder();
        ccContactBuilder.append("抄送给：");
        // Display names and user names come from different fields. For realName values A and B the
        // detail text becomes "抄送给：A;B;", with a trailing semicolon, while copyToUsers holds the
        // two userName values.
        for (ContactResponseResult.Contact contact : selectedContacts) {
            ccContactBuilder.append(contact.realName);
            ccContactBuilder.append(";");
            contactNames.add(contact.userName);
        }

        ProcessEntity.LocalProcessCcParam param = new ProcessEntity.LocalProcessCcParam();
        param.formTaskId = formTaskId;
        param.copyToUsers = contactNames;
        param.copyToUsersDetail = ccContactBuilder.toString();
        AddOpinionActivity.launch(this, 100, pageType, param, selectedContacts2);
    }
}
