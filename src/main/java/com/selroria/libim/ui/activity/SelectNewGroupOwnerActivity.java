/*
 * Lets the user pick one member as the new owner of a group. The members and group id come in
 * through launch. The adapter is made non-checkable, so a tap opens a confirm dialog instead of
 * toggling a mark. Confirming builds a TransferGroupParam with both the admin change and the new
 * owner, then runs a TransferGroupAdminJob behind a busy indicator. On success, onEventMainThread
 * forwards result.groupOwner as JSON to the IMGroupOwnerUpdated RN module when that service
 * exists, then closes.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.libim.R;
import com.selroria.libim.job.TransferGroupAdminJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.IMGroupOwner;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.mylubancommon.router.service.IRNService;

import app.ui.adapter.MemberListAdapter;
import org.ServiceLocator;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择新群主页面
 * <p/>
 */
public class SelectNewGroupOwnerActivity extends BaseSelectMemberActivity {
    protected List<OrganizationEntity.FrequentContact> groupMembers; // 群组成员联系人
    /**
     * Read from the intent in initView and used later by transferOwnership, so initView must have
     * run before any confirmation.
     */
    private String groupId;

    public static void launch(Activity activity, ArrayList<OrganizationEntity.FrequentContact> groupMembers,
                              String groupId) {
        Intent intent = new Intent(activity, SelectNewGroupOwnerActivity.class);
        intent.putParcelableArrayListExtra("groupMember", groupMembers);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择新群主", R.drawable.topbar_bg2);

        // Without check marks, each tap goes straight to confirmNewOwner rather than building a
        // selection.
        memberAdapter.setCheckable(false);
        memberAdapter.setOnContactCheckListener(new MemberListAdapter.OnContactCheckListener() {
            @Override
            public void onContactChecked(final OrganizationEntity.FrequentContact contact) {
                confirmNewOwner(contact);
            }
        });

        Intent intent = getIntent();
        // A missing intent means no group or members, so the screen closes and setup stops.
        if (intent == null) {
            finish();
            return;
        }
        groupId = intent.getStringExtra("groupId");

        groupMembers = intent.getParcelableArrayListExtra("groupMember");
        // A null or empty member list closes the screen before setContacts.
        if (CollectionUtils.isEmpty(groupMembers)) {
            finish();
            return;
        }
        setContacts(groupMembers);
    }

    /** 确认是否转让群主 */
    private void confirmNewOwner(final OrganizationEntity.FrequentContact contact) {
        // The real name is preferred and the user name is the fallback. If contact is null, name
        // stays empty and the message reads "确认选择为新群主?".
        String name = "";
        if (null != contact.contact) {
            name = !TextUtils.isEmpty(contact.contact.realName) ? contact.contact.realName : contact.contact.userName;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("提示")
                .setMessage("确认选择" +  name + "为新群主?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                transferOwnership(contact);
                            }
                        })
                .show().setCanceledOnTouchOutside(true);
    }

    private void transferOwnership(OrganizationEntity.FrequentContact item) {
        IMEntity.TransferGroupParam transferGenerParam = new IMEntity.TransferGroupParam();

        // The admin half of the request pairs the stored groupId with the chosen user's id as
        // adminId.
        IMEntity.TransferGroupAdmin groupAdmin = new IMEntity.TransferGroupAdmin();
        groupAdmin.groupId = groupId;
        groupAdmin.adminId = item.userId;
        transferGenerParam.groupAdmin = groupAdmin;

        // The owner gets a null user name when the contact details are missing.
        IMGroupOwner iMGroupOwner = new IMGroupOwner(item.userId, item.contact != null ? item.contact.userName : null);
        transferGenerParam.groupOwner = iMGroupOwner;


        TransferGroupAdminJob transferGroupAdminJob = new TransferGroupAdminJob(transferGenerParam);
        startJobWithBusyIndicator(transferGroupAdminJob, "正在群转让...");
    }

    public void onEventMainThread(IMEntity.TransferGroupAdminResult result) {
        // The busy indicator from transferOwnership is cleared for both outcomes.
        dismissBusyIndicator();
        if (result.isSucc) {
            IRNService service = ServiceLocator.getRNService();
            if (service != null) {
                Gson gson = new Gson();
                // The owner sent onward comes from the job result, not from the locally built
                // IMGroupOwner.
                String paramResult = gson.toJson(result.groupOwner);
                service.openModule("IMGroupOwnerUpdated", paramResult);
            }

            // On success the screen closes even when no RN service was found.
            finish();
        }  else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }
}
