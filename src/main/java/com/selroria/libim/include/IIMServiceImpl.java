/*
 * Implements the module's instant-messaging service on top of the RongIM kit: it launches chats,
 * builds the conversation and contact fragments, and opens member-picking screens. Most methods
 * take the foreground activity from AppContext and pass converted user data to an activity's start
 * or launch method. Others forward to ImMessageHelper or to a job's static fetch method. The only
 * state is the last conversation fragment handed out, which connectIm reuses to reload data, so
 * getConversationFragment has to run first for connectIm to do anything.
 */
package com.selroria.libim.include;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selroria.libim.job.GetMyGroupsJob;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.ui.activity.AddIMGroupMemberActivity;
import com.selroria.libim.ui.activity.ChooseChatContactsActivity;
import com.selroria.libim.ui.activity.ChooseEnptContactsActivity;
import com.selroria.libim.ui.activity.PushListActivity;
import com.selroria.libim.ui.activity.RemoveMemberActivity;
import com.selroria.libim.ui.activity.SelectNewGroupOwnerActivity;
import com.selroria.libim.ui.activity.UserDetailActivity;
import com.selroria.libim.ui.fragment.ConversationMainFragment;
import com.selroria.libim.ui.fragment.OrganizationFragment;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.OrganizationEvent;

import org.ServiceLocator;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import imextension.ChatExtensionModule;
import app.im.ImMessageHelper;
import util.CollectionUtils;
import im.enterprise.GroupUserPortraitJob;

import core.AppContext;

import rong.AppKeyConfig;

public class IIMServiceImpl implements IIMService {
    /**
     * Set only by getConversationFragment; null until that is first called, and replaced on each
     * later call.
     */
    private ConversationMainFragment conversationFragment;

    public static IIMService getInstance() {
        // Returns whatever instance ServiceLocator holds rather than building a new object of this
        // class.
        return ServiceLocator.getIMService();
    }

    @Override
    public void init(Context context) {

    }



    @Override
    public void disconnectIm() {
        // Only resets the kit's extension modules to the chat extension through
        // registerExtensionModules; nothing else runs here.
        registerExtensionModules();
    }

    @Override
    public Fragment getConversationFragment() {
        // Each call creates a fresh fragment and overwrites the stored one, so connectIm only
        // reaches the most recently returned fragment.
        ConversationMainFragment fragment = conversationFragment = ConversationMainFragment.newInstance();
        return fragment;
    }

    @Override
    public void connectIm() {
        ConversationMainFragment fragment = conversationFragment;
        // Skips the reload when no fragment has been handed out yet or when it has no activity,
        // because getActivity() is null while a fragment is not attached.
        if (fragment != null && fragment.getActivity() != null) {
            fragment.initData();
        }

    }

    @Override
    public void launchConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        // Only PRIVATE and GROUP open a chat; any other conversation type leaves the switch with
        // no effect.
        switch (conversationType) {
            case PRIVATE:
                RongIM.getInstance().startPrivateChat(context, targetId, title);
                break;
            case GROUP:
                RongIM.getInstance().startGroupChat(context, targetId, title);
                break;
        }
    }

    @Override
    public Fragment getContactFragment() {
        return OrganizationFragment.newInstance();
    }

    @Override
    public void logoutIm() {
        // Opens the chat-contact chooser over whatever activity is currently in front.
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        ChooseChatContactsActivity.start(currentActivity);
    }

    @Override
    public IMEvent.GetMyGroupsResult getMyGroups() {
        return GetMyGroupsJob.fetchMyGroups();
    }

    @Override
    public String getCurrentUserId() {
        // Defaults to an empty string when no access-token info exists; otherwise it returns that
        // info's token field.
        String userId = "";
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null) {
            userId = AppKeyConfig.INSTANCE.accessTokenInfo.token;
        }
        return userId;
    }

    @Override
    public void startPrivateChat2(String userName, String rongUserId, Integer epid) {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        // Passes the name, id and enterprise id unchanged to the user detail screen, which is
        // opened from the foreground activity.
        UserDetailActivity.launchWithUserName(currentActivity, userName, rongUserId, epid);
    }


    /**
     * @param userList 用户信息列表
     * @param add true 添加群成员，false 移除群成员
     * @param epId 企业号
     */
    @Override
    public void sendUserCards(ArrayList<IMEvent.RNToNativeUserInfo> userList, String targetId, boolean add, Integer epId, String entpName) {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        // The two branches turn the same input list into different contact types for different
        // screens: organization contacts to add members, or frequent contacts to remove them.
        if (add) {
            ArrayList<OrganizationEvent.OrganizationContact> organizationContacts = new ArrayList<>();
            // A null or empty list still opens the add screen, with an empty contact list.
            if (!CollectionUtils.isEmpty(userList)) {
                for (IMEvent.RNToNativeUserInfo imUser : userList) {
                    OrganizationEvent.OrganizationContact organizationContact = new OrganizationEvent.OrganizationContact();
                    organizationContact.userName = imUser.userName;
                    organizationContact.realName = imUser.realName;
                    organizationContact.portraitUuid = imUser.portraitUuid;
                    // Each passed user is copied with enable set to false before the add-member
                    // screen receives it.
                    organizationContact.enable = false;
                    organizationContacts.add(organizationContact);
                }
            }

            AddIMGroupMemberActivity.start(currentActivity, organizationContacts, targetId, epId, entpName);

        } else {
            ArrayList<OrganizationEntity.FrequentContact> oldUserList = new ArrayList<>();
            // As in the add branch, a null or empty list still opens the remove screen, with no
            // entries.
            if (!CollectionUtils.isEmpty(userList)) {
                for (IMEvent.RNToNativeUserInfo imUser : userList) {
                    OrganizationEntity.FrequentContact oldUser = new OrganizationEntity.FrequentContact();
                    oldUser.userId = imUser.userId;
                    // The remove branch keeps userId and builds the contact from portrait uuid,
                    // user name and real name, in that argument order.
                    oldUser.contact = new ContactResponseResult.Contact(imUser.portraitUuid, imUser.userName, imUser.realName);
                    oldUserList.add(oldUser);
                }
            }
            RemoveMemberActivity.launch(currentActivity, oldUserList, targetId);
        }

    }

    @Override
    public void showUnread(int conversationType, String targetId) {
        //清除会话及消息
        Conversation.ConversationType type = Conversation.ConversationType.setValue(conversationType);
        Event.MessagesClearEvent event = new Event.MessagesClearEvent(type, targetId);
        // Clearing is done by ImMessageHelper, which also receives the clear event built just
        // above for this conversation.
        ImMessageHelper.clearConversationMessages(type, targetId, event, true);
    }

    @Override
    public List<Message> filterMessages(List<Message> historyMessages, int epId) {

        // Filtering by enterprise id is done entirely in ImMessageHelper; this method adds nothing
        // to it.
        return ImMessageHelper.filterMessagesByEpid(historyMessages, epId);

    }

    @Override
    public MessageExtra buildMessageExtra(MessageContent content) {
        // The extra data is parsed by ImMessageHelper from the message content.
        return ImMessageHelper.parseMessageExtra(content);

    }


    /**
     * 选择新群主
     * @param groupMembers 群成员信息列表
     * @param groupId 群ID
     */
    @Override
    public void sendNotifyUsers(ArrayList<IMEvent.RNToNativeUserInfo> groupMembers, String groupId) {
        // A null or empty member list returns without opening the picker, whereas sendUserCards
        // opens its screen even for an empty list.
        if (CollectionUtils.isEmpty(groupMembers)) {
            return;
        }

        ArrayList<OrganizationEntity.FrequentContact> oldUserList = new ArrayList<>();
        // Same conversion as the remove branch of sendUserCards: user id plus a contact of
        // portrait, user name and real name.
        for (IMEvent.RNToNativeUserInfo imUser : groupMembers) {
            OrganizationEntity.FrequentContact oldUser = new OrganizationEntity.FrequentContact();
            oldUser.userId = imUser.userId;
            oldUser.contact = new ContactResponseResult.Contact(imUser.portraitUuid, imUser.userName, imUser.realName);
            oldUserList.add(oldUser);
        }
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        SelectNewGroupOwnerActivity.launch(currentActivity, oldUserList, groupId);
    }

    @Override
    public IMEvent.BatchGetLubanUserInfoResult fetchUserInfos(Object jobParam, Integer epId) {
        // The job parameter and enterprise id go unchanged to GroupUserPortraitJob.
        return GroupUserPortraitJob.fetchUserPortraits(jobParam, epId);
    }


    @Override
    public void inviteContacts(ArrayList<OrganizationEvent.OrganizationContact> initContactList,
                               Integer epId, String entpName, int requestCode) {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        // Without a foreground activity nothing is started and the caller gets no signal.
        if (currentActivity == null) {
            return;
        }
        ChooseEnptContactsActivity.start(currentActivity, initContactList, epId, entpName, requestCode);
    }

    @Override
    public void updateUserAvatar(String fileUuid) {
        // Refreshing the current user's info with the new file uuid is left to ImMessageHelper.
        ImMessageHelper.refreshCurrentUserInfo(fileUuid);
    }

    @Override
    public int countUnread(List<Conversation> cList, int epId) {
        // Counting is done by ImMessageHelper over the given conversations for the given
        // enterprise id.
        return ImMessageHelper.getUnreadCountByEpid(cList, epId);
    }

    // 注册扩展模块
    private void registerExtensionModules() {
        // Empties the module list the kit returns and then registers one new ChatExtensionModule;
        // if the list is null the clear is skipped but registration still happens.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            moduleList.clear();
        }
        RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
    }


    /**
     * 打开IM 会话
     * @param uiConversation
     */
    @Override
    public void openConversation(UIConversation uiConversation) {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        // The push list screen receives the conversation's title, type and target id as extras
        // under the keys title, type and targetId.
        Intent intent = new Intent(currentActivity, PushListActivity.class);
        intent.putExtra("title", uiConversation.getUIConversationTitle());
        intent.putExtra("type", uiConversation.getConversationType());
        intent.putExtra("targetId", uiConversation.getConversationTargetId());
        currentActivity.startActivity(intent);
    }
}
