/*
 * Lets the user pick enterprise contacts to add to an existing IM group. start packs the
 * preselected members, group id, enterprise id and title into the intent. createContactFragment
 * reads them back, and the base initView runs it before this class's initView shows the
 * preselected list. onConfirm drops entries that are not enabled, joinGroup turns the rest into
 * user-info entries for JoinGroupJob, and the JoinGroupResult event sends the updated members as
 * JSON to the "IMMembersUpdated" module and closes the screen.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.libim.job.JoinGroupJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.UpdatedIMMember;
import com.selroria.libim.ui.fragment.OrganizationChooseContactFragment;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.mylubancommon.events.OrganizationEvent;
import com.selroria.mylubancommon.router.service.IRNService;

import org.ServiceLocator;
import app.session.UserSession;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AddIMGroupMemberActivity extends BaseChooseEnptContactsActivity {

    private ArrayList<OrganizationEvent.OrganizationContact> initContactList;

    public static void start(Activity activity, ArrayList<OrganizationEvent.OrganizationContact> initContactList, String groupId,
            Integer epid, String enterpriseName) {
        Intent intent = new Intent(activity, AddIMGroupMemberActivity.class);

        // Goes in as a Serializable extra and is read back with getSerializableExtra in
        // createContactFragment.
        intent.putExtra("initContactList", initContactList);
        intent.putExtra("groupId", groupId);
        intent.putExtra("epid", epid);
        intent.putExtra("enterpriseName", enterpriseName);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Falls back to the session's enterprise name when the extra is absent or empty, replacing
        // the title the base initView set.
        String enterpriseName = getIntent().getStringExtra("enterpriseName");
        if (TextUtils.isEmpty(enterpriseName)) {
            enterpriseName = UserSession.getInstance().getCurrentEnterpriseName();
        }
        topBar.setTitle(enterpriseName);
        // A null list is shown as empty, which leaves the confirm button disabled.
        setSelectedContacts(initContactList);
    }

    @Override
    protected void onConfirm(List<OrganizationEvent.OrganizationContact> contactList) {
        if (contactList == null) {
            return;
        }

        // Not-enabled contacts are the fixed entries that the base strip refuses to remove. If
        // every selected contact is one of them, nothing new would be added. Example: 3 fixed and
        // 0 new gives 3 == 3, so the toast is shown.
        List<OrganizationEvent.OrganizationContact> disableContactList = new ArrayList<>();
        for (OrganizationEvent.OrganizationContact contact : contactList) {
            if (!contact.enable) {
                disableContactList.add(contact);
            }
        }
        if (disableContactList.size() == contactList.size()) {
            showToast("请选择要添加的成员");
            return;
        }

        // 去除不可添加成员
        contactList.removeAll(disableContactList);

        joinGroup(contactList);
    }

    @Override
    protected OrganizationChooseContactFragment createContactFragment() {
        Intent intent = getIntent();
        // When no epid extra is present, the current session's enterprise id is used.
        Integer epid = intent.getIntExtra("epid", UserSession.getInstance().enterpriseId);
        // Unchecked cast. It yields null when the extra is absent; the fragment and
        // setSelectedContacts both receive that null.
        initContactList = (ArrayList<OrganizationEvent.OrganizationContact>) intent.getSerializableExtra("initContactList");
        return OrganizationChooseContactFragment.newInstanceWithContacts(initContactList, epid);
    }

    // ==================================== 发起添加群成员请求 ====================================
    private void joinGroup(List<OrganizationEvent.OrganizationContact> contactList) {
        if (CollectionUtils.isEmpty(contactList)) {
            return;
        }

        // The group id comes straight from the start intent. Each chosen contact becomes one
        // NativeToRNUserInfo carrying only the user name, real name and portrait uuid.
        String groupId = getIntent().getStringExtra("groupId");
        IMEntity.JoinGroupParam param = new IMEntity.JoinGroupParam();
        param.groupId = groupId;
        param.userList = new ArrayList<>();
        // 联系人转换为NativeToRNUserInfo
        for (OrganizationEvent.OrganizationContact contact : contactList) {
            IMEvent.NativeToRNUserInfo userInfo = new IMEvent.NativeToRNUserInfo();
            userInfo.userName = contact.userName;
            userInfo.realName = contact.realName;
            userInfo.portraitUuid = contact.portraitUuid;
            param.userList.add(userInfo);
        }
        // The outcome comes back as an IMEntity.JoinGroupResult event, handled on the main thread
        // below.
        startJobWithBusyIndicator(new JoinGroupJob(param), "正在添加群成员...");
    }


    /**
     * The busy indicator is dismissed on every outcome. On success, the toast, the JSON hand-off
     * and finish run only when an RN service is available; otherwise the screen stays open with no
     * message.
     */
    public void onEventMainThread(IMEntity.JoinGroupResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            IRNService service = ServiceLocator.getRNService();
            if (null != service) {

                showToast("添加成功");
                // Gson serialises the success flag and the joined users' info into the JSON string
                // given to the "IMMembersUpdated" module.
                UpdatedIMMember data = new UpdatedIMMember(true, result.userInfos);
                service.openModule("IMMembersUpdated", new Gson().toJson(data));
                finish();
            }
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }
}
