/*
 * Assembles the sectioned list shown for a department's drawings. When the organisation node type
 * is 1, it first reconciles the recent drawings through DwgListSyncJob.checkUpdate2 and stops if
 * that fails. It then queries all drawings with GetDwgFileListJob and builds a flat list of menu
 * headers and drawing rows, with the recent section before the full list, and copies the path
 * permission.
 */
package com.selroria.drawings.job;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.drawings.jobparam.InitDwgListEvent;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.job.ParamJob;

import app.drawing2.DrawingTool;
import app.drawings.list.DwgMenuAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InitDwgListJob extends ParamJob<InitDwgListEvent>
{

	public InitDwgListJob(Object jobParam)
	{
		super(jobParam);
	}

	@Override
	protected InitDwgListEvent doExecute(Object jobParam) throws Throwable
	{
		InitDwgListEvent event = new InitDwgListEvent();
		InitDwgListEvent.InitArg initArg = (InitDwgListEvent.InitArg) jobParam;
		CheckDwgUpdateEvent.Arg checkUpdateArg = initArg.checkUpdateArg;
		event.deptId = checkUpdateArg.deptId;
		event.type = initArg.type;

		// Stays 0 when no list param or relation param is given, which skips the recent section.
		int nodeType = 0;
		GetDwgFileListEvent.GetDwgListParam deptDwgListParam = initArg.deptDwgListParam;
		if (deptDwgListParam != null)
		{
			DocPathEntity.DocOrgRelationParam docOrgRelationParam = deptDwgListParam.docOrgRelationParam;
			if (docOrgRelationParam != null)
			{
				nodeType = docOrgRelationParam.nodeType;
			}
		}

		CheckDwgUpdateEvent checkUpdateEvent = null;
		if (nodeType == 1)
		{
			//查询最近打开的图纸
			checkUpdateEvent = DwgListSyncJob.checkUpdate2(checkUpdateArg);
			// fill carries the check's status onto event, so a failure ends the job with a
			// message.
			event.fill(checkUpdateEvent);
			if (!event.isSucc)
			{
				event.errMsg = "检查图纸更新状态失败！";
				return event;
			}
		}

		//查询项目下所有的图纸
		GetDwgFileListEvent queryAllDwgsEvent = null;
		int type = initArg.type;
		// Types 1 and 2 run the same query.
		if (type == 1)
		{
			queryAllDwgsEvent = GetDwgFileListJob.queryDwgList(initArg.deptDwgListParam);
		} else if (type == 2)
		{
			queryAllDwgsEvent = GetDwgFileListJob.queryDwgList(initArg.deptDwgListParam);
		}

		// This fill replaces the status from the recent check, so the all-drawings query decides
		// the final result.
		event.fill(queryAllDwgsEvent);
		if (!event.isSucc)
		{
			return event;
		}
		List<MultiItemEntity> data = new ArrayList<>();

		//统计最近打开的
		if (nodeType == 1)
		{
			// checkUpdateEvent is set here, because the same nodeType condition ran checkUpdate2
			// above.
			List<GetDwgFileListEvent.DwgInfo> recentlyDwgs = checkUpdateEvent.result;
			if (!recentlyDwgs.isEmpty())
			{
				{
					DwgMenuAdapter.MenuEntity menuEntity = new DwgMenuAdapter.MenuEntity();
					menuEntity.menuType = DwgMenuAdapter.TYPE_RECENT_MENU;
					menuEntity.menuName = "最近打开";
					data.add(menuEntity);
				}
				for (GetDwgFileListEvent.DwgInfo dwgInfo : recentlyDwgs)
				{
					// Each recent row gets the same section type as the recent header added before
					// it.
					DwgMenuAdapter.DwgEntity dwgEntity = new DwgMenuAdapter.DwgEntity(dwgInfo);
					dwgEntity.sectionType = DwgMenuAdapter.TYPE_RECENT_MENU;
					data.add(dwgEntity);
				}
			}
		}

		//统计所有的
		List<GetDwgFileListEvent.DwgInfo> dwgInfos = queryAllDwgsEvent.dwgInfos;
		if (!dwgInfos.isEmpty())
		{
			DwgMenuAdapter.MenuEntity menuEntity = new DwgMenuAdapter.MenuEntity();
			menuEntity.menuType = DwgMenuAdapter.TYPE_SEARCH_MENU;
			menuEntity.menuName = "全部图纸";
			data.add(menuEntity);
			List<?> dwgEntities = DrawingTool.toDwgEntities(dwgInfos, DwgMenuAdapter.TYPE_SEARCH_MENU);
			// The raw cast relies on toDwgEntities returning MultiItemEntity elements, which the
			// compiler does not check.
			data.addAll((Collection<? extends MultiItemEntity>) (Collection) dwgEntities);
		}

		//合并数据
		event.result.addAll(data);

		//权限
		event.allPathAuth = queryAllDwgsEvent.allPathAuth;

		return event;
	}
}
