/*
 * Lets the user tick group members and remove them from a group. The member list arrives as a
 * parcelable extra. The topBar, memberAdapter and setContacts come from the base select-member
 * activity. Each tap toggles the contact's check flag, keeps selectedContacts in step with it, and
 * updates the top bar text button with the count. Pressing that button builds a LeaveGroupParam
 * from the groupId extra and the selected users, then runs a LeaveGroupJob. The result handler
 * toasts the outcome and, when the RN service exists, sends the updated members as JSON to the
 * IMMembersUpdated module.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.job.LeaveGroupJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.jobparam.UpdatedIMMember;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.mylubancommon.router.service.IRNService;

import app.ui.adapter.MemberListAdapter;
import org.ServiceLocator;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description: 群成员--移除群成员
 * <p/>
 */
public class RemoveMemberActivity extends BaseSelectMemberActivity {

    /**
     * Filled from the intent in initView; an empty or missing list closes the screen.
     */
    private List<OrganizationEntity.FrequentContact> groupMembers; // 群组成员联系人
    /**
     * Created in the constructor so it exists before any tap. It keeps the order in which members
     * were ticked.
     */
    private List<OrganizationEntity.FrequentContact> selectedContacts; // 选中的联系人

    public static void launch(Activity activity, ArrayList<OrganizationEntity.FrequentContact> groupMembers,
                              String groupId) {
        Intent intent = new Intent(activity, RemoveMemberActivity.class);
        // The "groupMember" and "groupId" keys must match the reads in initView and in the button
        // handler.
        intent.putParcelableArrayListExtra("groupMember", groupMembers);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    public RemoveMemberActivity() {
        selectedContacts = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择群组成员", R.drawable.topbar_bg2);
        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                //删除群成员
                IMEntity.LeaveGroupParam leaveGroupParam = new IMEntity.LeaveGroupParam();
                // The group id is read from the intent at click time rather than cached in a
                // field.
                leaveGroupParam.groupId =  getIntent().getStringExtra("groupId");
                leaveGroupParam.userList = new ArrayList<>();
                {
                    // Each selected contact is copied into a NativeToRNUserInfo carrying the id,
                    // user name, real name and portrait.
                    for (OrganizationEntity.FrequentContact frequentContact : selectedContacts) {
                        IMEvent.NativeToRNUserInfo nativeToRNUserInfo = new IMEvent.NativeToRNUserInfo();
                        nativeToRNUserInfo.userId = frequentContact.userId;
                        nativeToRNUserInfo.userName = frequentContact.contact.userName;
                        nativeToRNUserInfo.realName = frequentContact.contact.realName;
                        nativeToRNUserInfo.portraitUuid = frequentContact.contact.portraitUuid;
                        leaveGroupParam.userList.add(nativeToRNUserInfo);
                    }
                }

                LeaveGroupJob leaveGroupJob = new LeaveGroupJob(leaveGroupParam);
                startJobWithBusyIndicator(leaveGroupJob, "正在移除群成员...");
            }
        });

        memberAdapter.setCheckable(true);
        memberAdapter.setOnContactCheckListener(new MemberListAdapter.OnContactCheckListener() {
            @Override
            public void onContactChecked(OrganizationEntity.FrequentContact frequentContact) {
                // The check flag lives on the contact object itself, which the adapter also reads
                // when redrawing the row. For example, a first tap flips false to true and adds
                // the contact; a second tap flips it back and removes it.
                frequentContact.check = !frequentContact.check;
                if (frequentContact.check) {
                    // The contains check keeps a contact from being listed twice.
                    if (!selectedContacts.contains(frequentContact)) {
                        selectedContacts.add(frequentContact);
                    }
                } else {
                    selectedContacts.remove(frequentContact);
                }

                // 更新UI
                memberAdapter.notifyItemChanged(memberAdapter.getData().indexOf(frequentContact));

                if (CollectionUtils.isEmpty(selectedContacts)) {
                    // With nothing selected the button text is blanked.
                    topBar.setTextBtnContent("");
                } else {
                    // Two selected members, for example, give "删除（2）".
                    topBar.setTextBtnContent(String.format(Locale.CHINA, "删除（%d）", selectedContacts.size()));
                }
            }
        });

        Intent intent = getIntent();
        groupMembers = intent.getParcelableArrayListExtra("groupMember");
        // A null or empty member list leaves nothing to pick from, so the screen closes before
        // setContacts.
        if (CollectionUtils.isEmpty(groupMembers)) {
            finish();
            return;
        }
        setContacts(groupMembers);
    }

    public void onEventMainThread(IMEntity.LeaveGroupResult result) {
        // The busy indicator started by the button handler is cleared whatever the outcome.
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("移除成功");

            IRNService service = ServiceLocator.getRNService();
            if (service != null) {
                // The result's userInfos are wrapped with a false flag and serialized by Gson into
                // the JSON string handed to the RN module.
                UpdatedIMMember updatedIMMember = new UpdatedIMMember(false, result.userInfos);
                Gson gson = new Gson();
                String paramResult = gson.toJson(updatedIMMember);
                service.openModule("IMMembersUpdated", paramResult);
                // The screen closes here only when the RN service was found; otherwise it stays
                // open after the success toast.
                finish();
            }
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }
}
