package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 多构件共有属性查询的结果：按组整理好的属性列表
 */
public class MultiCompInfoEvent extends RestMethod.ResponseStatus {
    public String uuid;
    public int errorCode;
    public List<CompInfoEntity> result;
    public List<CompInfoEvent.BVAttrTmplInfo> attrTmplList = new ArrayList<>();

    /** 查询参数：工程、专业类型和所选构件 */
    public static class MultiCompAttrParam {
        public Long ppid;
        public String projType;
        public ComponentHandle[] handles;
    }

    /** 一个所选构件：楼层、句柄和小类 */
    public static class ComponentHandle {
        public String floor;
        public String handle;
        public String subClass;
    }

    /** 共有属性树的节点：属性名 ik，子节点 subList，各构件的取值 ivs */
    public static class AttrMultiNode {
        public String uuid;
        public String ik;
        public List<AttrMultiNode> subList;
        public List<AttrVal> ivs;
        public List<CompInfoEvent.BVAttrTmplInfo> attrTmplList;
    }

    /** 一个取值：值 iv，类型 it（1 文档，2 多值），文档信息 docInfo */
    public static class AttrVal {
        public String iv;
        public int it;
        public GetProjDocEvent.DocInfo docInfo;
    }
}
