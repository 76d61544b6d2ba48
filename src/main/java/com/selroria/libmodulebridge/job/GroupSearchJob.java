/*
 * Filters the current user's IM groups by a case-insensitive substring of the group name, either
 * as a ParamJob whose parameter is the search text or through the public static searchGroups.
 * searchGroups gets the IM service from ServiceLocator, passes the fetch result to result.fill,
 * and then replaces groupInfos with the matching groups.
 */
package com.selroria.libmodulebridge.job;

import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.lubanmobile.job.ParamJob;

import java.util.ArrayList;
import java.util.List;

import org.ServiceLocator;
import util.CollectionUtils;

public class GroupSearchJob extends ParamJob<ColligateSearchEvent.GetGroupListResult>{
    public GroupSearchJob(Object param) {
        super(param);
    }

    @Override
    protected ColligateSearchEvent.GetGroupListResult doExecute(Object param) throws Throwable {
        // The cast throws ClassCastException for a non-String parameter. A null parameter passes
        // the cast and matches every group that has a name.
        return searchGroups((String) param);
    }

    /**
     * 按群名称（不区分大小写）筛选当前用户的群组
     */
    public static ColligateSearchEvent.GetGroupListResult searchGroups(String content) {
        ColligateSearchEvent.GetGroupListResult result = new ColligateSearchEvent.GetGroupListResult();
        final IIMService imService = ServiceLocator.getIMService();
        // Without an IM service the result is returned before fill and before any filtering.
        if (imService == null) {
            return result;
        }
        IMEvent.GetMyGroupsResult myGroupsResult = imService.getMyGroups();
        result.fill(myGroupsResult);
        // On a failed fetch or an empty list, groupInfos keeps whatever fill set.
        if (!myGroupsResult.isSucc || CollectionUtils.isEmpty(myGroupsResult.groupInfos)) {
            return result;
        }
        List<IMEvent.GroupInfo> groupResults = new ArrayList<>();
        for (IMEvent.GroupInfo groupInfo : myGroupsResult.groupInfos) {
            // Null entries and groups with a null name are dropped.
            if (groupInfo != null && containsKeyword(groupInfo.groupName, content)) {
                groupResults.add(groupInfo);
            }
        }
        result.groupInfos = groupResults;
        return result;
    }

    private static boolean containsKeyword(String source, String keyword) {
        if (source == null) {
            return false;
        }

        if (keyword == null) {
            return true;
        }

        // An empty keyword matches every name, since contains("") is true. For example, "Site
        // Team" with keyword "team" compares "site team" with "team" and matches.
        return source.toLowerCase().contains(keyword.toLowerCase());
    }
}
