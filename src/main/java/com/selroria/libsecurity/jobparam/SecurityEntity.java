/*
 * Data shapes for safety inspections: the paged list query and its results, inspection and reform
 * form details, the request for adding a reform, and list filter options. SecurityListParam with
 * BasicPageBean is the list query, and SecurityListResult wraps a total count and the items. A
 * check item appears in two forms. SecurityInspectDetailItem holds its grade as a SecurityGrade
 * object. SecurityInspectItemEntity, used by the add and edit parameters in SecurityInspectEvent,
 * holds the grade as an Integer and adds local AttachmentItem entries.
 */
package com.selroria.libsecurity.jobparam;

import com.google.gson.annotations.SerializedName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nested classes do not inherit the outer Serializable, so those that need it declare it
 * themselves.
 */
public class SecurityEntity implements Serializable {
    public static class SecurityListResult extends RestMethod.ResponseStatus {
        public QueryResultCheckListItem result;
    }

    public static class QueryResultCheckListItem {
        public int totalCount;
        public ArrayList<SecurityListItem> result;
    }

    public static class SecurityListItem implements Serializable {
        public String id;
        public String serialNum;
        public String name;
        public String pictureUuid;
        public String checkTypeName;
        public String checkDesc;
        public String checkOptionContent;
        /**
         * Reform status comes both as the int reformStatusValue and as the reformStatus text.
         */
        public int reformStatusValue;
        public String reformStatus;
        public Long reformDate;
        public UserBean examiner;
        public String securityGradeName;
        public Long checkDate;
        /**
         * checkResult is boxed and can be null; hasReformForm is a primitive int and defaults to
         * 0.
         */
        public Integer checkResult;
        public int hasReformForm;
    }

    /**
     * Serializable, so a SecurityListItem holding an examiner can be serialized whole.
     */
    public static class UserBean implements Serializable {
        public String realName;
        public String userName;
    }

    /**
     * The inspection section of ReformFormDetail; unlike SecurityInspectDetail, it has no serial
     * number, ppid or department id fields.
     */
    public static class CheckDetailBean {
        public List<CollaborationEntity.BimBind> binds;
        public String id;
        /**
         * A primitive long here, so a missing date reads as 0, whereas SecurityInspectDetail uses
         * a nullable Long.
         */
        public long checkDate;
        public String checkDepartment;
        public List<SecurityInspectDetailItem> checkItems;
        public SecurityInspectEvent.InspectTypeEntity checkType;
        public UserBean examiner;
        public int bindType;
        public SecurityInspectEvent.ProjCategory projectCategory;
    }

    public static class ReformFormDetail {
        public String formId;
        public String serialNum;
        public Integer ppid;
        public Integer productId;
        public String name;
        public Long createTime;
        public Long endTime;
        /**
         * reformDeadline is a primitive long while createTime and endTime are boxed;
         * AddReformParam carries its deadline as a String.
         */
        public long reformDeadline;
        public String deptId;
        public String deptName;
        public ProcessEntity.ApprovalUser creatorInfo;
        public int reformItem;
        public List<Integer> approvalRoles;
        public String approvalTypeId;
        public String approvalTypeName;
        public String processStatus;
        public String reformComment;
        public String formTaskId;
        public String formTemplId;
        public String currentFlowNodeId;
        public String currentFlowNodeName;
        public boolean startFlowNode;
        public CheckDetailBean checkDetail;
        public ArrayList<ProcessEntity.ProcessComment> comments;
        public String projName;
        /**
         * Component values come in two layouts: a flat list and a list of lists.
         */
        public List<ProcessEntity.ComponentValueDetailWrap> componentJsonsForApp;
        public List<List<ProcessEntity.ComponentValueDetailWrap>> componentJsons;
    }

    public static class SecurityInspectDetail {
        public List<CollaborationEntity.BimBind> binds;
        public String id;
        public String serialNum;
        public Integer ppid;
        public Long checkDate;
        public String deptId;
        public String deptName;
        public String checkDepartment;
        public List<SecurityInspectDetailItem> checkItems;
        public SecurityInspectEvent.InspectTypeEntity checkType;
        public UserBean examiner;
        public int hasReformForm;
        public int bindType;
        public String projName;
        public SecurityInspectEvent.ProjCategory projectCategory;
    }

    /**
     * This is the read-side check item, and its securityGrade is an object with a name and a
     * value.
     */
    public static class SecurityInspectDetailItem implements Serializable {
        public String itemId;
        public List<CheckAttachment> checkAttachments;
        public String checkDescId;
        public String checkDesc;
        public String checkOptionId;
        public String checkOptionContent;
        public String checkPosition;
        public String lawBasisContent;
        public String reformRequest;
        public int checkResult;
        public SecurityGrade securityGrade;
        public String checkSubentryId;
        public String checkSubentryContent;
    }

    public static class SecurityGrade implements Serializable {
        public String name;
        public Integer value;
    }

    public static class SecurityInspectItemEntity implements Serializable {
        public String itemId;
        public List<CheckAttachment> checkAttachments;
        /**
         * attachmentInfos holds local AttachmentItem objects beside the CheckAttachment records,
         * and securityGrade is the bare Integer rather than a SecurityGrade.
         */
        public List<AttachmentItem> attachmentInfos;
        public String checkDescId;
        public String checkDesc;
        public String checkOptionId;
        public String checkOptionContent;
        public String checkPosition;
        public String lawBasisContent;
        public String reformRequest;
        public int checkResult;
        public Integer securityGrade;
        public String checkSubentryId;
        public String checkSubentryContent;
    }

    public static class CheckAttachment implements Serializable {
        public String name;
        public long size;
        public String extension;
        public String uuid;
        public int fileType;
        public String thumbnailUuid;
        public long thumbnailSize;
        public String md5;
        public String thumbnailMd5;
    }

    public static class SecurityInspectHeaderEntity implements Serializable {
        public List<CollaborationEntity.BimBind> binds;
        public Long checkDate;
        public String checkDepartment;
        public String inspcetPerson;
        public String deptId;
        public String deptName;
        public SecurityInspectEvent.InspectTypeEntity checkType;
        /**
         * Named projCategory here but projectCategory in the detail classes; Gson maps by field
         * name unless SerializedName says otherwise.
         */
        public SecurityInspectEvent.ProjCategory projCategory;
        public int bindType;
        public Integer ppid;
    }

    /**
     * nodeUsers pairs each approval node id with its user list, and deadline is a String, unlike
     * the numeric deadlines in the detail shapes.
     */
    public static class AddReformParam {
        public String formTmplId;// 模板Id
        public String authEntityId;
        public String procTmplId;// 流程模板Id
        public String name;// 名称
        public Integer checkType;
        public Integer ppid;
        public String checkFormId;
        public String deptId;
        public int reformItem;
        public String deadline;
        public List<ProcessEntity.JsonValue> jsonValues;
        public List<NodeUsersBean> nodeUsers;
        public String comment;
    }

    public static class NodeUsersBean implements Serializable {
        public String approvalNodeId;
        public List<String> approvalUsers;
    }


    /**
     * Filter options for the inspection list: departments with their projects, examiners and check
     * types.
     */
    public static class SecurityFilterCondition extends RestMethod.ResponseStatus {
        public List<DeptProjConditionBean> deptProjCondition;
        public List<ExaminerConditionBean> examinerCondition;
        public List<CheckTypeConditionBean> checkTypeCondition;
    }

    public static class DeptProjConditionBean {
        public List<ProjectsBean> projects;
        public String deptName;
        public String deptId;
    }

    public static class ProjectsBean {
        public String projName;
        /**
         * ppid is a primitive int here, while the query and detail shapes use a nullable Integer.
         */
        public int ppid;
    }

    public static class ExaminerConditionBean {
        public String realName;
        public String userName;
        public String portraitUuid;
        public int sourceType;
    }

    public static class CheckTypeConditionBean {
        public String name;
        public int value;
    }

    /**
     * Every filter is boxed, so unset filters stay null; Gson leaves null fields out of its output
     * unless serializeNulls is enabled.
     */
    public static class SecurityListParam {
        public Integer securityGrade;
        public Integer checkResult;
        public Integer checkType;
        public String nameSearch;
        public String examinerSearch;
        public Long checkStartDate;
        public Long checkEndDate;
        public Integer ppid;
        public String deptId;
        public String examiner;
        public Integer reformStatus;
        public BasicPageBean basicPage;
    }

    public static class BasicPageBean {
        public int currentPage;
        /**
         * SerializedName makes Gson use pageSize in JSON, so the Java name pageSizeX does not
         * appear in the JSON.
         */
        @SerializedName("pageSize")
        public int pageSizeX;
    }

}
