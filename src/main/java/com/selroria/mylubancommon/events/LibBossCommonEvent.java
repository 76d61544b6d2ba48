/*
 * Defines the response types for problem lists and for following a problem. GetProblemListResult
 * wraps a ProblemListResult of Problem entries with their total. It adds realNum and the requestId
 * of the request it answers, so a reply can be matched to its request. FollowProblemResult reports
 * the new follow state and whether to open the detail page.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class LibBossCommonEvent {

    public static class GetProblemListResult extends RestMethod.ResponseStatus {

        /**
         * The total inside result is a separate field from realNum, and neither value is computed
         * from the other here.
         */
        public ProblemListResult result;

        /**
         * 真实总数
         */
        public int realNum;

        /**
         * The requestId of the list request this result answers.
         */
        public int requestId;
    }

    public static class ProblemListResult {
        public Integer total;
        public List<Problem> problemList;

    }

    /**
     * Both raw and display forms of priority and status are kept: priority and status next to
     * priorityStr and statusStr.
     */
    public static class Problem implements Serializable{
        public String coid;
        public String name;
        public String priority;
        public Integer status;
        public int markerId;
        public List<String> pictureList;
        public String deadline;
        public String priorityStr;
        public String statusStr;

        /**
         * 最近更新状态 （0 新增 1 修改 2 删除）
         */
        public int modifyStatus;

        /**
         * 创建时间时间戳
         */
        public Long createTimeDate;

        /**
         * 截止时间时间戳
         */
        public Long deadlineDate;
    }

    /**
     * 关注问题返回
     */
    public static class FollowProblemResult extends RestMethod.ResponseStatus {

        /**
         * true 关注
         */
        public boolean isFollow;

        /**
         * 是否要跳转详情页面
         */
        public boolean jump;
    }



}
