/*
 * Data holders for an approval workflow: application forms are created, viewed, listed, and moved
 * along by submit, send-back, copy, transfer, comment and cancel operations. For each server call
 * there is usually a parameter class and a result class that extends RestMethod.RestResult or
 * RestMethod.ResponseStatus, and the Local* classes extend LocalBaseApprovalOperParam. Form
 * components arrive either as ComponentValueDetail objects or as ComponentValueDetailWrap type and
 * JSON pairs. DataConvertInterface turns them into BaseRichItem UI models and turns user input
 * back into JsonValue entries for the jsonValues lists. Apart from ProcessItemShort equality, the
 * constructors and the flow-chart item types, the classes have public fields and no behaviour.
 */
package com.selroria.libco.jobparam;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ProcessCommonEvent;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ContactResponseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable but has no instance fields; each nested static class is a separate type
 * and is serializable only if it declares so itself.
 */
public class ProcessEntity implements Serializable {

	/**
	 * 申请单（流程）状态
	 */
	public static final String PROCESS_STATUS_IN_PROGRESS = "in-progress"; // 审批中
	/**
	 * These are plain String constants, and the processStatus fields below are Strings, so
	 * comparisons must use equals rather than ==.
	 */
	public static final String PROCESS_STATUS_BACKED = "backed"; // 已退回
	public static final String PROCESS_STATUS_CANCELED = "canceled"; // 已撤销
	public static final String PROCESS_STATUS_PASSED = "passed"; // 已通过

	/**
	 * 审批组件类型
	 */
	public enum ComponentType {
		/**
		 * The wrap's comment says its type holds ComponentType.toString(), which for these
		 * constants is the constant name, so renaming a constant changes the string that has to
		 * match.
		 */
		SINGLE_LINE_TEXT, // 单行字符串
		MULTI_LINE_TEXT, // 多行字符串
		PERSON, // 审批人
		DROP_DOWN_BOX, // 下拉框
		DATE, // 日期
		ATTACHMENT, // 附件
		REF_DOC, // 文档引用
		REF_BIM, // 构件引用
		REF_PROC, // 申请单引用
		NUMBER // 数字
	}

	/**
	 * 组件属性名称的可选项
	 */
	public enum FieldName{
		TITLE,
		REQUIRED,
		PLACE_HOLDER,
		OPTION,
		MULTI_SELECT,
		REF_PROC_TMPL,
		STR_MAX_LENGTH,
		SEARCH_SUPPORT,
	}

	/**
	 * 引用类型
	 */
	public enum RefType{
		PROC_INST, // 申请单
		PROC_TMPL, // 申请单模板
		PROXY_PROJ, // 委托书
		BIM_COMP, // BIM构件
		BIM_CLAS, // BIM构件分类
		BIM_DWG, // 图纸
		BIM_PDF,
		REF_DOC // 文档引用
	}

	/**
	 * 当组件为BIM构件时，构件描述中的可配置项
	 */
	public enum BimDescName{
		PPID,
		PROJ_NAME,
		FLOOR,
		PROJ_TYPE,
		SPEC,
		COMP_CLASS,
		SUB_CLASS,
		ATTRNAME,
		HANDLE,
		TREE_NODE,
		COMP_PATH,
		DRAWING_ID,
		DRAWING_UUID,
		DRAWING_NAME,
		X_AXIS,
		Y_AXIS,
		Z_AXIS,
		PAGE_NUM
	}

	/**
	 * Round trip between server data and the rich-text UI: both server shapes (detail wrap and
	 * add-response detail) become a BaseRichItem, and convert2Server turns an edited item back
	 * into one type and JSON pair for a jsonValues list.
	 */
	public interface DataConvertInterface {

		/**
		 * 从详情的组件json解析为本地UIModel的数据，用于展示在UI上
		 */
		BaseRichItem convert2UIForDetail(ComponentValueDetailWrap componentValueDetailWrap);

		/**
		 * 从新增接口的返回值转为UI可展示的模型
		 */
		BaseRichItem convert2UIForAdd(ComponentValueDetail componentValueDetail);

		/**
		 * 将UI层接收的用户输入转为传递给服务端的参数
		 */
		ProcessEntity.JsonValue convert2Server(BaseRichItem model);
	}

	/**
	 * One component value as the server receives it: the type says how the JSON string in the
	 * second field is to be read.
	 */
	public static class JsonValue implements Serializable {
		public String type; //服务器返回的类型信息
		public String jsonVaule; //组件json
	}

	public static class InitProcessResult extends RestMethod.RestResult {
		public ProcessType processType;
		public ProcessFormDetail formDetail; // 流程表单详情
	}

	public static class InitProcessParam {
		public ProcessType processType;
		public boolean isSupportEmpty;
	}

	public static class ProcessType implements Serializable {
		public String typeId;
		public String typeName;
	}

	/**
	 * Holds the same template components in two shapes: a flat list and a list of lists whose
	 * inner lists are the arranged groups; a caller must read the shape its layout expects.
	 */
	public static class ProcessFormDetail implements Serializable {
		public String authEntityId; //授权主体Id
		public String procTmplId; //申请单模板Id
		public String formTmplId; //表单模板Id
		public List<ComponentValueDetail> componentsForApp; //表单模板数据
		public List<List<ComponentValueDetail>> components; // 编排好的表单模板数据
	}

	public static class ProcessNode implements Serializable {
		public String approvalNodeId;
		public String approvalNodeName;
	}

	/**
	 * Request body for creating an application; jsonValues has no default and stays null until
	 * assigned.
	 */
	public static class AddProcessParam {
		public String procTmplId; //申请单模板id
		public String formTmplId; //申请单表单模板id
		public String authEntityId; //授权主体id
		public String nodeId;
		public Integer nodeType;
		public String name; //申请单名称
		public String deptId; //部门id
		public Integer ppid;
		public List<JsonValue> jsonValues; //组件数据
	}

	public static class AddProcessResult extends RestMethod.RestResult {
		public String serialNum; //流程编码
		public String processName; //流程名称
	}

	/**
	 * Same creation data as AddProcessParam plus an AttachmentItem kept on the device side. Here
	 * jsonValues starts as an empty list, so converters can add to it without a null check.
	 */
	public static class AddProcessLocalParam {
		public String procTmplId; //申请单模板id
		public String formTmplId; //申请单表单模板id
		public String authEntityId; //授权主体id
		public String nodeId;
		public Integer nodeType;
		public String name; //申请单名称
		public String deptId; //部门id
		public Integer ppid;
		public List<JsonValue> jsonValues = new ArrayList<>(); //组件数据
		public AttachmentItem attachment; // 附件
	}

	/**
	 * Ids shared by the *BoParam value classes; each subclass adds one value shape for one kind of
	 * component.
	 */
	public static class BaseComponentValue{
		public String componentId; //组件id
		public String valueId;
	}

	public static class ComponentInputValueBoParam extends BaseComponentValue{
		public String value; //输入框，单行字符串和多行字符串适用
	}

	public static class ComponentOptionValueBoParam extends BaseComponentValue{
		/**
		 * An empty list means no option is chosen; a multi-select component may hold several ids.
		 */
		public List<String> optionIds = new ArrayList<>(); //选中的optionId，多选时可以有多个
	}

	public static class ComponentDateValueBoParam extends BaseComponentValue{
		/**
		 * Boxed, so null can stand for no date, unlike a primitive that would read 0.
		 */
		public Long value; //日期时间
	}

	public static class ComponentBimRefValueBoParam extends BaseComponentValue{
		public String refType; //Bim构件引用类型
		public List<BimRefValueElementBoParam> valueElements = new ArrayList<>();
	}

	public static class ComponentAttachmentValueBoParam extends BaseComponentValue{
		/**
		 * Unlike the other list fields here, this one has no default and is null until set.
		 */
		public List<AttachmentDetail> attachments;
	}

	/**
	 * Both lists start empty; document references go in the first list and all other reference
	 * kinds go in the second.
	 */
	public static class ComponentRefValueBoParam extends BaseComponentValue{
		public String refType; //引用文档类型
		public List<RefDocValueElementForSaveParam> docValueElements = new ArrayList<>(); //文档引用信息
		public List<RefNotDocValueElementForSaveParam> notDocValueElements = new ArrayList<>(); //非文档引用类型的引用信息
	}

	public static class RefDocValueElementForSaveParam{ //新增时，文档类型引用信息
		public String docName; //文档引用名称
		public String docId; //文档引用id
		public String docUuid;
		public String docMd5;
		public Integer docType;
		/**
		 * A Long, while the matching DocRefValueBoDetail.refSize is an Integer; copying across
		 * needs care with sizes over 2,147,483,647 bytes (about 2 GiB), which do not fit an
		 * Integer.
		 */
		public Long size; //文档大小
		public String extension; //文档格式
	}

	public static class RefNotDocValueElementForSaveParam{  //新增时，非文档类型引用信息
		public String refKey; //引用key
		public String refName; //引用名称
	}

	/**
	 * One referenced BIM item as a key plus a list of name and value descriptor pairs; the same
	 * class is used for saving (ComponentBimRefValueBoParam) and for reading
	 * (ComponentBimRefValueBoDetail).
	 */
	public static class BimRefValueElementBoParam implements Serializable {
		public String refKey; //引用key
		public List<BimRefValueDescBoParam> refValueDescs = new ArrayList<>();//引用value描述
	}

	public static class BimRefValueDescBoParam implements Serializable {
		public String descName; //描述数据名称
		public String descValue; //描述数据值
	}

	public static class GetProcessTypeParam {
		public List<String> types;
	}

	public static class GetProcessTypeResult extends RestMethod.RestResult {
		public List<ProcessType> typeList = new ArrayList<>();
	}

	public static class ComponentValueDetailWrap{
		// {@link ComponentType}
		public String type;  // enum ComponentType.toString()

		/**
		 * {@link com.selroria.libmodulebridge.view.rich.BaseRichItem}
		 * 也可使用 {@link ComponentValueDetailWrap#type} 决定当前如何解析
		 */
		public String componentJson;  // json object String
	}

	/**
	 * Base for the typed *BoDetail classes further down, which add the current value; the
	 * attribute lists carry the component's configuration, and the type field tells which subclass
	 * or converter applies.
	 */
	public static class ComponentValueDetail implements Serializable {
		public String id; //组件id
		public String valueId; //组件值id
		public String type; //组件类型
		/**
		 * A primitive, so it reads false whenever no value is set.
		 */
		public boolean hasHistory; //对应值是否为历史数据
		public Integer auth; // 权限
		public List<ComponentStringAttributeDetail> stringAttributes;
		public List<ComponentBooleanAttributeDetail> booleanAttributes;
		public List<ComponentOptionAttributeDetail> optionAttributes;
		public List<ComponentRefAttributeDetail> refAttributes;
	}

	public static class ComponentStringAttributeDetail implements Serializable {
		public String name; //属性名称
		public String value; //属性值
	}

	/**
	 * The value is a primitive boolean, so a missing value reads as false, not as unknown.
	 */
	public static class ComponentBooleanAttributeDetail implements Serializable{
		public String name;
		public boolean value;
	}

	public static class ComponentOptionAttributeDetail implements Serializable{
		public String name;
		public List<OptionParam> options;
	}

	public static class OptionParam implements Serializable{
		/**
		 * Boxed, so it may be null; code that sorts options by it must handle null.
		 */
		public Integer index; //选项顺序
		public String id;
		public String value;
		public boolean checked; //是否选中该项
	}

	public static class ComponentRefAttributeDetail implements Serializable{
		public String name;
		public String refType; //引用文档类型
		public List<RefParam> refs;
	}

	public static class RefParam implements Serializable{ //组件的引用类型值
		public String ref; //引用value
		public String refedResourceName; //引用value名称
	}

	/**
	 * Nests a thumbnail of the same type; the thumbnail's own thumbnail field is normally left
	 * null, and code that walks the chain must stop at null.
	 */
	public static class AttachmentDetail{
		public String fileName; //文件名称
		public String fileSysUuid; //文件uuid
		public String fileSysMd5; //文件md5
		public Long fileSize; //文件大小
		public String fileExtension; //文件后缀
		public AttachmentDetail thumbnail; //缩略图
	}

	public static class GetProcessDetailResult extends RestMethod.RestResult {
		public ProcessDetail detail;
	}

	/**
	 * Detail of one application. componentJsons (arranged groups) and componentJsonsForApp (flat)
	 * mirror the two shapes in ProcessFormDetail, and their elements are the wrap type that
	 * convert2UIForDetail accepts.
	 */
	public static class ProcessDetail {
		public String formTaskId; //流程任务Id
		public String name; //申请单名称
		public String approvalTypeName;
		public String approvalTypeId;
		public String formId; //表单Id
		public String serialNum; //流程编码
		public Integer productId;
		public Integer ppid;
		public String projName; //所属项目名称
		public String nodeId; //当前审批节点
		public String nodeName;
		public Integer nodeType;
		public String deptId; //所属部门Id
		public String deptName; //所属部门名称
		public ApprovalUser creatorInfo; //申请人
		public boolean startFlowNode;

		public String currentFlowNodeName; //当前审批点
		public String currentFlowNodeId; //当前审批节点id
		/**
		 * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList.
		 */
		public ArrayList<ProcessComment> comments; //流程历史
		public List<List<ComponentValueDetailWrap>> componentJsons; //流程模板
		public List<ComponentValueDetailWrap> componentJsonsForApp; //流程模板
		public Long createTime; //创建时间
		public Long endTime; //结束时间
		public String processStatus; //流程状态
		public List<Integer> approvalRoles; // 审批角色列表
	}

	/**
	 * One entry in the approval history. The commentator and transfer fields use ApprovalUsers,
	 * while nextReceivers uses ApprovalUser, which has no no-argument constructor.
	 */
	public static class ProcessComment { //流程审批点日志
		public String flowNodeId;
		public String flowNodeName;
		public Integer operationType; // 操作类型
		public ApprovalUsers commentator; //意见执行人
		public Long commentTime; //时间戳
		public String commentMsg; //意见
		public String nextFlowNodeName; //下一个审批节点名称
		public List<ApprovalUser> nextReceivers; //下一个节点的接收人
		public List<GetApprovalAttachment> attachments; //附件
		public ApprovalUsers transferFromUser;
		public ApprovalUsers transferToUser;
	}

	/**
	 * Attachment shape read back in history entries: the thumbnail is a single uuid, and size is a
	 * primitive that reads 0 when unset.
	 */
	public static class GetApprovalAttachment {
		public String uuid; //文件uuid
		public String name; //文件名称
		public String thumbnailUuid; //缩略图uuid
		public long size; //文件大小
		public String extension; //文件后缀
	}

	/**
	 * Attachment shape sent with operations; the thumbnail is a nested object with its own md5 and
	 * size instead of a bare uuid.
	 */
	public static class ApprovalAttachment implements Serializable { //流程审批点相关的附件
		public String uuid; //文件uuid
		public String md5; //文件md5值
		public String name;
		public long size; //文件大小
		public String extension; //文件后缀
		public Thumbnail thumbnail; //文件缩略图
	}

	public static class Thumbnail implements Serializable { //附件缩略图
		public String thumbnailUuid; //文件uuid
		public String thumbnailMd5; //文件md5值
		public long thumbnailSize; //文件大小
	}

	/**
	 * Device-side submit data: it holds an AttachmentItem that has not been uploaded, while
	 * ProcessSubmitParam carries ApprovalAttachment entries and a message instead.
	 */
	public static class ProcessSubmitLocalParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String formTaskId; //流程Id
		public String deptId;
		public Integer ppid;
		public String nodeId; //节点id
		public Integer nodeType;
		public String serialNum; //流程编码
		/**
		 * 按照不同组件类型，其对应的value封装到jsonValues
		 */
		public List<JsonValue> jsonValues = new ArrayList<>(); //流程数据
		/**
		 * 提交要上传的附件
		 */
		public AttachmentItem attachment;
	}

	public static class ProcessSubmitParam {
		public String formTaskId; //流程Id
		public String deptId;
		public Integer ppid;
		public String nodeId; //节点id
		public Integer nodeType;
		public String serialNum; //流程编码
		public String message; //流程审批意见
		public List<JsonValue> jsonValues; //流程数据
		public List<ApprovalAttachment> attachments; //流程附件
	}

	/**
	 * Has no fields of its own; only the inherited result data is returned, and the separate type
	 * names the operation.
	 */
	public static class ProcessSubmitResult extends RestMethod.RestResult {
	}

	public static class ProcessBackParam {
		public String formTaskId; //流程Id
		public String flowNodeId; //节点id
		public String message; //流程审批意见
		public List<ApprovalAttachment> attachments; //流程附件
	}

	/**
	 * Adds flowNodeName, which ProcessBackParam does not send.
	 */
	public static class LocalProcessBackParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String formTaskId; //流程Id
		public String flowNodeId; //节点id
		public String flowNodeName;
	}

	public static class ProcessBackResult extends RestMethod.RestResult {
	}

	public static class ProcessCcUserListResult extends RestMethod.RestResult {
		public ArrayList<ProcessCcUser> userList;
	}

	public static class ProcessCcUser {
		public String role;
		public ArrayList<ApprovalUsers> users;
	}

	public static class ProcessCcParam implements Serializable {
		public String formTaskId; // 流程Id
		public List<String> copyToUsers; // 抄送人
		public String message; // 流程审批意见
		public List<ApprovalAttachment> attachments; // 流程附件
	}

	/**
	 * copyToUsersDetail is a single String next to the id list and has no counterpart in
	 * ProcessCcParam.
	 */
	public static class LocalProcessCcParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String formTaskId;
		public List<String> copyToUsers;
		public String copyToUsersDetail;
	}

	public static class ProcessCcResult extends RestMethod.RestResult {
		/**
		 * An ArrayList of Strings returned alongside the copy result.
		 */
		public ArrayList<String> leaveUserList;
	}

	public static class ProcessTransferParam implements Serializable{
		public String serialNum;
		public String fromUser;
		public String toUser;
		public String formTaskId; //流程Id
		public String message; //流程审批意见
		public List<ApprovalAttachment> attachments; //流程附件
	}

	/**
	 * Adds transferDesc; ProcessTransferParam carries message and attachments instead.
	 */
	public static class LocalProcessTransferParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String serialNum;
		public String fromUser;
		public String toUser;
		public String transferDesc; // 转交说明
		public String formTaskId; //流程Id
	}

	public static class ProcessTransferResult extends RestMethod.RestResult {
	}

	public static class ProcessCommentParam {
		public String formTaskId; //流程Id
		public String message; //流程审批意见
		public List<ApprovalAttachment> attachments; //流程附件
	}

	public static class LocalProcessCommentParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String formTaskId; //流程Id
	}

	public static class ProcessCommentResult extends RestMethod.RestResult {
	}

	public static class ProcessCancelParam {
		public String serialNum; // 流程编码
		public String message; //撤销原因
		public List<ApprovalAttachment> attachments; //流程附件
	}

	public static class LocalProcessCancelParam extends ProcessCommonEvent.LocalBaseApprovalOperParam {
		public String serialNum; // 流程编码
	}

	public static class ProcessCancelResult extends RestMethod.RestResult {
	}

	public static class ProcessDeleteResult extends RestMethod.RestResult {
	}

	/**
	 * One referenced application as read back, including its status string, which can be compared
	 * with the PROCESS_STATUS_* constants.
	 */
	public static class ProcessRefValueBoDetail{
		public String refKey; //引用Id
		public String refName; //引用名称
		public String processStatus; //流程状态
	}

	public static class DocRefValueBoDetail{
		public String refId; //引用Id
		public String refName; //引用名称
		public String refUuid; //引用文件uuid
		public String refMd5; //引用文件md5
		public String refExtension; //引用文件后缀
		public Integer refSize; //引用文件大小
		public String refKey; //引用key
		public Integer refType; //引用类型
	}

	/**
	 * The typed detail subclasses add the current value to ComponentValueDetail; which one applies
	 * is chosen from the component's type.
	 */
	public static class ComponentProcessRefValueBoDetail extends ComponentValueDetail{
		public String refType; //引用文档类型
		public List<ProcessRefValueBoDetail> valueElements = new ArrayList<>(); //申请单引用信息
	}

	public static class ComponentDocRefValueBoDetail extends ComponentValueDetail{
		public String refType; //引用文档类型
		public List<DocRefValueBoDetail> valueElements = new ArrayList<>(); //文档引用信息
	}

	public static class ComponentBimRefValueBoDetail extends ComponentValueDetail{
		public String refType; //Bim构件引用类型
		public List<BimRefValueElementBoParam> valueElements = new ArrayList<>();
	}

	public static class ComponentAttachmentValueBoDetail extends ComponentValueDetail{
		public List<AttachmentDetail> attachments;
	}

	public static class ComponentOptionValueBoDetail extends ComponentValueDetail{
		public List<String> optionIds = new ArrayList<>(); //optionId 如果是多选，可能会有多个元素
	}

	public static class ComponentOptionPersonValueBoDetail extends ComponentValueDetail{
		/**
		 * Unlike ComponentOptionValueBoDetail, this holds whole Contact objects, not String ids,
		 * even though the field has the same name.
		 */
		public ArrayList<ContactResponseResult.Contact> optionIds = new ArrayList<>(); //选中的人员
	}

	public static class ComponentDateValueBoDetail extends ComponentValueDetail{
		public Long value; //时间戳
	}

	public static class ComponentInputValueBoDetail extends ComponentValueDetail{
		public String value;
	}

	public static class ProcessListParam {
		public String searchKey; //查询关键字
		public Long startTime; //查询时间 时间戳
		public Long endTime; //查询时间 时间戳
		public String nodeId; // 审批节点
		public Integer nodeType; // 节点类型
		/**
		 * Primitive ints, so an unset value is sent as 0, not left out.
		 */
		public int processType; // 申请单类型
		public int requestSource; // 请求来源
		public List<String> approvalTypeIds; //审批类型 Id
		public String approvalTypeName; //审批类型名称
		public List<String> excludedSerialNums; // 剔除的流程编码
		public PageParam pageParam;
		public List<Common.DynamicGroupParam> groups;
	}

	/**
	 * Extends ResponseStatus rather than RestResult, like GetFlowChartResult.
	 */
	public static class GetProcessListResult extends RestMethod.ResponseStatus {
		public ProcessListEntity processListEntity;
	}

	/**
	 * Page metadata along with the page's items in content; first and last mark the ends of the
	 * paging.
	 */
	public static class ProcessListEntity{
		public int totalPages;
		public int totalElements;
		public boolean last;
		public int size;
		public int number;
		public List<ProcessItem> content;
		public int numberOfElements;
		public boolean first;
	}

	public static class ProcessItem{
		public String serialNum; //流程编码
		public String name; //申请单名称
		public String nodeId; //节点Id
		public Integer nodeType; // 节点类型
		public String nodeName; //节点名称
		public String deptId; //部门Id
		public String deptName; //部门名称
		public long lastUpdateTime; //最后一次审批时间
		public String processStatus; //流程状态
		public ApprovalUser creator; // 发起人
		public String currentFlowNodeName; //当前审批点
		public long createTime; //创建时间
		public long endTime; //结束时间
		public List<ApprovalUser> approvalUsers;
	}

	public static class ApprovalUser{
		public String userName;
		public String realName;
		public String portraitUuid;
		public Integer sourceType; // 来源类型

		public boolean isLeave; // 是否离职

		/**
		 * This is the only constructor, so Java does not supply a no-argument one; code that
		 * creates instances must pass a user name and a real name.
		 */
		public ApprovalUser(String userName, String realName){
			this.userName = userName;
			this.realName = realName;
		}
	}

	/**
	 * Identity is the serialNum alone. For example, two items with serialNum "A" but different
	 * names or statuses are equal, so a HashSet keeps only the first one added.
	 */
	public static class ProcessItemShort implements Serializable{
		public String serialNum; //流程编码
		public String name; //流程名称
		public String processStatus; //流程状态

		@Override
		public boolean equals(Object obj){
			// The instanceof check also accepts subclass instances. The argument's serialNum is
			// the receiver of the equals call, so it must not be null.
			if(obj instanceof ProcessItemShort){
				ProcessItemShort processItem = (ProcessItemShort)obj;
				return processItem.serialNum.equals(serialNum);
			}else{
				return false;
			}
		}

		@Override
		public int hashCode(){
			// Consistent with equals: equal serial numbers give equal hashes, and a null serialNum
			// hashes to 0.
			return serialNum == null ? 0 : serialNum.hashCode();
		}
	}

	public static class PageParam{
		public int page;
		public int size;
		public List<SortParam> orders;

	}

	public static class SortParam{
		public String property;
		/**
		 * An int direction code; its values are not defined in this class.
		 */
		public int direction; // 排序方向
	}

	public static class GetFlowChartParam{
		public String serialNum; //流程编码
		public String approvalTypeId; // 模版 id
	}

	/**
	 * The chart arrives as a plain node list; FlowChartEntity is a separate shape that also
	 * carries edges, history node ids and a root id.
	 */
	public static class GetFlowChartResult extends RestMethod.ResponseStatus{
		public List<FlowChartNode> chartList; //流程数据
	}

	public static class FlowChartEntity {
		public List<FlowChartNode> flowNodeList;
		public List<FlowLine> flowLineList;
		public List<String>  historyFlowNodeIds;
		public String rootNodeId;
	}

	public static class FlowLine {
		//从那里来到那里去
		public String sourceTenantTaskId;
		/**
		 * Directed edge: the node ids go from the source node to the target node.
		 */
		public String targetTenantTaskId;
	}

	/**
	 * The adapter library calls getItemType to choose a view per list item. Nodes return 1 and the
	 * end marker returns 2, so the two can share one list, and the numbers must stay distinct.
	 */
	public static class FlowChartNode implements MultiItemEntity {
		public String flowNodeId; //节点Id
		public String flowNodeName; // 节点名称
		public Integer type; //节点类型
		public boolean isCanSelecte;
		public String flowNodeType;
		public List<ApprovalRoles> approvalRoles;
		public boolean isOrApproval; //是否或签
		public List<ApprovalUsers> approvalUsers; //节点人员

		public List<ApprovalPosts> approvalPosts; //节点岗位

		@Override
		public int getItemType() {
			return 1;
		}
	}

	/**
	 * 流程图末尾节点
	 */
	public static class FlowChartEndNode implements MultiItemEntity {
		/**
		 * Stored as given by the constructor, which is the only one, so each end node must be
		 * built with this flag.
		 */
		public boolean isShowEndImage;

		public FlowChartEndNode(boolean isShowEndImage){
			this.isShowEndImage = isShowEndImage;
		}

		@Override
		public int getItemType() {
			return 2;
		}
	}

	/**
	 * Same fields as ApprovalUser but with the default no-argument constructor.
	 */
	public static class ApprovalUsers {
		public String userName;
		public String realName;
		public String portraitUuid;
		public Integer sourceType; // 来源类型
		public boolean isLeave; // 是否离职
	}

	public static class ApprovalRoles {
		public String roleId;
		public String roleName;
	}

	public static class ApprovalPosts {
		public String postId;
		public String postName;
	}

	/**
	 * An approval node derived from form data: it holds the users, roles and posts that can
	 * approve, plus two int codes, approvalType and approverType, which are separate fields.
	 */
	public static class NodeFromForm {
	    public String approvalNodeId;
	    public String approvalNodeName;
	    public int approvalType;
	    public List<ApprovalUsers> approvalUserVos;
	    public List<ApprovalRoles> approvalRoleVos;
	    public List<ApprovalPosts> approvalPostVos;
	    public int approverType;
	}
}
