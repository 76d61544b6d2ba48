/*
 * Groups the plain data types that the IM jobs exchange. Request bodies (JoinGroup, LeaveGroup,
 * TransferGroupAdmin, AddGroup) are what the jobs post. Param types (JoinGroupParam,
 * LeaveGroupParam, TransferGroupParam) are what callers hand to the jobs. Result types extend
 * RestMethod.RestResult, so each one carries the call status plus its own payload fields, which
 * stay at their defaults when a job does not set them. Every field is public and mutable, and the
 * jobs write into these objects directly.
 */
package com.selroria.libim.jobparam;

import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEntity;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IMEntity {

    public static class AccessTokenInfo {
        public String userId;
        public String token;
    }

    public static class UserProperty {
        public String realname;
        public String portraitUri;
    }

    public static class AddFrequentContactResult extends RestMethod.RestResult {
    }

    public static class RemoveFrequentContactResult extends RestMethod.RestResult {
    }

    public static class GetFrequentContactListResult extends RestMethod.RestResult {
        public List<OrganizationEntity.FrequentContact> contactList;
    }

    public static class AddGroup {
        public List<String> userIds;
        public String adminUser;
        public String groupName;
        public String groupIcon;
    }

    public static class CreateGroupResult extends RestMethod.RestResult {
        public String groupId;
        public String groupName;
    }

    public static class DismissGroupResult extends RestMethod.RestResult {
    }

    /**
     * userList entries are identified by userName. JoinGroupJob overwrites each entry's userId
     * after a successful join.
     */
    public static class JoinGroupParam {
        public String groupId;
        public List<IMEvent.NativeToRNUserInfo> userList;
    }

    public static class GetUserNameListResult extends RestMethod.RestResult {
        public List<UserInfo> userInfoList;
    }

    /**
     * userIds holds IDs resolved by the name lookup, not the caller's entries.
     */
    public static class JoinGroup {
        public String groupId;
        public List<String> userIds;
    }

    /**
     * This is set only on success, and it is the caller's own list with the userIds filled in.
     */
    public static class JoinGroupResult extends RestMethod.RestResult {
        public List<IMEvent.NativeToRNUserInfo> userInfos;
    }

    /**
     * Each entry in userList must already carry its userId, because LeaveGroupJob reads that field
     * directly.
     */
    public static class LeaveGroupParam {
        public String groupId;
        public List<IMEvent.NativeToRNUserInfo> userList;
    }

    public static class LeaveGroup {
        public String groupId;
        public List<String> userIds;
    }

    /**
     * Both fields stay null unless the leave call succeeded.
     */
    public static class LeaveGroupResult extends RestMethod.RestResult {
        public String groupId;
        public List<IMEvent.NativeToRNUserInfo> userInfos;
    }

    public static class ModifyGroupResult extends RestMethod.RestResult {
    }

    public static class TransferGroupAdmin {
        public String groupId;
        public String adminId;
    }

    /**
     * Only groupAdmin is posted. groupOwner is copied into the result unchanged.
     */
    public static class TransferGroupParam {
        public IMGroupOwner groupOwner;
        public TransferGroupAdmin groupAdmin;
    }

    public static class TransferGroupAdminResult extends RestMethod.RestResult {
        public IMGroupOwner groupOwner;
    }

    public static class GetContactGroupsResult extends RestMethod.RestResult {
        public List<IMEvent.GroupInfo> groups;
    }

    public static class GetUsersInGroupResult extends RestMethod.RestResult {
        public List<IMEvent.GroupUserInfo> groupUserInfos;
        public boolean isManager;
    }

    /**
     * username is the key JoinGroupJob uses to map lookup results back to the caller's entries, so
     * it must match their userName exactly.
     */
    public static class UserInfo {
        public String appKey;
        public String username;
        public String userId;
        public String portraitUri;
    }

    public static class GetRongTokenResult extends RestMethod.RestResult {
        public AccessTokenInfo accessTokenInfo;
    }

    public static class GetCrossTokenResult extends RestMethod.RestResult {
        public String crossToken;
    }

    public static class GetRongAppKeyResult extends RestMethod.RestResult {
        public String appKey;
    }

    public static class GetUserInfoListResult extends RestMethod.RestResult {
        public List<UserInfo> userInfoList;
    }

    public static class IMBatchGetUserPortraitInfoResult extends UserInfoEntity.BatchGetUserPortraitInfoResult {
    }

    public static class IMBatchGetUserPortraitInfoParam {
        public UserInfoEntity.BatchGetUserPortraitInfoParam param;
        public Map<String, String> userIdNameMap;
    }

    public static class LubanUserShortInfo {
        public String uuid;

        public String realName;

        public String username;
    }

    public static class LubanUserInfo {
        public String userId;
        public String username;
        public String email;
        public String mobile;
        public String realName;
        public String enterpriseAddress;
        public int enterpriseId;
        public String role;
        public boolean canDelete;
        public boolean canEdit;
        public String enterpriseName;
    }

    public static class GetUserInfoResult extends RestMethod.RestResult {
        public LubanUserInfo userInfo;
    }

    /**
     * Serializable, and ordered for sorting by latestSentTime.
     */
    public static class EnptMessageItem implements Serializable, Comparable<EnptMessageItem> {
        public int enterpriseId;
        public String enterpriseName;
        public int unReadNum;
        public long latestSentTime;

        @Override
        public int compareTo(EnptMessageItem another) {
            // Sorts in ascending order of latestSentTime, and a null argument counts as time 0.
            // For example, an item with time 5 compared to null gives Long.compare(5, 0), which is
            // 1.
            return Long.compare(this.latestSentTime, another == null ? 0L : another.latestSentTime);
        }
    }

    public static class GetConversationCurEnptParam {
        public List<Conversation> conversations;
        public int curEpid;
    }

    public static class GetConversationCurEnptResult extends RestMethod.RestResult {
        public List<Conversation> enptConversation;
        public ArrayList<EnptMessageItem> haveUnReadEnptList;
    }

}
