/*
 * Fetches an approval instance's flow chart and returns its nodes in the order of the instance's
 * history. `doExecute` calls only the instance endpoint, and `buildChartNodes` turns the node list
 * and the history ids into that ordered list.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetFlowChartListJob extends ParamJob<ProcessEntity.GetFlowChartResult> {

	//不知道serialNum用下面接口
	@Deprecated
	private interface TypeFlowChart {
		@ServerName("LBprocess")
		@GET("approval/flow/flowChart/approvalType/{approvalTypeId}")
		Call<ProcessEntity.FlowChartEntity> getFlowChartList(@Path("approvalTypeId") String procTmpId) throws Exception;
	}

	//知道serialNum用下面接口
	private interface InstanceFlowChart {
		@ServerName("LBprocess")
		@GET("approval/flow/flowChart/{serialNum}/{approvalTypeId}")
		Call<ProcessEntity.FlowChartEntity> getFlowChartList(@Path("serialNum") String instanceId,
		                                                     @Path("approvalTypeId") String procTmpId) throws Exception;
	}

	public GetFlowChartListJob(Object params) {
		super(params);
	}

	@Override
	protected ProcessEntity.GetFlowChartResult doExecute(Object inputParam) {
		ProcessEntity.GetFlowChartResult res = new ProcessEntity.GetFlowChartResult();
		ProcessEntity.GetFlowChartParam param = (ProcessEntity.GetFlowChartParam) inputParam;
		// The instance endpoint takes the serial number first, then the approval type id, and the
		// arguments below follow that order.
		Method method = RestMethod.getMethodEx(InstanceFlowChart.class, "getFlowChartList", String.class, String.class);
		RestMethod.RestResult netRes =
				LbRestMethodProxy.callMLCenterMethod(InstanceFlowChart.class, method, param.serialNum, param.approvalTypeId);
		res.fill(netRes);

		if (res.isSucc) {
			ProcessEntity.FlowChartEntity chartNodeList = (ProcessEntity.FlowChartEntity) netRes.result;
			res.chartList = buildChartNodes(chartNodeList);
		}
		return res;
	}

	/**
	 * Indexes every node by its `flowNodeId`, then maps each history id to its node, so the output
	 * follows the history and not the node list.
	 */
	private static List<ProcessEntity.FlowChartNode> buildChartNodes(ProcessEntity.FlowChartEntity chartList) {
		List<ProcessEntity.FlowChartNode> FlowChartNodes = new ArrayList<>();
		// A null chart, or a missing or empty history, yields an empty list and not null.
		if (chartList == null || chartList.historyFlowNodeIds == null || chartList.historyFlowNodeIds.isEmpty())
			return FlowChartNodes;

		Map<String, ProcessEntity.FlowChartNode> FlowChartNodeMap = new HashMap<>();
		for (int i = 0; i < chartList.flowNodeList.size(); i++) {
			ProcessEntity.FlowChartNode flowChartNode = chartList.flowNodeList.get(i);
			// If two nodes share an id, the later one replaces the earlier one in the map.
			FlowChartNodeMap.put(flowChartNode.flowNodeId, flowChartNode);
		}

		for (int i = 0; i < chartList.historyFlowNodeIds.size(); i++) {
			String str = chartList.historyFlowNodeIds.get(i);
			ProcessEntity.FlowChartNode flowChartNode = FlowChartNodeMap.get(str);
			// An id that is not in the map adds null, and repeated ids repeat their node; for
			// example, history [a, b, a] gives [A, B, A].
			FlowChartNodes.add(flowChartNode);
		}
		return FlowChartNodes;
	}
}
