/*
 * Resolves the node path of a whole project by its ppid for a PDF drawing relation, and hands it
 * back with the caller's create type and point.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.jobs.GetAllPathByPpidJob;

public class GetPdfDrawingRelationNodeAllPathJob extends ParamJob<DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathResult>
{

	public GetPdfDrawingRelationNodeAllPathJob(DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathParam jobParam)
	{
		super(jobParam);
	}

	@Override
	protected DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathResult doExecute(Object jobParam) throws Throwable
	{
		DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathParam param = (DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathParam)jobParam;
		DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathResult result = new DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathResult();
		LibBimCommonEvent.GetAllPathResult getAllPathResult = GetAllPathByPpidJob.fetchPathByPpid(param.ppid);
		// fill carries over the lookup's status. createType and pointF are echoed only on success,
		// and the path only when path info came back, so a failed lookup returns status alone.
		result.fill(getAllPathResult);
		if(getAllPathResult.isSucc)
		{
			LibBimCommonEvent.ProjectPathInfo pathInfo = getAllPathResult.pathInfo;
			if(pathInfo != null)
			{
				result.pathInfo = pathInfo.getNodePath();
			}
			result.createType = param.createType;
			result.pointF = param.pointF;
		}
		return result;
	}
}
