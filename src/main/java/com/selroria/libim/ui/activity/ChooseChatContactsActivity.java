/*
 * Starts a chat from the chosen enterprise contacts. startChat removes the logged-in user from the
 * selection. A single remaining contact triggers GetUserInfoListJob to obtain a user id, then a
 * private conversation opens. More contacts trigger CreateGroupJob, and then a group conversation
 * opens, the group is pushed into the Rong group cache, and an IMGroupInfo row keyed by app key
 * and group id is inserted or updated. targetContact carries the single contact from startChat to
 * its result handler. Each branch records a usage log entry through UserOperLogAspect.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.selroria.libim.include.IIMServiceImpl;
import com.selroria.libim.job.CreateGroupJob;
import com.selroria.libim.job.GetUserInfoListJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.ui.fragment.OrganizationChooseContactFragment;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.IMGroupInfo;
import com.selroria.mylubancommon.database.IMGroupInfoDao;
import com.selroria.mylubancommon.events.OrganizationEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import app.aop.log.UserOperLogAspect;
import rong.AppKeyConfig;
import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.session.UserSession;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseChatContactsActivity extends BaseChooseEnptContactsActivity {

    /**
     * Set only in the single-contact branch; supplies the conversation title when
     * GetUserInfoListResult arrives.
     */
    private OrganizationEvent.OrganizationContact targetContact;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseChatContactsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onConfirm(List<OrganizationEvent.OrganizationContact> contactList) {
        startChat(contactList);
    }

    @Override
    protected OrganizationChooseContactFragment createContactFragment() {
        return OrganizationChooseContactFragment.newInstance(true);
    }

    // ==================================== 发起聊天 ====================================

    private void startChat(List<OrganizationEvent.OrganizationContact> contactList) {
        // Null or empty selections do nothing; the base button is disabled when the strip is empty
        // anyway.
        if (CollectionUtils.isEmpty(contactList)) {
            return;
        }

        List<OrganizationEvent.OrganizationContact> contacts = new ArrayList<>();
        for (OrganizationEvent.OrganizationContact contact : contactList) {
            // Matches by user name against the session login name. Example: selecting yourself
            // plus one colleague leaves 1 contact and opens a private chat, while selecting only
            // yourself shows the toast.
            if (!contact.userName.equals(UserSession.getInstance().getLoginParam().username)) {
                contacts.add(contact);
            }
        }

        if (contacts.isEmpty()) {
            showToast("不能对自己发起聊天");
        } else if (contacts.size() == 1) {
            targetContact = contacts.get(0);

            // The log entry is recorded before the job starts, whatever the job's outcome.
            collectAddLog(ChatConstants.ChatType.SINGLE_CHAT.getValue(), ChatConstants.ApproveAction.CREATE_CHAT.getValue());

            startJobWithBusyIndicator(
                    new GetUserInfoListJob(Collections.singletonList(targetContact.userName)),
                    "正在发起聊天...");
        } else {
            collectAddLog(ChatConstants.ChatType.GROUP_CHAT.getValue(), ChatConstants.ApproveAction.CREATE_GROUP.getValue());

            startJobWithBusyIndicator(new CreateGroupJob(contacts),
                    "正在发起群聊...");
        }
    }


    public void onEventMainThread(IMEntity.GetUserInfoListResult result) {
        dismissBusyIndicator();
        // Opens the private chat with the first returned entry's userId, titled with
        // targetContact's real name. A successful result with an empty list also falls to the
        // error branch.
        if (result.isSucc && !CollectionUtils.isEmpty(result.userInfoList)) {
            IIMServiceImpl.getInstance().launchConversation(this, Conversation.ConversationType.PRIVATE,
                    result.userInfoList.get(0).userId, targetContact.realName);
            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    public void onEventMainThread(IMEntity.CreateGroupResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            IIMServiceImpl.getInstance().launchConversation(this, Conversation.ConversationType.GROUP, result.groupId,
                    result.groupName);

            // Caches the new group's id and name with a null portrait.
            RongIM.getInstance().refreshGroupInfoCache(new Group(result.groupId, result.groupName, null));

            /**添加群组到数据库中*/

            final IMGroupInfoDao imGroupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
            // unique() looks up the single row for this app key and group id; null means the group
            // is not stored yet.
            IMGroupInfo groupInfo = imGroupInfoDao
                    .queryBuilder()
                    .where(IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey), IMGroupInfoDao.Properties.GroupId.eq(result.groupId))
                    .unique();

            // Both branches write the same fields. The enterprise id and name come from the
            // current session, not from the group result.
            if (groupInfo == null) {
                groupInfo = new IMGroupInfo();
                groupInfo.setAppKey(AppKeyConfig.INSTANCE.appKey);
                groupInfo.setGroupId(result.groupId);
                groupInfo.setGroupName(result.groupName);
                groupInfo.setEpid(UserSession.getInstance().getEnterpriseId());
                groupInfo.setEpName(UserSession.getInstance().getCurrentEnterpriseName());
                imGroupInfoDao.insertOrReplace(groupInfo);
            } else {
                groupInfo.setAppKey(AppKeyConfig.INSTANCE.appKey);
                groupInfo.setGroupId(result.groupId);
                groupInfo.setGroupName(result.groupName);
                groupInfo.setEpid(UserSession.getInstance().getEnterpriseId());
                groupInfo.setEpName(UserSession.getInstance().getCurrentEnterpriseName());
                imGroupInfoDao.update(groupInfo);
            }

            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    // =================================== 埋点 Start ===================================

    private static JoinPoint.StaticPart logSignature;

    static {
        // Prepares logSignature once, when the class is initialised, before any collectAddLog
        // call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Builds the static join-point part describing collectAddLog's method-execution signature,
        // with the parameters functionGroup and function.
        Factory factory = new Factory("ChooseChatContactsActivity.java", ChooseChatContactsActivity.class);
        logSignature = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libim.ui.activity.ChooseChatContactsActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 128);
    }

    private void collectAddLog(String functionGroup, String function) {
        // Each call wraps this instance and both arguments in a fresh JoinPoint and passes it on
        // with the same arguments.
        JoinPoint joinPoint = Factory.makeJP(logSignature, this, this, functionGroup, function);
        UserOperLogAspect.getInstance().logAfter(joinPoint, functionGroup, function);
    }

    // =================================== 埋点 End ===================================

}
