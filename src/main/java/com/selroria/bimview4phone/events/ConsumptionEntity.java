/*
 * Data holders for recording material consumption and reporting it. The Add and Edit parameter
 * pairs carry a project's consumption items over a date range. The attr classes create, rename and
 * delete attributes, and the statistic and detail classes query totals per project or department.
 * The quantity and QdDim classes return numbers and keys for a list of referenced model
 * components. Each result extends RestMethod.RestResult, and several keep a field of their
 * request's type beside the answer.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleResult;
import java.util.ArrayList;
import java.math.BigDecimal;
import java.io.Serializable;
import java.util.List;

/**
 * ConsumptionEntity: the data the BIM jobs send and the results they post; written from its callers.
 */
public class ConsumptionEntity {

    /**
     * Differs from AddConsumptionParam only in its attachments: here AttachmentItem objects from
     * the attachment view, there ConsumptionAttachmentParam records with uuid, md5, size and
     * extension.
     */
    public static class AddConsumptionLocalParam implements Serializable {
        public List<AttachmentItem> attachmentList;
        public ArrayList<ConsumptionItem> consumptionItemList;
        public int consumptionType;
        /**
         * Start and end are millisecond values held as boxed Long, so either is null until set.
         */
        public Long endDateMillis;
        public Integer ppId;
        public Long startDateMillis;
    }

    /**
     * Carries the same items, type, project and dates as AddConsumptionLocalParam; only the
     * attachment records differ.
     */
    public static class AddConsumptionParam implements Serializable {
        public ArrayList<ConsumptionAttachmentParam> attechmentList;
        public ArrayList<ConsumptionItem> consumptionItemList;
        public int consumptionType;
        public Long endDateMillis;
        public Integer ppId;
        public Long startDateMillis;
    }

    public static class AddConsumptionResult extends RestMethod.RestResult implements Serializable {
        public String id;
    }

    /**
     * Unlike ConsumptionAttachmentVo, which ConsumptionDetail returns, this record also carries
     * the file extension.
     */
    public static class ConsumptionAttachmentParam implements Serializable {
        public String extension;
        public String md5;
        public String name;
        public long size;
        public String uuid;
    }

    public static class ConsumptionAttachmentVo implements Serializable {
        public String md5;
        public String name;
        public long size;
        public String uuid;
    }

    public static class ConsumptionAttr implements Serializable {
        public String attrName;
        public int consumptionType;
        public String id;
        /**
         * isCustom and type are Integer, not primitives, so each can also be null.
         */
        public Integer isCustom;
        public Integer type;
    }

    /**
     * Has every field of ConsumptionItem plus consumptionId, formBak, level and quantityStr.
     * ConsumptionDetail uses it for its items, while the add and edit params use ConsumptionItem.
     */
    public static class ConsumptionCustomItem implements Serializable {
        public String consumptionId;
        public String consumptionName;
        public List<ConsumptionRefModel> consumptionRefModelList;
        public String consumptionUnit;
        public String formBak;
        public Integer level;
        public String projQdDimKey;
        public Double quantity;
        public String quantityStr;
        public Integer relateType;
    }

    public static class ConsumptionDetail implements Serializable {
        public List<ConsumptionAttachmentVo> attachmentList;
        public ArrayList<ConsumptionCustomItem> consumptionItemList;
        public int consumptionType;
        public Long endDateMillis;
        /**
         * ppid is a primitive int and reads 0 unless set, while projInfo and projName stay null.
         */
        public int ppid;
        public ProjInfo projInfo;
        public String projName;
        public Long startDateMillis;
    }

    public static class ConsumptionDynamicInfo implements Serializable {
        public int consumptionType;
        /**
         * createTimeMills is a primitive that defaults to 0, while updateTimeMills is a Long that
         * stays null unless set.
         */
        public long createTimeMills;
        public String groupNumber;
        public String id;
        public String realname;
        public Long updateTimeMills;
        public String username;
        public String uuid;
    }

    public static class ConsumptionInfo implements Serializable {
        public String consumptionName;
        public String consumptionUnit;
        public Double quantity;
    }

    /**
     * One consumption line: a name, unit and quantity, plus the model components it refers to and
     * the projQdDimKey and relateType chosen for them.
     */
    public static class ConsumptionItem implements Serializable {
        public String consumptionName;
        public List<ConsumptionRefModel> consumptionRefModelList;
        public String consumptionUnit;
        public String projQdDimKey;
        public Double quantity;
        public Integer relateType;
    }

    /**
     * Points to one model component by floor and handle, with its prof, compclass, subclass and
     * attrname.
     */
    public static class ConsumptionRefModel implements Serializable {
        public String attrname;
        public String compclass;
        public String floor;
        public String handle;
        public String prof;
        public String subclass;
    }

    public static class ConsumptionType implements Serializable {
        public String name;
        public int type;
    }

    public static class CreateConsumptionAttrArg implements Serializable {
        public String attrName;
        public int consumptionType;
        public Integer type;
    }

    /**
     * Keeps the CreateConsumptionAttrArg beside the new id, so a receiver has the attribute fields
     * without holding on to the request.
     */
    public static class CreateConsumptionAttrResult extends RestMethod.RestResult implements Serializable {
        public CreateConsumptionAttrArg attrArg;
        public String id;
    }

    public static class DeleteConsumptionAttrArg implements Serializable {
        public List<String> ids;

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to it show
         * through.
         */
        public DeleteConsumptionAttrArg(List<String> ids) {
            this.ids = ids;
        }
    }

    /**
     * Holds ids of the same list type as DeleteConsumptionAttrArg.
     */
    public static class DeleteConsumptionAttrResult extends RestMethod.RestResult implements Serializable {
        public List<String> ids;
    }

    /**
     * Same fields as AddConsumptionLocalParam, except that consumptionType is absent and id names
     * the record to change.
     */
    public static class EditConsumptionLocalParam implements Serializable {
        public List<AttachmentItem> attachmentList;
        public ArrayList<ConsumptionItem> consumptionItemList;
        public Long endDateMillis;
        public String id;
        public Integer ppId;
        public Long startDateMillis;
    }

    public static class EditConsumptionParam implements Serializable {
        public List<ConsumptionAttachmentParam> attachmentList;
        public ArrayList<ConsumptionItem> consumptionItemList;
        public Long endDateMillis;
        public String id;
        public Integer ppId;
        public Long startDateMillis;
    }

    public static class EditConsumptionResult extends RestMethod.RestResult implements Serializable {
    }

    public static class GetConsumptionAttrListResult extends RestMethod.RestResult implements Serializable {
        public List<ConsumptionEntity.ConsumptionAttr> attrList;
    }

    public static class GetConsumptionDetailResult extends RestMethod.RestResult implements Serializable {
        public ConsumptionDetail consumptionDetail;
    }

    /**
     * Every numeric field here is boxed and stays null unless set.
     */
    public static class GetConsumptionDynamicListParam implements Serializable {
        public Integer count;
        public String deptId;
        public List<DynamicGroupParam> groups;
        public String keyWords;
        public Long lastTime;
        public Integer pageSize;
    }

    public static class GetConsumptionDynamicListResult extends RestMethod.RestResult implements Serializable {
        public List<ConsumptionDynamicInfo> consumptionDynamicList;
    }

    public static class GetConsumptionQuantityArg implements Serializable {
        public ArrayList<ConsumptionRefModel> consumptionRefModelList;
        public String formBak;
        public Integer ppId;
        public String projQdDimKey;
        public Integer relateType;
    }

    /**
     * Holds the GetConsumptionQuantityArg next to its number, so a receiver can tell which request
     * an answer belongs to.
     */
    public static class GetConsumptionQuantityResult extends RestMethod.RestResult implements Serializable {
        public GetConsumptionQuantityArg arg;
        /**
         * BigDecimal keeps the quantity as an exact decimal, unlike the Double quantity in
         * ConsumptionItem.
         */
        public BigDecimal number;
    }

    public static class GetConsumptionStatisticResult extends RestMethod.RestResult implements Serializable {
        public List<ConsumptionInfo> consumptionInfoList;
    }

    public static class GetDeptConsumptionStatisticParam implements Serializable {
        public int consumptionType;
        public String deptId;
        public Long endDateMillis;
        public List<DynamicGroupParam> groups;
        /**
         * projType starts as an empty ArrayList rather than null, unlike groups.
         */
        public List<Integer> projType = new ArrayList<>();
        public Long startDateMillis;
    }

    /**
     * Joins a handle search (CompnameHandleParam) and a GetTjQdDimArg in one request, with a
     * needQdDim flag. The matching result carries a CompHandleResult and a QdDim list together.
     */
    public static class GetHandleAndQdDimArg implements Serializable {
        public ComLocationEvent.CompnameHandleParam compHandleArg;
        public boolean needQdDim;
        public ConsumptionEntity.GetTjQdDimArg qdDimArg;
    }

    public static class GetHandleAndQdDimResult extends RestMethod.RestResult implements Serializable {
        public String compClass;
        public CompHandleResult compHandleResult;
        public String floor;
        public List<QdDim> qdDimList;
    }

    public static class GetProjConsumptionStatisticParam implements Serializable {
        public int consumptionType;
        public Long endDateMillis;
        public Integer ppId;
        public Long startDateMillis;
    }

    /**
     * GetTjQdDimArg has these same four fields plus attrName.
     */
    public static class GetQdDimArg implements Serializable {
        public String compClass;
        public String floor;
        public Integer ppId;
        public String subCompClass;
    }

    public static class GetQdDimResult extends RestMethod.RestResult implements Serializable {
        public List<QdDim> qdDimList;
    }

    public static class GetRevitQdKeyArg implements Serializable {
        public String floor;
        public String handle;
        public String name;
        public Integer ppId;
    }

    public static class GetRevitQdKeyParam implements Serializable {
        public GetRevitQdKeyArg arg;
        public ArrayList<ConsumptionRefModel> consumptionRefModelList;
    }

    /**
     * Returns the GetRevitQdKeyParam it answers, holding the lookup arg and a ConsumptionRefModel
     * list, beside the list of keys.
     */
    public static class GetRevitQdKeyResult extends RestMethod.RestResult implements Serializable {
        public GetRevitQdKeyParam param;
        public List<String> revitQdKeys;
    }

    public static class GetTjQdDimArg implements Serializable {
        public String attrName;
        public String compClass;
        public String floor;
        public Integer ppId;
        public String subCompClass;
    }

    /**
     * Compared with MultiConsumptionDetailParam, this adds consumptionTypeName and a ProjInfo and
     * has no paging fields.
     */
    public static class MultiConsumptionDetailLocalParam implements Serializable {
        public String consumptionName;
        public int consumptionType;
        public String consumptionTypeName;
        public String consumptionUnit;
        public String deptId;
        public Long endDateMillis;
        public List<DynamicGroupParam> groups;
        public ProjInfo projInfo;
        public List<Integer> projType;
        public Long startDateMillis;
    }

    public static class MultiConsumptionDetailParam implements Serializable {
        public String consumptionName;
        public int consumptionType;
        public String consumptionUnit;
        public String deptId;
        public Long endDateMillis;
        public List<DynamicGroupParam> groups;
        /**
         * pageNum is a primitive int and reads 0 unless set, while pageSize is a boxed Integer
         * that stays null.
         */
        public int pageNum;
        public Integer pageSize;
        public List<Integer> projType;
        public Long startDateMillis;
    }

    public static class MultiConsumptionDetailResult extends RestMethod.RestResult implements Serializable {
        public ArrayList<ConsumptionDetail> consumptionDetails;
    }

    public static class QdDim implements Serializable {
        public String formBak;
        /**
         * isSelected lives on each QdDim object, so marking one changes that object in every list
         * holding it.
         */
        public boolean isSelected;
        public String projQdDimKey;
    }

    public static class UpdateConsumptionAttrArg implements Serializable {
        public String attrName;
        public String id;

        /**
         * Takes the id first and the new name second, the reverse of the field order.
         */
        public UpdateConsumptionAttrArg(String id, String attrName) {
            this.id = id;
            this.attrName = attrName;
        }
    }

    public static class UpdateConsumptionAttrResult extends RestMethod.RestResult implements Serializable {
        /**
         * Holds the UpdateConsumptionAttrArg it answers.
         */
        public UpdateConsumptionAttrArg attrArg;
    }

}
