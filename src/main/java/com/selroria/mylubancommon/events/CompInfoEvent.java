/*
 * Holds the component-detail requests and responses. The parameter types (CompInfoParam,
 * CompInfoParamV2, CompInfoParam2, plus name-based and attribute-setting args) describe which
 * component to ask about. The result types extend RestMethod.ResponseStatus and return attribute
 * trees, Revit attribute groups, Tuyuan records and quantity lists. The nested types compose:
 * CompDetailInfo1_1 holds an AttrNode1_1 tree plus arrays of group, attribute and quantity
 * records, and CompDetailWrap holds either a single-component or a multi-component payload. The
 * outer class is itself a response carrying a uuid, the entity list and attribute templates.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Has the same three payload fields as CompInfoResult, but the outer class itself serves as the
 * response type.
 */
public class CompInfoEvent extends RestMethod.ResponseStatus {
    public String uuid;
    public List<CompInfoEntity> result;
    public List<BVAttrTmplInfo> attrTmplList;

    public static class CompInfoLocalParam {
        public boolean isPartMode;
        public String compName;

        public CompInfoLocalParam(boolean isPartMode, String compName) {
            this.isPartMode = isPartMode;
            this.compName = compName;
        }
    }

    /**
     * Wraps one component detail as either a multi-component or a single-component payload, and
     * singleCompnent records which of the two applies.
     */
    public static class CompDetailWrap {
        public String uuid;
        public boolean singleCompnent;   //false-组件
        public MultiCompInfo mutilComp;
        public CompInfoV2 singleComp;
    }

    /**
     * Recursive attribute node. ik, iv and it start as empty strings and 0 rather than null, and
     * subList nests further nodes of the same type. Walking the tree means recursing until subList
     * is null or empty.
     */
    public static class AttrNode1_1 {
        public String ik = "";
        public String iv = "";
        public int it = 0;
        public String cpk;
        public String pv;
        public List<AttrNode1_1> subList;
        public GetProjDocEvent.DocInfo docInfo;
    }

    public static class CompDetailInfo1_1 {
        public String classAlias;
        public String floorAlias;
        public String phase;
        public String uuid;
        public AttrNode1_1 attr;
        public Integer productId;
        /**
         * Several independent sections sit side by side here. None of the array or list fields has
         * an initializer, so each can be null and must be checked before iterating.
         */
        public RevitAttrGroupInfo[] revitGroupInfo;
        public RevitAttrGroupInfo[] revitBaseGroupInfo;
        public TuyuanAttrInfo attrInfo;
        public AZTuyuanAttrInfo[] azAttrInfos;
        public QuantitiesInfo[] quantity;
        public QuantitiesAZInfo[] azQuantity;
        public List<BVAttrTmplInfo> attrTmplList;
    }

    public static class TuyuanAttrInfo {
        public String floor;
        public String attrInfo;
        public String compdimInfo;
        public String posinfo;
        public String compName;
    }

    /**
     * Quantity rows nest: quantitiesInfos holds child rows of the same type, giving a tree whose
     * leaves have a null or empty list.
     */
    public static class QuantitiesInfo {
        public String projCode;
        public String projName;
        public String itemType;
        public String projUnit;
        public double quantities;
        public List<QuantitiesInfo> quantitiesInfos;
    }

    public static class AZTuyuanAttrInfo {
        public String sysCode;
        public String tydatakey;
        public String compName;
        public String attrInfo;
        public String compdimInfo;
        public String posinfo;
    }

    /**
     * Nests the same way as QuantitiesInfo, and adds attrname and tydatakey to each row.
     */
    public static class QuantitiesAZInfo {
        public String projCode;
        public String projName;
        public String itemType;
        public String projUnit;
        public double quantities;
        public String attrname;
        public String tydatakey;
        public List<QuantitiesAZInfo> quantitiesInfos;
    }

    public static class RevitAttrGroupInfo {
        public String groupName;
        public List<RevitAttrInfo> attrList;
    }

    public static class RevitAttrInfo {
        public String name;
        public String value;
    }

    /**
     * Adds no fields, so only the inherited response status comes back.
     */
    public static class SaveAttrRemoteResult extends RestMethod.ResponseStatus {

    }

    /**
     * Wraps the attribute settings in a single param field.
     */
    public static class SaveAttrRemoteArg {
        public RevitUserAttrSettingParam param;
    }

    /**
     * showBlank is a Boolean, so null is distinct from false.
     */
    public static class RevitUserAttrSettingParam {
        public List<String> ids;
        public String projtype;
        public Integer ppid;
        public Boolean showBlank;
    }

    public static class GetAttrRemoteArg {
        public String projtype;
        public Integer ppid;
    }

    public static class GetAttrRemoteResult extends RestMethod.ResponseStatus {

        public RevitUserAttrRemote attrRemote;
    }

    /**
     * The boxed Boolean flags can be null as well as true or false. attrList groups RevitAttr
     * entries under attrTypeName, while noSelectIds is a separate flat list of id strings.
     */
    public static class RevitUserAttrRemote {
        public List<RevitGroupAttrInfo> attrList;
        public List<String> noSelectIds;
        public Boolean isUserSetAttr;
        public Boolean showBlank;
    }

    public static class RevitGroupAttrInfo {
        public String attrTypeName;
        public List<RevitAttr> revitAttrs;
    }

    public static class RevitAttr {
        public String id;
        public String name;
    }

    /**
     * Attribute template: each named group holds sub-attributes, and each sub-attribute carries
     * its own list of value strings.
     */
    public static class BVAttrTmplInfo {
        public String attrGroupName;
        public List<BVSubAttrTemplateInfo> subAttrInfos;
    }

    public static class BVSubAttrTemplateInfo {
        public String attrName;
        public List<String> attrValues;
    }

    public static class CompInfoResult extends RestMethod.ResponseStatus {
        public String uuid;
        public List<CompInfoEntity> result;
        public List<BVAttrTmplInfo> attrTmplList;
    }

    public static class MultiCompInfo {
        public MultiCompInfoEvent.AttrMultiNode attrMultiNode;

    }

    /**
     * Same payload as CompInfoResult, plus a primitive single flag that defaults to false.
     */
    public static class GetCompInfoByNameResult extends RestMethod.ResponseStatus {
        public String uuid;
        public List<CompInfoEntity> result;
        public List<BVAttrTmplInfo> attrTmplList;
        public boolean single;
    }


    public static class GetCompInfoByNameParam {
        public String compName;
        public CompInfoByNameParam compnameResultParam;
    }

    /**
     * Inherits groups, searchKey and ppid from CompnameParam, then adds a subtype and the
     * per-floor component names, in the same floorCompnames shape as CompnameResultParam.
     */
    public static class CompInfoByNameParam extends Common.CompnameParam {
        public String subType;
        public List<Common.FloorCompname> floorCompnames;
    }

    public static class CompInfoParamV2 {
        public String floor;
        public String compClass;
        public String subClass;
        public String handle;
        public String projType;
        public Long projId;
        public Integer type;   // 0-全量信息，1-分部工程，2-楼层+LR
    }

    public static class CompInfoParam {
        public String floor;
        public String compClass;
        public String subClass;
        public String handle;
        public String projType;
        public Long projId;
        /**
         * transient, so Java serialization and any serializer that honours the modifier skip it;
         * the value exists in memory only.
         */
        public transient boolean isPartMode;
    }

    public static class CompInfoParam2 {
        public String floor;
        public String compClass;
        public String subClass;
        public String handle;
        public Long projId;
        public int type;    //0-全部, 1-分部工程属性, 2-部分属性
    }


    /**
     * One attribute tree plus grouped attribute lists: each CompAttrGroupVo holds a group key, a
     * name and its name/value CompAttrItemVo rows.
     */
    public static class CompInfoV2 {
        public String uuid;
        public String classAlias;
        public String floorAlias;

        public AttrNode1_1 attr;
        public Integer productId;
        public ArrayList<CompAttrGroupVo> attrGroups;
        public ArrayList<BVAttrTmplInfo> attrTmplList;
    }

    //分部工程---------------------------

    //组--子项---值
    public static class CompAttrItemVo {
        public String name; //属性项
        public String value;//属性值
    }

    //组--子项
    public static class CompAttrGroupVo {
        public String groupKey;  //组名
        public String groupName;
        public ArrayList<CompAttrItemVo> attrItems;
    }

}
