/*
 * Builds the recently opened PDF drawing list for a department, project and node from local
 * download records, marking each one NORMAL, UPDATE or DELETE. queryRecentlyPdfDrawings reads the
 * local list and, on init, asks GetPdfDrawingListJob for the server's view by file uuid. It then
 * either derives fresh states with buildStateBean and stores them in DrawingStateCache, or reuses
 * the states cached earlier. toPdfDrawingEntity turns each record plus its state into a display
 * entity.
 */
package com.selroria.drawings.job;

import android.text.TextUtils;

import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import app.drawing2.DrawingTool;
import app.drawing.state.DrawingStateCache;
import app.util2.FileUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GetRecentlyPdfDrawingJob extends ParamJob<PdfDrawingEvent.GetRecentlyPdfDrawingResult>
{
	protected GetRecentlyPdfDrawingJob()
	{
		super(null);
	}

	@Override
	protected PdfDrawingEvent.GetRecentlyPdfDrawingResult doExecute(Object jobParam) throws Throwable
	{
		final PdfDrawingEvent.GetRecentlyPdfDrawingParam arg = (PdfDrawingEvent.GetRecentlyPdfDrawingParam) jobParam;
		return queryRecentlyPdfDrawings(arg);
	}

	public static PdfDrawingEvent.GetRecentlyPdfDrawingResult queryRecentlyPdfDrawings(PdfDrawingEvent.GetRecentlyPdfDrawingParam arg)
	{
		PdfDrawingEvent.GetRecentlyPdfDrawingResult result = new PdfDrawingEvent.GetRecentlyPdfDrawingResult();
		List<PdfDrawingEvent.PdfDrawingEntity> entityList = new ArrayList<>();
		List<ProjDocDownload> dbList = DrawingTool.getRecentPdfs(arg.deptId, arg.ppid, arg.nodeType, arg.nodeId);

		// Null and empty local lists both return success with no list, and without touching the
		// cache.
		if (dbList == null || dbList.isEmpty())
		{
			// 本地没有，返回成功
			result.isSucc = true;
			return result;
		}
		// This stays a freshly built result unless isInit is set, so without isInit no request is
		// made and the branch below follows that result's initial isSucc.
		PdfDrawingEvent.GetPdfDrawingResult updateResult = new PdfDrawingEvent.GetPdfDrawingResult();

		if(arg.isInit)
		{
			List<String> pdfKeyList = new ArrayList<>();

			for (ProjDocDownload dbDwg : dbList)
			{
				// The file uuids are sent to the server as the pdf key list.
				pdfKeyList.add(dbDwg.getFileUUID());
			}

			PdfDrawingEvent.GetPdfDrawingParam param = new PdfDrawingEvent.GetPdfDrawingParam();
			param.deptId = arg.deptId;
			param.pdfKeyList = pdfKeyList;
			param.nodeId = arg.nodeId;
			param.nodeType = arg.nodeType;

			updateResult = GetPdfDrawingListJob.fetchPdfDrawingResult(param);
		}

		// Fresh states replace the whole cache: it is cleared first, then one state per local
		// record is stored under its doc id.
		if (updateResult.isSucc)
		{
			//更新缓存
			DrawingStateCache.getInstance().clearDwgStates();
			// 如果服务器请求成功，做数据差异
			for (ProjDocDownload dbDwg : dbList)
			{
				// buildStateBean may rename dbDwg in memory, so the entity built next shows the
				// server's name.
				PdfDrawingEvent.PdfDrawingStateBean bean = buildStateBean(dbDwg, updateResult.pdfList);
				entityList.add(toPdfDrawingEntity(dbDwg, bean));
				DrawingStateCache.getInstance().putPdfState(dbDwg.getDocID(), bean);
			}
		} else
		{
			// 如果服务器请求失败，以缓存状态为准
			for (ProjDocDownload dbDwg : dbList)
			{
				// Reuses whatever state an earlier successful run cached for the doc id;
				// toPdfDrawingEntity reads its status directly.
				entityList.add(toPdfDrawingEntity(dbDwg, DrawingStateCache.getInstance().getPdfState(dbDwg.getDocID())));
			}
		}
		result.dwgEntityList = entityList;
		// Success is reported even when the request failed or was skipped, because the cached
		// states stand in.
		result.isSucc = true;
		return result;
	}

	/**
	 * A null record yields an empty entity. Every other entity is marked FILE_EXIST, since it
	 * comes from the local records.
	 */
	public static PdfDrawingEvent.PdfDrawingEntity toPdfDrawingEntity(ProjDocDownload dbInfo, PdfDrawingEvent.PdfDrawingStateBean stateBean)
	{
		final PdfDrawingEvent.PdfDrawingEntity dwgInfo = new PdfDrawingEvent.PdfDrawingEntity();
		if (dbInfo == null) return dwgInfo;
		dwgInfo.pdfName = dbInfo.getFileName();
		// The extension is appended only when FileUtils finds none in the stored name, so "plan"
		// with ext "pdf" becomes "plan.pdf".
		if (FileUtils.getExtension(dbInfo.getFileName()) == null)
		{
			dwgInfo.pdfName = dwgInfo.pdfName + "." + dbInfo.getFileExt();
		}
		dwgInfo.ppid = dbInfo.getProjID();
		// The doc id must be a decimal integer string, or parseInt throws NumberFormatException.
		dwgInfo.pdfId = Integer.parseInt(dbInfo.getDocID());
		dwgInfo.pdfKey = dbInfo.getFileUUID();
		dwgInfo.pdfSize = dbInfo.getFileSize();
		dwgInfo.modifyTime = DateUtils.parseDateTime(dbInfo.getUpdateTime());
		dwgInfo.modifyUser = dbInfo.getUpdatePerson();
		dwgInfo.lastOpenTime = dbInfo.getLastOpenTime();
		if (dbInfo.getProjDocFile() != null && dbInfo.getProjDocFile().getFileMd5() != null)
		{
			dwgInfo.pdfMd5 = dbInfo.getProjDocFile().getFileMd5();
		}
		dwgInfo.updateStatus = stateBean.status;
		dwgInfo.status = DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
		return dwgInfo;
	}

	/**
	 * Matches the server entity whose pdfId, as a string, equals the local doc id;
	 * TextUtils.equals tolerates nulls. The first match decides: the same pdf key gives NORMAL,
	 * another key gives UPDATE with the server key, and no match or an empty list gives DELETE.
	 */
	private static PdfDrawingEvent.PdfDrawingStateBean buildStateBean(ProjDocDownload dbDwg, List<PdfDrawingEvent.PdfDrawingEntity> serverData)
	{
		PdfDrawingEvent.PdfDrawingStateBean bean = new PdfDrawingEvent.PdfDrawingStateBean();
		if (serverData == null || serverData.isEmpty())
		{
			//服务器列表无此dwg，已删除
			bean.status = PdfDrawingEvent.UpdateStatus.DELETE;
		} else
		{
			for (PdfDrawingEvent.PdfDrawingEntity dwgInfo : serverData)
			{
				if (dwgInfo != null && TextUtils.equals(dwgInfo.pdfId + "", dbDwg.getDocID()))
				{
					// 服务器中存在
					if (TextUtils.equals(dwgInfo.pdfKey, dbDwg.getFileUUID()))
					{
						//uuid 一致
						if (!dwgInfo.pdfName.equals(dbDwg.getFileName() + "." + dbDwg.getFileExt()))
						{
							// 文件信息不一致，同步数据库
							dbDwg.setFileName(FileUtils.removeExtension(dwgInfo.pdfName));
							// Only the in-memory record changes here; no database write is made.
							dbDwg.setUpdateTime(DateUtils.formatDateOrTime(dwgInfo.modifyTime, true));
							dbDwg.setUpdatePerson(dwgInfo.modifyUser);
						}
						bean.status = PdfDrawingEvent.UpdateStatus.NORMAL;
						return bean;
					} else
					{
						// uuid 不一致说明文件已经更新，需下载最新PDF
						bean.serverUuid = dwgInfo.pdfKey;
						// fileType is a fixed 2 for every PDF update.
						bean.fileType = 2;
						bean.status = PdfDrawingEvent.UpdateStatus.UPDATE;
						return bean;
					}
				}
			}
			//服务器列表无此dwg，已删除
			bean.status = PdfDrawingEvent.UpdateStatus.DELETE;
			return bean;
		}
		// Reached only from the null or empty list branch, which set DELETE.
		return bean;
	}
}
