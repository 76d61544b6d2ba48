/*
 * Reconciles the locally recorded recent DWG drawings of a department and project with the
 * server's view, and produces one display record per local drawing. checkUpdate2 reads the local
 * list and asks the server about the same doc ids through fetchUpdateStatus. diffWithServer then
 * classifies each drawing as NORMAL, UPDATE or DELETE, and on a name, relation or time mismatch
 * applyServerChanges rewrites the stored row and copies the file. buildDwgInfo turns each local
 * record plus its status into a DwgInfo. On success the shared DrawingStateCache is rebuilt from
 * these statuses.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.FileInfo;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;

import app.drawing.DwgFileUpdate;
import app.drawing2.DrawingTool;
import app.drawing.state.DrawingStateCache;
import app.util2.FileUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;

import java.util.ArrayList;
import java.util.List;

public class DwgListSyncJob extends CheckDwgUpdateJob
{

	public DwgListSyncJob(Object jobParam)
	{
		super(jobParam);
	}

	@Override
	protected CheckDwgUpdateEvent doExecute(Object jobParam) throws Throwable
	{
		// The job parameter must be a CheckDwgUpdateEvent.Arg, or the cast fails.
		CheckDwgUpdateEvent.Arg arg = (CheckDwgUpdateEvent.Arg) jobParam;
		return checkUpdate2(arg);
	}

	public static CheckDwgUpdateEvent checkUpdate2(CheckDwgUpdateEvent.Arg arg)
	{
		CheckDwgUpdateEvent event = new CheckDwgUpdateEvent();
		List<GetDwgFileListEvent.DwgInfo> resultData = new ArrayList<>();
		List<ProjDocDownload> dbDwgList = DrawingTool.getRecentDwgs(arg.deptId, arg.ppid);
		// With no local recent drawings no request is made; the event reports success and its
		// result is left as the event was constructed.
		if (dbDwgList.isEmpty())
		{
			// 本地没有，返回成功
			event.isSucc = true;
			return event;
		}
		CheckDwgUpdateEvent.Param param = new CheckDwgUpdateEvent.Param();
		List<String> docIdList = new ArrayList<>();
		for (ProjDocDownload dbDwg : dbDwgList)
		{
			docIdList.add(dbDwg.getDocID());
		}
		param.docIdList = docIdList;
		param.deptId = arg.deptId;
		param.ppid = arg.ppid;

		// fetchUpdateStatus fills event itself, and the code below treats event.result as the
		// server's list until it is replaced with the merged list.
		CheckDwgUpdateJob.fetchUpdateStatus(param, event);
		// Only the success branch touches the cache: it is cleared and then refilled with one
		// state per current local drawing, keyed by doc id.
		if (event.isSucc)
		{
			//更新缓存
			DrawingStateCache.getInstance().clearDwgStates();
			// 如果服务器请求成功，做数据差异
			for (ProjDocDownload dbDwg : dbDwgList)
			{
				// diffWithServer may update dbDwg in memory, so buildDwgInfo sees the server's
				// name, relation and time when they changed.
				DwgFileUpdate bean = diffWithServer(dbDwg, event.result);
				resultData.add(buildDwgInfo(dbDwg, bean));
				DrawingStateCache.getInstance().putDwgState(dbDwg.getDocID(), bean);
			}
		} else
		{
			// 如果服务器请求失败，以本地为准
			for (ProjDocDownload dbDwg : dbDwgList)
			{
				// Without server data every drawing is shown as NORMAL, and nothing is put into
				// the state cache.
				DwgFileUpdate bean = new DwgFileUpdate();
				bean.status = GetDwgFileListEvent.UpdateStatus.NORMAL;
				resultData.add(buildDwgInfo(dbDwg, bean));
			}
		}
		// Replaces the server list left in event.result with one entry per local drawing, in local
		// list order.
		event.result = resultData;
		return event;
	}

	/**
	 * Copies the stored record into a display DwgInfo; the MD5 is set only when the linked file
	 * record and its MD5 both exist.
	 */
	public static GetDwgFileListEvent.DwgInfo buildDwgInfo(ProjDocDownload dbInfo, DwgFileUpdate bean)
	{
		final GetDwgFileListEvent.DwgInfo dwgInfo = new GetDwgFileListEvent.DwgInfo();
		dwgInfo.docId = dbInfo.getDocID();
		dwgInfo.ppId = dbInfo.getProjID();
		dwgInfo.docType = dbInfo.getDocType();
		dwgInfo.enterpriseId = dbInfo.getEnterpriseId();
		dwgInfo.modifyTimeMills = DateUtils.parseDateTime(dbInfo.getUpdateTime());
		dwgInfo.modifyUser = dbInfo.getUpdatePerson();
		if (dbInfo.getProjDocFile() != null && dbInfo.getProjDocFile().getFileMd5() != null)
		{
			dwgInfo.fileMD5 = dbInfo.getProjDocFile().getFileMd5();
		}
		dwgInfo.weaveTimeMills = DateUtils.parseDateTime(dbInfo.getCompileTime());
		dwgInfo.fileName = dbInfo.getFileName();
		// Only the two spellings are checked: "plan" with extension "dwg" becomes "plan.dwg",
		// while "plan.dwg" and "plan.dwg.bak" stay as they are.
		if (!dwgInfo.fileName.contains(".dwg") && !dwgInfo.fileName.contains(".DWG"))
		{
			dwgInfo.fileName = dwgInfo.fileName + "." + dbInfo.getFileExt();
		}
		dwgInfo.fileUUID = dbInfo.getFileUUID();
		dwgInfo.extension = dbInfo.getFileExt();
		dwgInfo.fileSize = dbInfo.getFileSize();
		dwgInfo.relType = dbInfo.getRelateInfo();
		// A diff result supplies label, count and status as server uuid, file type and update
		// status; without one, the local uuid and file type are used with NORMAL.
		if (bean != null)
		{
			dwgInfo.serverUuid = bean.label;
			dwgInfo.fileType = bean.count;
			dwgInfo.updateStatus = bean.status;
		} else
		{
			dwgInfo.serverUuid = dbInfo.getFileUUID();
			dwgInfo.fileType = dbInfo.getFileType();
			dwgInfo.updateStatus = GetDwgFileListEvent.UpdateStatus.NORMAL;
		}
		//图纸列表节点详情——节点位置
		dwgInfo.nodeType = dbInfo.getNodeType();
		dwgInfo.nodeId = dbInfo.getNodeId();

		return dwgInfo;
	}

	/**
	 * Scans the server list for the first entry with the same doc id, and that match alone decides
	 * the status; no match means DELETE. serverData must be non-null, and each entry's docId and
	 * fileUUID are dereferenced.
	 */
	private static DwgFileUpdate diffWithServer(ProjDocDownload dbDwg, List<GetDwgFileListEvent.DwgInfo> serverData)
	{
		DwgFileUpdate bean = new DwgFileUpdate();
		for (GetDwgFileListEvent.DwgInfo dwgInfo : serverData)
		{
			// The local name "plan" with ext "dwg" is compared as "plan.dwg" against the server's
			// full name. The server time is formatted the same way as the stored update time
			// before the two strings are compared.
			if (dwgInfo.docId.equals(dbDwg.getDocID()))
			{
				// 服务器中存在
				if (dwgInfo.fileUUID.equals(dbDwg.getFileUUID()))
				{
					// uuid 一致
					if (!dwgInfo.fileName.equals(dbDwg.getFileName() + "." + dbDwg.getFileExt())
							|| dwgInfo.relType != dbDwg.getRelateInfo()
							|| !DateUtils.formatDateOrTime(dwgInfo.modifyTimeMills, true).equals(dbDwg.getUpdateTime()))
					{
						// 文件信息不一致，同步数据库
						applyServerChanges(dwgInfo);
						// applyServerChanges writes a freshly queried row rather than dbDwg, so
						// the same values are copied onto this in-memory record for the DwgInfo
						// built from it.
						dbDwg.setFileName(FileUtils.removeExtension(dwgInfo.fileName));
						dbDwg.setRelateInfo(dwgInfo.relType);
						dbDwg.setUpdateTime(DateUtils.formatDateOrTime(dwgInfo.modifyTimeMills, true));
						dbDwg.setUpdatePerson(dwgInfo.modifyUser);
					}
					bean.status = GetDwgFileListEvent.UpdateStatus.NORMAL;
					return bean;
				} else
				{
					// uuid 不一致说明文件已经更新
					bean.label = dwgInfo.fileUUID;
					bean.count = dwgInfo.fileType;
					bean.status = GetDwgFileListEvent.UpdateStatus.UPDATE;
					return bean;
				}
			}
		}
		//服务器列表无此dwg，已删除
		bean.status = GetDwgFileListEvent.UpdateStatus.DELETE;
		return bean;
	}

	/**
	 * Persists the server's name, relation, time and user onto the stored row with the same doc
	 * id. The file is copied to a path built from the server's full name under the same uuid,
	 * leaving the old file in place. The linked FileInfo name is updated too.
	 */
	private static void applyServerChanges(GetDwgFileListEvent.DwgInfo serverInfo)
	{
		if (serverInfo == null)
		{
			return;
		}
		ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
		ProjDocDownload dwgItem = dao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(serverInfo.docId)).unique();

		String filePath = ProjDocUtils.getFilePath(dwgItem.getFileUUID(), dwgItem.getFileName() + "." + dwgItem.getFileExt());
		String newFilePath = ProjDocUtils.getFilePath(dwgItem.getFileUUID(), serverInfo.fileName);
		FileUtils.copyFile(filePath, newFilePath);

		FileInfo fileInfo = dwgItem.getProjDocFile();
		if (fileInfo != null)
		{
			fileInfo.setFileName(FileUtils.removeExtension(serverInfo.fileName));
			BVPhoneDBHelper.getInstance().getFileInfoDao().insertOrReplace(fileInfo);
		}
		dwgItem.setFileName(FileUtils.removeExtension(serverInfo.fileName));
		dwgItem.setRelateInfo(serverInfo.relType);
		dwgItem.setUpdateTime(DateUtils.formatDateOrTime(serverInfo.modifyTimeMills, true));
		dwgItem.setUpdatePerson(serverInfo.modifyUser);
		// insertOrReplace writes the row back under its key, overwriting the previous record.
		dao.insertOrReplace(dwgItem);
	}
}
