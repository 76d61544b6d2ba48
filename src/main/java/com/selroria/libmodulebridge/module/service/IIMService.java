/*
 * The IM module's contract as an ARouter provider. It uses RongCloud SDK types for conversations
 * and messages. It offers connect, disconnect and logout, conversation and contact Fragments,
 * group and user lookups, unread counts, sending user cards and notices, and message filtering.
 * GroupSearchJob relies on getMyGroups returning a result with isSucc and groupInfos.
 */
package com.selroria.libmodulebridge.module.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.mylubancommon.events.OrganizationEvent;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public interface IIMService extends IProvider {

    Fragment getConversationFragment();

    Fragment getContactFragment();

    void inviteContacts(ArrayList<OrganizationEvent.OrganizationContact> initContactList, Integer epId, String entpName, int requestCode);

    /**
     * GroupSearchJob reads isSucc and groupInfos from this result and then filters it by group
     * name.
     */
    IMEvent.GetMyGroupsResult getMyGroups();

    /**
     * epid is a boxed Integer and may be null.
     */
    void startPrivateChat2(String userName, String rongUserId, Integer epid);

    void connectIm();

    void updateUserAvatar(String fileUuid);

    void openConversation(UIConversation uiConversation);

    void showUnread(int conversationType, String targetId);

    void sendUserCards(ArrayList<IMEvent.RNToNativeUserInfo> userList, String targetId, boolean add, Integer epId, String entpName);

    void sendNotifyUsers(ArrayList<IMEvent.RNToNativeUserInfo> groupMembers, String groupId);

    /**
     * epId is a primitive int here, while inviteContacts and fetchUserInfos take a nullable
     * Integer.
     */
    int countUnread(List<Conversation> list, int epId);

    void logoutIm();

    void launchConversation(Context context, Conversation.ConversationType type, String targetId, String title);

    /**
     * ids is typed Object, so any argument compiles. Which shapes are accepted is left to the
     * implementation.
     */
    IMEvent.BatchGetLubanUserInfoResult fetchUserInfos(Object ids, Integer epId);

    void disconnectIm();

    MessageExtra buildMessageExtra(MessageContent messageContent);

    String getCurrentUserId();

    List<Message> filterMessages(List<Message> messages, int epId);
}
