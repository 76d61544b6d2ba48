/*
 * Loads a PDF drawing's markers by running the co list query and then the process list query, and
 * merging both into one result.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.lubanmobile.job.ParamJob;

public class GetPdfDrawingMarkerListJob extends ParamJob<PdfDrawingEvent.GetPdfDrawingMarkerListResult>
{
	public GetPdfDrawingMarkerListJob(Object jobParam)
	{
		super(jobParam);
	}

	@Override
	protected PdfDrawingEvent.GetPdfDrawingMarkerListResult doExecute(Object jobParam) throws Throwable
	{
		PdfDrawingEvent.GetPdfDrawingMarkerListResult result = new PdfDrawingEvent.GetPdfDrawingMarkerListResult();
		PdfDrawingEvent.GetPdfDrawingMarkerListParam param = (PdfDrawingEvent.GetPdfDrawingMarkerListParam)jobParam;

		PdfDrawingEvent.GetPdfDrawingCoListResult coListResult = GetPdfDrawingCoListJob.queryCoList(param.coListParam);
		result.isFirst = param.isFirst;
		// Each list is set only when its own query succeeded, and isSucc turns true if either one
		// succeeds, so a partial result still counts as success. isFirst is echoed in every case.
		if(coListResult.isSucc)
		{
			result.pdfDrawingCoInfos = coListResult.pdfDrawingCoInfos;
			result.isSucc = true;
		}
		DwgRelevanceCoEvent.GetDwgProcessListResult processListResult = GetDrawingProcessListJob.queryProcessList(param.processListParam);
		if(processListResult.isSucc)
		{
			result.processInfoList = processListResult.processInfoList;
			result.isSucc = true;
		}
		return result;
	}
}
