/*
 * Retrofit interface with three suspend GET endpoints, each keyed by a process instance id placed
 * in the path. Responses are converted into a step list, a form detail or a flow chart log list.
 */
package com.selroria.lib_lbim.api

import com.selroria.lib_lbim.business.todo.FlowChartItem
import com.selroria.lib_lbim.business.todo.StepInfo
import com.selroria.lib_lbim.data.FormDetail
import retrofit2.http.GET
import retrofit2.http.Path

interface LBIMApi {
    /**
     * 下一环节处理人
     */
    @GET("LBIM/rs/process/{instanceId}/steps/nextAll")
    suspend fun nextAll(@Path("instanceId") instanceId: String): List<StepInfo>

    /**
     * 第三方url中用到的表单
     */
    @GET("LBIM/rs/formNode/{instanceId}/formDetial")
    suspend fun getFormDetail(@Path("instanceId") instanceId: String): FormDetail

    /**
     * 流程流转图
     */
    @GET("LBIM/rs/process/{instanceId}/logs")
    suspend fun logs(@Path("instanceId") instanceId: String): List<FlowChartItem>
}
