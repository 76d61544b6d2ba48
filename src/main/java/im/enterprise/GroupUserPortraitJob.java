package im.enterprise;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.libim.job.GetUserNameListJob;
import com.selroria.libim.job.GetUsersInGroupJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.UserExtra;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.im.ImEpidHelper;
import app.util.ProjectHelper;
import util.CollectionUtils;

/**
 * Names and portraits of IM users, keyed by Rong user id: either the given users of one enterprise
 * (a private chat, the signed-in user), or all members of a group (the group's enterprise). The
 * Rong ids are turned into account names by the IM server, the portraits come from the enterprise
 * user service, and the IM kit's user cache is refreshed with them.
 */
public class GroupUserPortraitJob extends ParamJob<IMEvent.BatchGetLubanUserInfoResult> {
    private final Integer epid;

    /** Users by Rong user id, in enterprise epid. */
    public GroupUserPortraitJob(List<String> userIds, Integer epid) {
        super(userIds);
        this.epid = epid;
    }

    /** All members of group groupId. */
    public GroupUserPortraitJob(String groupId) {
        super(groupId);
        this.epid = null;
    }

    @Override
    protected IMEvent.BatchGetLubanUserInfoResult doExecute(Object param) {
        return fetchUserPortraits(param, epid);
    }

    /**
     * jobParam is a group id (String) or a list of Rong user ids; epId is the enterprise of the
     * users (a group's is looked up with the group).
     */
    @SuppressWarnings("unchecked")
    public static IMEvent.BatchGetLubanUserInfoResult fetchUserPortraits(Object jobParam, Integer epId) {
        IMEvent.BatchGetLubanUserInfoResult result = new IMEvent.BatchGetLubanUserInfoResult();
        // Rong user id -> account name
        Map<String, String> userNames = new LinkedHashMap<>();
        if (jobParam instanceof String) {
            String groupId = (String) jobParam;
            IMEntity.GetUsersInGroupResult groupRes = GetUsersInGroupJob.fetchUsersInGroup(groupId);
            result.fill(groupRes);
            if (!groupRes.isSucc) {
                return result;
            }
            result.groupUserInfos = groupRes.groupUserInfos;
            if (!CollectionUtils.isEmpty(groupRes.groupUserInfos)) {
                for (IMEvent.GroupUserInfo info : groupRes.groupUserInfos) {
                    userNames.put(info.userId, info.username);
                }
            }
            epId = ImEpidHelper.parseEpid(groupId);
        } else {
            List<String> userIds = (List<String>) jobParam;
            IMEntity.GetUserNameListResult nameRes = GetUserNameListJob.fetchUserNameList(userIds);
            result.fill(nameRes);
            if (!nameRes.isSucc) {
                return result;
            }
            if (!CollectionUtils.isEmpty(nameRes.userInfoList)) {
                for (IMEntity.UserInfo info : nameRes.userInfoList) {
                    userNames.put(info.userId, info.username);
                }
            }
        }
        if (epId != null) {
            result.enterpriseId = String.valueOf(epId);
            String name = ProjectHelper.getCompanyName(epId);
            result.enterpriseName = name == null ? "" : name;
        }
        if (userNames.isEmpty()) {
            return result;
        }

        UserInfoEntity.BatchGetUserPortraitInfoResult portraitRes = BatchGetUserPortraitInfoJob.fetchUserPortraitInfo(
                new UserInfoEntity.BatchGetUserPortraitInfoParam(epId, new ArrayList<>(userNames.values())));
        result.fill(portraitRes);
        if (!portraitRes.isSucc) {
            return result;
        }
        Map<String, UserInfoEntity.UserPortraitVo> byName = new LinkedHashMap<>();
        if (!CollectionUtils.isEmpty(portraitRes.userList)) {
            for (UserInfoEntity.UserPortraitVo vo : portraitRes.userList) {
                byName.put(vo.userName, vo);
            }
        }
        for (Map.Entry<String, String> entry : userNames.entrySet()) {
            UserInfoEntity.UserPortraitVo vo = byName.get(entry.getValue());
            result.userMap.put(entry.getKey(), vo);
            if (vo != null) {
                cacheRongUser(entry.getKey(), vo, epId == null ? 0 : epId);
            }
        }
        return result;
    }

    /** Puts the user's real name and portrait uuid in the IM kit's user cache. */
    static void cacheRongUser(String rongUserId, UserInfoEntity.UserPortraitVo vo, int epid) {
        Uri portrait = TextUtils.isEmpty(vo.portraitUuid) ? null : Uri.parse(vo.portraitUuid);
        UserInfo userInfo = new UserInfo(rongUserId, TextUtils.isEmpty(vo.realName) ? vo.userName : vo.realName, portrait);
        userInfo.setExtra(new Gson().toJson(new UserExtra(epid, vo.userName)));
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }
}
