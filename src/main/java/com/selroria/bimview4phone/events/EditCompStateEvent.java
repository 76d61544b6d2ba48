package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import java.io.Serializable;
import java.util.List;

/**
 * EditCompStateEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class EditCompStateEvent extends RestMethod.RestResult {
    public Integer typeEvent;


    public static class CompStateByCompnameUpdateParam implements Serializable {
        public Object delStateKeys;
        public Object floorCompnames;
        public List<DynamicGroupParam> groups;
        public int ppid;
        public Object projType;
        public String searchKey;
        public Object stateUpdate;
    }

    public static class CompStateByHandleUpdateParam implements Serializable {
        public Object delStateKeys;
        public List<String> handles;
        public int ppid;
        public Object stateUpdate;
    }

    public static class CompStateParam implements Serializable {
        public Object stateDate;
        public String stateKey;
        public Integer type;
    }

}
