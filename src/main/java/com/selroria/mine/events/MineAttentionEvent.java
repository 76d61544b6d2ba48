/*
 * Groups the data types for followed departments and followed reform items: a request body for
 * following or unfollowing departments, and result types that carry a response status plus either
 * grouped attention items or a plain department list.
 */
package com.selroria.mine.events;

import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class MineAttentionEvent {

    public enum AttentionType {
        DEPT,
        REFORM
    }

    public static class MineAttentionBean {
        public AttentionType attentionType;
        public String attentionItemName;
        public boolean isLoadSucc;
        /**
         * Holds Object so one list type can carry department or problem entries; attentionListNum
         * may differ from its size, because REFORM groups take the server-reported total.
         */
        public List<Object> attentionList;
        public int attentionListNum;
    }

    public static class SetAttentionParam {

        public List<String> deptIds;
        public boolean attention;

        public SetAttentionParam(List<String> deptIds, boolean attention) {
            this.deptIds = deptIds;
            this.attention = attention;
        }
    }

    public static class MineAttentionResult extends RestMethod.ResponseStatus {
        public List<MineAttentionBean> attentionItemList;
    }

    public static class MineAttentionDeptResult extends RestMethod.ResponseStatus {
        public List<DeptsEvent.AttentionDepartment> mineAttentionDeptList;
    }
}
