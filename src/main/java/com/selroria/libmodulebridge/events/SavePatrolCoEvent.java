/*
 * Response status that also carries the serializable argument linking a patrol log to a
 * collaboration: the log id, the collaboration id and a list of record ids.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * 保存巡场日志协作关联
 */
public class SavePatrolCoEvent extends RestMethod.ResponseStatus {
    public RsLogCoParam arg;

    public static class RsLogCoParam implements Serializable {
        /**
         * 巡场日志id
         * 参数类型: ----------Integer
         */
        public Integer ppId;

        /**
         * 日志中心协作id
         * 参数类型: ----------String
         */
        public String coId;

        /**
         * May be null, since no list is created here.
         */
        public List<String> rsLogIds;
    }
}
