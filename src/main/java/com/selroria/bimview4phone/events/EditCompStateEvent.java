/*
 * Data holders for changing component states. One update param picks components by floor and
 * component name with filter groups and a search key; the other picks them by floor and handle.
 * Each carries state keys to delete and CompStateParam entries to set, where a CompStateParam
 * pairs a state key with a CompStateLife date range. The outer class is a RestResult carrying a
 * typeEvent value.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.bimview4phone.events.GetCompStateEvent.CompStateLife;
import com.selroria.mylubancommon.events.Common.FloorCompname;
import com.selroria.mylubancommon.events.Common.FloorHandle;
import java.io.Serializable;
import java.util.List;

/**
 * EditCompStateEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class EditCompStateEvent extends RestMethod.RestResult {
    public Integer typeEvent;


    public static class CompStateByCompnameUpdateParam implements Serializable {
        public List<String> delStateKeys;
        public List<FloorCompname> floorCompnames;
        public List<DynamicGroupParam> groups;
        public int ppid;
        public Integer projType;
        public String searchKey;
        public List<CompStateParam> stateUpdate;
    }

    public static class CompStateByHandleUpdateParam implements Serializable {
        public List<String> delStateKeys;
        public List<FloorHandle> handles;
        public int ppid;
        public List<CompStateParam> stateUpdate;
    }

    public static class CompStateParam implements Serializable {
        public CompStateLife stateDate;
        public String stateKey;
        public Integer type;
    }

}
