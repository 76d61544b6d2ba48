/*
 * Declares the Retrofit service that the process-inspection module uses to reach its backend. It
 * covers project settings, WBS and EBS trees, procedure templates and component-type mappings,
 * procedure and batch lists, statistics, approval steps, inspection forms, grids, and inspection
 * add, edit and delete calls. Every method is a suspend function whose payload arrives inside a
 * ServerResponse wrapper, so callers run it from a coroutine and unwrap the result themselves.
 * Paths fall under three prefixes (luban-infrastructure-center, process-inspection and
 * luban-misc), all resolved against the base URL of the Retrofit instance that builds this
 * interface. No state is held here, and calls depend on each other only through ids that one
 * response hands to the next request.
 */
package com.selroria.lib_process_inspection.api

import com.selroria.lib_basic.network.response.ServerResponse
import com.selroria.lib_common.network.data.CommonPageResult
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.AddInspectionParam
import com.selroria.lib_process_inspection.data.ApprovalParam
import com.selroria.lib_process_inspection.data.BIMItem
import com.selroria.lib_process_inspection.data.BackNodeResult
import com.selroria.lib_process_inspection.data.BatchSaveFormItem
import com.selroria.lib_process_inspection.data.BatchStatus
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.ComponentTypeMapping
import com.selroria.lib_process_inspection.data.EBSTreeItem
import com.selroria.lib_process_inspection.data.EditFormParam
import com.selroria.lib_process_inspection.data.EditInspectionParam
import com.selroria.lib_process_inspection.data.FormXmlDetail
import com.selroria.lib_process_inspection.data.GetProgressResult
import com.selroria.lib_process_inspection.data.GetWbsByEbsItem
import com.selroria.lib_process_inspection.data.GetWbsByEbsParam
import com.selroria.lib_process_inspection.data.GridComponentInfo
import com.selroria.lib_process_inspection.data.GridInfo
import com.selroria.lib_process_inspection.data.GridPathHandle
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PISetting
import com.selroria.lib_process_inspection.data.PIStatisticsParam
import com.selroria.lib_process_inspection.data.PartInfo
import com.selroria.lib_process_inspection.data.ProcedureBatchResult
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import com.selroria.lib_process_inspection.data.ProcedureResult
import com.selroria.lib_process_inspection.data.ProcedureStatisticsInfo
import com.selroria.lib_process_inspection.data.ProcedureTemplate
import com.selroria.lib_process_inspection.data.ProcedureTemplateByEBS
import com.selroria.lib_process_inspection.data.SaveFormParam
import com.selroria.lib_process_inspection.data.StatusByWBSParam
import com.selroria.lib_process_inspection.data.StatusResult
import com.selroria.lib_process_inspection.data.TodoCount
import com.selroria.lib_process_inspection.data.WBSTreeItem
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PIApi {
    /**
     * Reads the project-level process-inspection settings for one department; a null deptId sends
     * the request with no deptId parameter at all.
     */
    @GET("luban-infrastructure-center/process/inspection/v3/project/setting/query")
    suspend fun getPISetting(@Query("deptId") deptId: String?): ServerResponse<PISetting>

    /**
     * Fetches WBS tree nodes, filtered by parentId when one is given. wbsConfigType defaults to
     * PROCESS_INSPECTION, so callers pass it only to read another configuration type.
     */
    @GET("luban-infrastructure-center/process/inspection/v2/wbs/tree")
    suspend fun getWBSTree(
        @Query("deptId") deptId: String?,
        @Query("sectionId") sectionId: String? = null,
        @Query("parentId") parentId: String? = null,
        @Query("wbsConfigType") wbsConfigType: String = "PROCESS_INSPECTION",
    ): ServerResponse<List<WBSTreeItem>>

    /**
     * Loads one level of the EBS tree, the children under parentPath, for the model given by ppid.
     * ppid is a non-null Int and is always sent, while sectionId, parentPath and isRelated drop
     * out when null.
     */
    @GET("luban-infrastructure-center/process/inspection/v3/ebs/tree/byLevel")
    suspend fun getEbsTree(
        @Query("deptId") deptId: String?,
        @Query("ppid") ppid: Int,
        @Query("sectionId") sectionId: String? = null,
        @Query("parentPath") parentPath: String? = null,
        @Query("isRelated") isRelated: Int? = null,
    ): ServerResponse<List<EBSTreeItem>>

    /**
     * Same filters as getEbsTree minus parentPath, sent to the tree endpoint instead of the
     * byLevel one.
     */
    @GET("luban-infrastructure-center/process/inspection/v3/ebs/tree")
    suspend fun getFullEbsTree(
        @Query("deptId") deptId: String?,
        @Query("ppid") ppid: Int,
        @Query("sectionId") sectionId: String? = null,
        @Query("isRelated") isRelated: Int? = null,
    ): ServerResponse<List<EBSTreeItem>>

    /**
     * Returns the procedure template bound to a WBS node. All three arguments are nullable but
     * have no default, so every call site must name them, and any that are null are simply omitted
     * from the query.
     */
    @GET("luban-infrastructure-center/process/inspection/v2/procedure/byWbsId")
    suspend fun getProcedureTemplateByWBS(
        @Query("deptId") deptId: String?,
        @Query("wbsId") wbsId: String?,
        @Query("sectionId") sectionId: String?,
    ): ServerResponse<ProcedureTemplate>

    /**
     * Lists handle-based procedure templates. With every optional left null only deptId is sent;
     * handleType and mappingType narrow the list when given.
     */
    @GET("luban-infrastructure-center/process/inspection/v4/handle/list")
    suspend fun getProcedureTemplateByEBS(
        @Query("deptId") deptId: String?,
        @Query("sectionId") sectionId: String? = null,
        @Query("handleType") handleType: String? = null,
        @Query("mappingType") mappingType: String? = null,
    ): ServerResponse<List<ProcedureTemplateByEBS>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped for this call, unlike the relative paths around it.
     */
    @POST("/luban-infrastructure-center/process/inspection/v3/wbs/byHandle")
    suspend fun getWbsByEbs(@Body param: GetWbsByEbsParam?): ServerResponse<List<GetWbsByEbsItem>>

    /**
     * Returns the component type names bound to one procedure template as plain strings.
     */
    @GET("luban-infrastructure-center/process/inspection/v2/handle/byTemplateId")
    suspend fun getBindComponentTypeList(
        @Query("procedureTemplateId") procedureTemplateId: String?,
    ): ServerResponse<List<String>>

    /**
     * Lists the component-type mappings configured for a department.
     */
    @GET("luban-infrastructure-center/process/inspection/v2/handle/mapping/list")
    suspend fun getComponentTypeMapping(
        @Query("deptId") deptId: String?,
    ): ServerResponse<List<ComponentTypeMapping>>

    /**
     * Returns BIM items for a WBS node within the model given by ppid. Unlike getEbsTree,
     * sectionId has no default here.
     */
    @GET("luban-infrastructure-center/process/inspection/ebs/tree/byProcedure/v2")
    suspend fun getEBSByWBS(
        @Query("deptId") deptId: String?,
        @Query("wbsId") wbsId: String?,
        @Query("ppid") ppid: Int,
        @Query("sectionId") sectionId: String?,
    ): ServerResponse<List<BIMItem>>

    /**
     * ids is sent as repeated query parameters, so ["a","b"] becomes ids=a&ids=b, and a null list
     * sends no ids at all.
     */
    @GET("luban-infrastructure-center/process/inspection/setting/getById")
    suspend fun getProcedureDetail(@Query("ids") ids: List<String>?): ServerResponse<List<ProcedureDetail>>

    /**
     * Fetches the approval nodes the server lists as candidates for the process named by
     * processId.
     */
    @GET("process-inspection/standard/approval/candidate_node")
    suspend fun getBackNodeList(@Query("processId") processId: String?): ServerResponse<BackNodeResult>

    /**************************** 工序构件相关 ********************************/
    @POST("process-inspection/app_procedure/listByComponent")
    suspend fun pageListByComponent(
        @Body components: List<Component>?,
        @Query("centerProcedureId") centerProcedureId: String?,
        @Query("ppId") ppId: Int,
        @Query("rentaTroType") rentaTroType: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
    ): ServerResponse<CommonPageResult<ProcedureItemInfo>>


    /**************************** 工序批次相关 ********************************/
    @GET("process-inspection/app_procedure/listByProcedureId/{wbsId}/{procedureId}")
    suspend fun getProcedureBatchList(
        @Path("wbsId") wbsId: String?,
        @Path("procedureId") procedureId: String?
    ): ServerResponse<ProcedureBatchResult>

    /**
     * Lists procedures under a WBS node; this call names the project with projectId, while most
     * others here use deptId or ppId.
     */
    @GET("process-inspection/app_procedure/listByWbs")
    suspend fun getProcedureList(
        @Query("projectId") projectId: String?,
        @Query("wbsId") wbsId: String?,
        @Query("sectionId") sectionId: String?,
    ): ServerResponse<ProcedureResult>

    /**
     * Pages procedures under a WBS node. pageIndex and pageSize are required Ints, so every page
     * is requested explicitly, and the paging data comes back in CommonPageResult.
     * pageListByComponent selects the same item type by a component list in the body instead of
     * wbsId.
     */
    @GET("process-inspection/app_procedure/pageByWbs")
    suspend fun pageListByWbs(
        @Query("wbsId") wbsId: String?,
        @Query("centerProcedureId") centerProcedureId: String?,
        @Query("ppId") ppId: Int,
        @Query("rentaTroType") rentaTroType: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
    ): ServerResponse<CommonPageResult<ProcedureItemInfo>>

    @DELETE("process-inspection/standard/process_inspection/delete_by_wbs")
    suspend fun deleteByWBS(@Query("wbsId") wbsId: String?): ServerResponse<Any>

    /**
     * rentaTroType is sent as 0 when the caller gives none. rentaTroStatus is
     * omitted when it is null.
     */
    @GET("process-inspection/component_cache/get_by_center_procedure")
    suspend fun getRelatedComponentList(
        @Query("wbsId") wbsId: String?,
        @Query("centerProcedureId") centerProcedureId: String?,
        @Query("ppId") ppId: Int,
        @Query("rentaTroType") rentaTroType: Int = 0,
        @Query("rentaTroStatus") rentaTroStatus: String? = null,
    ): ServerResponse<CommonPageResult<Component>>


    /**************************** 检查批次相关 ********************************/
    @GET("process-inspection/process_part/list")
    suspend fun getPartList(
        @Query("batchId") batchId: String?,
        @Query("centerProcedureId") centerProcedureId: String?,
    ): ServerResponse<CommonPageResult<PartInfo>>

    /**
     * Another leading-slash path resolved from the host root. It mixes a JSON body of components
     * with query parameters; Retrofit goes by the annotations, so the order of parameters in the
     * signature does not affect the request.
     */
    @POST("/process-inspection/batch/list_status_new")
    suspend fun getBatchList(
        @Query("centerProcedureId") centerProcedureId: String?,
        @Query("ppId") ppId: Int,
        @Body components: List<Component>?,
        @Query("wbsId") wbsId: String?,
    ): ServerResponse<CommonPageResult<BatchStatus>>


    /**************************** 统计相关 ********************************/
    @POST("process-inspection/statistics/procedure")
    suspend fun getProcedureStatisticsInfo(@Body param: PIStatisticsParam?): ServerResponse<ProcedureStatisticsInfo>

    /**
     * Counts to-do items for the same PIStatisticsParam filter that getProcedureStatisticsInfo and
     * getProgress accept, so one param object can drive all three calls.
     */
    @POST("process-inspection/statistics/to_do/count_number")
    suspend fun getTodoCount(@Body param: PIStatisticsParam?): ServerResponse<TodoCount>

    /**
     * Returns the procedure progress rate for the same statistics filter.
     */
    @POST("process-inspection/statistics/procedure/rate_of_progress")
    suspend fun getProgress(@Body param: PIStatisticsParam?): ServerResponse<GetProgressResult>


    /**************************** 审批相关 ********************************/
    @GET("process-inspection/standard/approval/submit/{rentaTroId}")
    suspend fun submit(@Path("rentaTroId") rentaTroId: String?): ServerResponse<String>

    /**
     * approval and refuse send the same ApprovalParam body shape to sibling endpoints, so which
     * method is called decides whether the step passes or is rejected.
     */
    @POST("process-inspection/standard/approval/approval")
    suspend fun approval(@Body param: ApprovalParam?): ServerResponse<Any>

    /**
     * Rejection counterpart of approval, with an identical body shape and an untyped Any payload.
     */
    @POST("process-inspection/standard/approval/refuse")
    suspend fun refuse(@Body param: ApprovalParam?): ServerResponse<Any>


    /**************************** 表单相关 ********************************/
    @POST("process-inspection/form/add_by_process_inspection/{rentaTroId}")
    suspend fun saveFormByPiId(
        @Path("rentaTroId") rentaTroId: String?,
        @Body param: SaveFormParam?,
    ): ServerResponse<String>

    /**
     * rentaTroId goes into the URL path, and Retrofit throws before sending if a path argument is
     * null, so callers must supply a real id. The body is a list of BatchSaveFormItem entries.
     */
    @POST("process-inspection/form/batch_add_by_process_inspection/{rentaTroId}")
    suspend fun batchSaveFormByPiId(
        @Path("rentaTroId") rentaTroId: String?,
        @Body param: List<BatchSaveFormItem>?,
    ): ServerResponse<Any>

    /**
     * Modifies a form attached to the inspection record named in the path; the same non-null path
     * rule as batchSaveFormByPiId applies.
     */
    @POST("process-inspection/form/modify_by_process_inspection/{rentaTroId}")
    suspend fun editFormByPiId(
        @Path("rentaTroId") rentaTroId: String?,
        @Body param: EditFormParam?,
    ): ServerResponse<Any>

    /**
     * Loads one form's detail by id as a FormXmlDetail.
     */
    @GET("process-inspection/form/get")
    suspend fun getForm(@Query("id") id: String?): ServerResponse<FormXmlDetail>


    /**
     * Deletes a single inspection record by id, while deleteByWBS and deleteByComponent remove
     * records by WBS node or by component list instead.
     */
    @DELETE("process-inspection/standard/process_inspection/delete")
    suspend fun deleteInspection(@Query("id") id: String?): ServerResponse<Any>

    /**
     * Reads one inspection record's full detail by id.
     */
    @GET("process-inspection/standard/process_inspection/get")
    suspend fun getInspectionDetail(@Query("id") id: String?): ServerResponse<InspectionDetail>


    /**************************** 网格相关 ********************************/
    @GET("luban-misc/project/grid/page")
    suspend fun pageGridList(
        @Query("projectIdList") projectIdList: List<String>?,
        @Query("sectionIdList") sectionIdList: List<String>?,
        @Query("ppidList") ppidList: List<String>?,
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("pageSize") pageSize: Int = 1,
    ): ServerResponse<CommonPageResult<GridInfo>>

    /**
     * Takes the same list filters and page defaults as pageGridList but returns grid components.
     * With the defaults pageIndex 1 and pageSize 1, only one item of the first page is requested,
     * so callers wanting more rows must pass pageSize.
     */
    @GET("luban-misc/project/grid/component/page")
    suspend fun pageGridComponentList(
        @Query("projectIdList") projectIdList: List<String>?,
        @Query("sectionIdList") sectionIdList: List<String>?,
        @Query("ppidList") ppidList: List<String>?,
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("pageSize") pageSize: Int = 1,
    ): ServerResponse<CommonPageResult<GridComponentInfo>>

    /**
     * Posts grid path handles to the inspection-lot generation endpoint and returns the resulting
     * names as strings.
     */
    @POST("luban-misc/project/grid/process_inspection/generate_inspection_lot")
    suspend fun getGridName(@Body param: List<GridPathHandle>?): ServerResponse<List<String>>

    /**************************** 检查批相关 ********************************/
    @POST("process-inspection/batch/add")
    suspend fun addBatch(@Body addParam: AddBatchParam?): ServerResponse<String>

    /**
     * Deletes inspection records linked to the components in the body, scoped by the ppId query
     * parameter, which is always sent because it is a non-null Int.
     */
    @POST("process-inspection/standard/process_inspection/delete_by_component")
    suspend fun deleteByComponent(@Body components: List<Component>?, @Query("ppId") ppId: Int): ServerResponse<Any>


    /**************************** 批次状态相关 ********************************/
    @POST("process-inspection/status/batchByWbs")
    suspend fun statusByWBS(@Body wbsIds: List<StatusByWBSParam>?): ServerResponse<StatusResult>

    /**************************** 计划单/检查状态相关 ********************************/
    @POST("process-inspection/standard/process_inspection/add")
    suspend fun addInspection(@Body addInspectionParam: AddInspectionParam?): ServerResponse<String>

    /**
     * Modifies an inspection through the app_procedure path, whereas addInspection posts to
     * standard/process_inspection/add.
     */
    @POST("process-inspection/app_procedure/modify")
    suspend fun editInspection(@Body param: EditInspectionParam?): ServerResponse<Any>

}
