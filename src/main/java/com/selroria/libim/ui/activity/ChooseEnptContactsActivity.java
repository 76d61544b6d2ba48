/*
 * Shows the selectable enterprise directory, preselected with the intent's contacts and
 * enterprise. It returns the chosen list to the caller under the "result" extra. Unlike the base
 * screen, confirm stays enabled even with nothing selected, so an empty selection can be sent
 * back.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selroria.libim.ui.fragment.OrganizationChooseContactFragment;
import com.selroria.mylubancommon.events.OrganizationEvent;

import app.session.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可选择联系人的企业通讯录界面，选择结果通过 setResult 返回
 */
public class ChooseEnptContactsActivity extends BaseChooseEnptContactsActivity {
    private ArrayList<OrganizationEvent.OrganizationContact> initContactList;

    public static void start(Activity activity, ArrayList<OrganizationEvent.OrganizationContact> initContactList, Integer epid, String enterpriseName, int RequestCode) {
        Intent intent = new Intent(activity, ChooseEnptContactsActivity.class);

        intent.putExtra("initContactList", initContactList);
        intent.putExtra("epid", epid);
        intent.putExtra("enterpriseName", enterpriseName);
        // The caller gets the selection in onActivityResult, under the given request code.
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public void setSelectedContacts(List<OrganizationEvent.OrganizationContact> selectedUserList) {
        super.setSelectedContacts(selectedUserList);
        // 未选择联系人时也允许确认
        confirmButton.setEnabled(true);
    }

    @Override
    protected void initView() {
        super.initView();
        String enterpriseName = getIntent().getStringExtra("enterpriseName");
        if (TextUtils.isEmpty(enterpriseName)) {
            enterpriseName = UserSession.getInstance().getCurrentEnterpriseName();
        }

        topBar.setTitle(enterpriseName);
        setSelectedContacts(initContactList);

    }

    @Override
    protected void onConfirm(List<OrganizationEvent.OrganizationContact> contactList) {

        Intent intent = new Intent();

        // The list is the strip adapter's data list, passed as is. The cast makes putExtra take
        // the Serializable overload.
        intent.putExtra("result", (Serializable) contactList);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected OrganizationChooseContactFragment createContactFragment() {
        Intent intent = getIntent();
        // When no epid extra is present, the current session's enterprise id is used.
        Integer epid = intent.getIntExtra("epid", UserSession.getInstance().enterpriseId);

        initContactList = (ArrayList<OrganizationEvent.OrganizationContact>) intent.getSerializableExtra("initContactList");
        return OrganizationChooseContactFragment.newInstanceWithContacts(initContactList, epid);
    }
}
