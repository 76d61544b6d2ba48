/*
 * Declares the payload of an operation log. BVUserOperLog is one record, and its extendInfos carry
 * extra key/value pairs as LogBean entries. LogService uploads lists of these records.
 */
package com.selroria.lbcommon.userlog;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class SendLogInfoEvent extends RestMethod.ResponseStatus {

    public static class BVUserOperLog {
        public String function;
        public String functionGroup;
        public List<Integer> ppids;
        public List<String> operdeptIds;
        public List<LogBean> extendInfos;
    }

    public static class LogBean {
        public String key;
        public String value;
    }
}
