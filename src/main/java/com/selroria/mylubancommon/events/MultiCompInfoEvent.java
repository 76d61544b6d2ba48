package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes several components share (rs/sl/comp/... multi query): groups built from the
 * server's attribute tree, with the template attributes.
 */
public class MultiCompInfoEvent extends RestMethod.ResponseStatus {
    public String uuid;
    public List<CompInfoEntity> result;
    public List<CompInfoEvent.BVAttrTmplInfo> attrTmplList = new ArrayList<>();
    public int errorCode;

    /**
     * Which component: floor, handle (guid) and sub-class.
     */
    public static class ComponentHandle {
        public String floor;
        public String handle;
        public String subClass;
    }

    public static class MultiCompAttrParam {
        public long ppid;
        public String projType;
        public ComponentHandle[] handles;
    }

    /**
     * One value an attribute holds on some of the components: text (it 0), document (it 1) or
     * date (it 2).
     */
    public static class AttrVal {
        public String iv;
        public int it;
        public GetProjDocEvent.DocInfo docInfo;
    }

    /**
     * A node of the attribute tree: the root holds groups, a group holds attributes, an attribute
     * holds its values (ivs).
     */
    public static class AttrMultiNode {
        public String uuid;
        public String ik;
        public List<AttrMultiNode> subList;
        public List<AttrVal> ivs;
        public List<CompInfoEvent.BVAttrTmplInfo> attrTmplList;
    }
}
