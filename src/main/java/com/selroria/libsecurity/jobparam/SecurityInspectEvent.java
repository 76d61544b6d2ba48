/*
 * Parameters and results for safety inspection operations. They cover inspection types, check
 * items with their subentries and hidden danger points, statute and reference lookups, and project
 * categories. They also cover adding, editing and deleting inspections, reform process types and
 * reform submission. Several list parameters and results carry an android.os.Handler.Callback in
 * cb alongside their data. ReformProcessSubmitLocalParam wraps the request body
 * ReformProcessSubmitParam together with a module type; ReformProcessSubmitJob unwraps it, merges
 * the local message and attachments into the inner request and posts it.
 */
package com.selroria.libsecurity.jobparam;

import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libmodulebridge.events.ProcessCommonEvent;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CollaborationEntity;

import java.io.Serializable;
import java.util.List;

public class SecurityInspectEvent {

    public static class GetInspectTypeListResult extends RestMethod.ResponseStatus {
        public List<InspectTypeEntity> typeList;
    }

    public static class InspectTypeEntity implements Serializable {
        public Integer value;
        public String name;

        /**
         * The only constructor takes both fields, and value is boxed, so it may be null.
         */
        public InspectTypeEntity(Integer value, String name) {
            this.value = value;
            this.name = name;
        }
    }

    public static class GetCheckItemListResult extends RestMethod.ResponseStatus {
        public List<SecurityCheckItem> checkItemList;
        /**
         * cb is a Handler.Callback held next to the items, the same field that the matching list
         * parameters carry.
         */
        public android.os.Handler.Callback cb;
    }

    public static class GetSatuteGistListResult extends RestMethod.ResponseStatus {
        public List<SatuteGistItem> satuteGistItems;
        public android.os.Handler.Callback cb;
    }

    public static class GetQCheckItemListResult extends RestMethod.ResponseStatus {
        public List<QualityCheckItem> checkItemList;
        public android.os.Handler.Callback cb;
    }

    public static class QualityCheckItem {
        public String id;
        public String content;
        public List<QualityCheckContent> checkContents;
    }

    public static class QualityCheckContent {
        public String id;
        public String content;
        public String explain;
    }

    /**
     * Check items nest three levels deep: the item, its subentries, and each subentry's hidden
     * danger points with their reform demands.
     */
    public static class SecurityCheckItem {
        public String id;
        public String content;
        public List<CheckSubentriesBean> checkSubentries;
    }

    public static class SatuteGistItem {
        public String id;
        public String content;
        public List<ReferenceSatutesBean> referenceSatutes;
    }

    public static class GetReferenceListResult extends RestMethod.ResponseStatus {
        public List<QReference> referenceList;
        public android.os.Handler.Callback cb;
    }

    /**
     * Groups references by check item, pairing each checkItemId with its QReference list.
     */
    public static class GetAllReferenceListResult extends RestMethod.ResponseStatus {
        public List<CheckItemReference> referenceList;
    }

    public static class CheckItemReference {
        public String checkItemId;
        public List<QReference> referenceList;

        public CheckItemReference(String checkItemId, List<QReference> referenceList) {
            this.checkItemId = checkItemId;
            this.referenceList = referenceList;
        }
    }

    public static class QReference {
        public String id;
        public String content;
        public List<ReferenceFilesBean> referenceFiles;
    }

    public static class ReferenceSatutesBean {
        public String id;
        public String content;
        public String detail;
    }

    public static class GetProjectCategoryResult extends RestMethod.ResponseStatus {
        public List<ProjCategory> categoryList;
    }

    /**
     * Serializable, like the header entity that holds it; status is boxed and may be null.
     */
    public static class ProjCategory implements Serializable {
        public String id;
        public String name;
        public Integer status;
    }

    public static class CheckSubentriesBean {
        public String id;
        public String content;
        public List<HiddenDangerPointsBean> hiddenDangerPoints;
    }

    public static class HiddenDangerPointsBean {
        public String id;
        public String content;
        public String reformDemand;
    }

    public static class ReferenceFilesBean {
        public String name;
        public String uuid;
    }

    public static class AddSecurityInspectParam implements Serializable {
        public String deptId;
        /**
         * checkDate is a Long here but a String in EditSecurityInspectEntity, so add and edit
         * requests encode the date differently.
         */
        public Long checkDate;
        public Integer checkType;// 检查类别
        public String checkDepartment;
        public Integer ppid;
        public int bindType;
        public List<CollaborationEntity.BimBind> binds; // 绑定的模型
        public List<SecurityEntity.SecurityInspectItemEntity> checkItems;// 检查项
    }

    public static class GetSatuteGistListParam {
        /**
         * The constructor sets only ids; cb stays null until assigned.
         */
        public GetSatuteGistListParam(List<String> ids) {
            this.ids = ids;
        }
        public List<String> ids;
        public android.os.Handler.Callback cb;
    }

    public static class GetQReferenceListParam {
        public GetQReferenceListParam(List<String> ids) {
            this.ids = ids;
        }
        public List<String> ids;
        public android.os.Handler.Callback cb;
    }

    public static class GetCheckItemListParam {
        public String projectCategoryId;
        public android.os.Handler.Callback cb;
    }

    public static class GetReformProcessTypeListResult extends RestMethod.ResponseStatus {
        public List<ProcessEntity.ProcessType> typeList;
    }

    public static class GetReformProcessTypeListParam {
        public List<String> types;
        public String searchKey; //查询的关键字
    }

    /**
     * Adds no fields; only the inherited response status comes back.
     */
    public static class AddReformProcessResult extends RestMethod.ResponseStatus {
    }

    public static class GetSecurityInspectDetailResult extends RestMethod.ResponseStatus {
        public SecurityEntity.SecurityInspectDetail detail;
    }

    public static class DeleteInspectResult extends RestMethod.ResponseStatus {
        public EditAndDeleteInspectEntity result;
    }

    public static class EditInspectResult extends RestMethod.ResponseStatus {
        public EditAndDeleteInspectEntity result;
    }

    /**
     * Shared by the delete and edit results; resultState is a primitive boolean and defaults to
     * false.
     */
    public static class EditAndDeleteInspectEntity {
        public boolean resultState;
    }

    public static class EditSecurityInspectEntity {
        public Integer ppid;
        public String checkDate;
        public Integer checkType;
        public String checkDepartment;
        public List<SecurityEntity.SecurityInspectItemEntity> checkItems;
        public int bindType;
        public List<CollaborationEntity.BimBind> binds;
    }

    /**
     * Keeps the inspection id apart from the edited fields in entity.
     */
    public static class EditSecurityInspectParam {
        public String inspectId;
        public EditSecurityInspectEntity entity;
    }

    public static class AddSecurityInspectResult extends RestMethod.ResponseStatus {
        public String checkFormId;
    }

    public static class ReformProcessSubmitParam implements Serializable {
        public String checkFormId;
        public String comment; // 附言
        public String serialNum; // 单号
        public String formTaskId; // 流程任务Id
        public Integer ppid; // 项目ID
        /**
         * ReformProcessSubmitJob overwrites message with the local message when that one is not
         * empty.
         */
        public String message; // 提示信息
        public String deptId;// 部门id

        public String deadline;
        public List<ProcessEntity.JsonValue> jsonValues;
        public List<SecurityEntity.NodeUsersBean> nodeUsers;

        /**
         * ReformProcessSubmitJob replaces this list with approval attachments converted from the
         * local ones when any exist.
         */
        public List<ProcessEntity.ApprovalAttachment> attachments; //附件的列表
    }

    /**
     * The message and attachments that ReformProcessSubmitJob reads come from the base class, not
     * from this class.
     */
    public static class ReformProcessSubmitLocalParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
        /**
         * A null param makes the submit job return without sending anything.
         */
        public ReformProcessSubmitParam param;
        /**
         * Becomes the {type} path segment of the submit request.
         */
        public String moduleType;
    }

    public static class GetReformFormDetailResult extends RestMethod.ResponseStatus {
        public SecurityEntity.ReformFormDetail detail;
    }
}
