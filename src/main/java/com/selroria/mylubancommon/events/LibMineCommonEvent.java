/*
 * Defines the responses for pinning a department or following one. Each extends
 * RestMethod.ResponseStatus and reports the resulting state as a boolean.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class LibMineCommonEvent {

    /**
     * 设置置顶部门
     */
    public static class SetToppingDeptResult extends RestMethod.ResponseStatus {
        public boolean isTop;
    }

    /**
     * 设置关注部门
     */
    public static class SetAttentionDeptResult extends RestMethod.ResponseStatus {
        public boolean isAttention;
    }

}
