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

/**
 * ServiceLocator may return null for this service, so GroupSearchJob checks for that before
 * calling it.
 */
public interface IIMService extends IProvider {

    Fragment getConversationFragment();

    Fragment getContactFragment();

    void inviteContacts(ArrayList<OrganizationEvent.OrganizationContact> organizationContacts, Integer id, String name, int type);

    /**
     * GroupSearchJob reads isSucc and groupInfos from this result and skips null entries in the
     * list.
     */
    IMEvent.GetMyGroupsResult getMyGroups();

    /**
     * mobile is a boxed Integer and may be null.
     */
    void startPrivateChat2(String id, String name, Integer mobile);

    void connectIm();

    void updateUserAvatar(String fileUuid);

    void openConversation(UIConversation uiConversation);

    void showUnread(int unreadState, String text);

    void sendUserCards(ArrayList<IMEvent.RNToNativeUserInfo> userList, String targetId, boolean add, Integer epId, String entpName);

    void sendNotifyUsers(ArrayList<IMEvent.RNToNativeUserInfo> users, String messageContent);

    int countUnread(List<Conversation> list, int type);

    void logoutIm();

    /**
     * Any Context is accepted here, even though the parameter is named view.
     */
    void launchConversation(Context view, Conversation.ConversationType type, String targetId, String title);

    /**
     * ids is typed Object, so its real type is not checked at compile time.
     */
    IMEvent.BatchGetLubanUserInfoResult fetchUserInfos(Object ids, Integer type);

    void disconnectIm();

    MessageExtra buildMessageExtra(MessageContent messageContent);

    String getCurrentUserId();

    List<Message> filterMessages(List<Message> messages, int type);
}
