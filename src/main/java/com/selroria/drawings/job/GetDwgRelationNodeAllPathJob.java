/*
 * Resolves the full node path for a drawing relation by node id and type, and returns it together
 * with the caller's create type and drawing point.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.jobs.GetAllPathByNodeIdTypeJob;

public class GetDwgRelationNodeAllPathJob extends ParamJob<DwgRelevanceCoEvent.GetDwgRelationNodeAllPathResult>
{

	public GetDwgRelationNodeAllPathJob(DwgRelevanceCoEvent.GetDwgRelationNodeAllPathParam jobParam)
	{
		super(jobParam);
	}

	@Override
	protected DwgRelevanceCoEvent.GetDwgRelationNodeAllPathResult doExecute(Object jobParam) throws Throwable
	{
		DwgRelevanceCoEvent.GetDwgRelationNodeAllPathParam param = (DwgRelevanceCoEvent.GetDwgRelationNodeAllPathParam)jobParam;
		DwgRelevanceCoEvent.GetDwgRelationNodeAllPathResult result = new DwgRelevanceCoEvent.GetDwgRelationNodeAllPathResult();
		// fill copies the lookup's status onto the result. The path, create type and point are set
		// only on success, and the path stays unset when no path info came back.
		LibBimCommonEvent.GetAllPathByNodeIdTypeResult getAllPathResult = GetAllPathByNodeIdTypeJob.fetchPathByNodeIdType(param.nodeIdType);
		result.fill(getAllPathResult);
		if(getAllPathResult.isSucc)
		{
			LibBimCommonEvent.NodePathInfo pathInfo = getAllPathResult.pathInfo;
			if(pathInfo != null)
			{
				result.pathInfo = pathInfo.getNodePath();
			}
			result.createType = param.createType;
			result.dwgPoint = param.dwgPoint;
		}
		return result;
	}
}
