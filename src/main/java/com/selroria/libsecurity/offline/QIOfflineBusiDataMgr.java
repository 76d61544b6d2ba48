/*
 * Singleton that stores offline inspection records as Gson JSON through the base class's insert,
 * load, update and delete methods. New records are inserted with type and version both set to 2.
 * getRecord parses a row only when its version equals RVER, and every method catches exceptions,
 * logs them, and returns null, an empty list or nothing.
 */
package com.selroria.libsecurity.offline;

import com.google.gson.Gson;
import com.selroria.mylubancommon.database.OfflineBusinessData;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineBusiDataMgr;
import com.selroria.mylubancommon.offline.data.impl.OfflineBusiDataMgrBase;

import java.util.ArrayList;
import java.util.List;

import app.util2.Logger;
import app.util2.Utils;

public class QIOfflineBusiDataMgr extends OfflineBusiDataMgrBase implements IOfflineBusiDataMgr<OfflineSecurityInspectParam>
{
	protected static final String log_tag = "QIOfflineBusiDataMgr";
	public  static final Integer RVER = 2;
	/**
	 * TYPE and RVER are the same value, so a new row's type and version are both 2.
	 */
	public  static final Integer TYPE = RVER;

	protected static QIOfflineBusiDataMgr _instance = new QIOfflineBusiDataMgr();

	protected QIOfflineBusiDataMgr() {}

	public static QIOfflineBusiDataMgr Instance()
	{
		return _instance;
	}

	/* ---------------------- 实现IOfflineBusiDataMgr接口 -----------------------*/
	@Override
	public Long addRecord(OfflineSecurityInspectParam rcd)
	{
		try
		{
			Gson gson = new Gson();
			String jsonRcd = gson.toJson(rcd);

			// The whole param is serialized, including dbId, which is null for a new record; the
			// base class returns the new row id.
			return insert(TYPE, jsonRcd, RVER, null);
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}
		return null;
	}

	@Override
	public OfflineSecurityInspectParam getRecord(Long rId)
	{
		if (rId == null)
			return null;

		try
		{
			OfflineBusinessData dbData = load(rId);
			// A missing row causes an exception here, which is caught and logged, and the method
			// returns null; a version mismatch takes the same path.
			if (dbData.getRVer() == RVER)
			{
				// 当前记录版本和代码要求的版本一致才读取
				Gson gson = new Gson();
				OfflineSecurityInspectParam data = gson.fromJson(dbData.getJsonRecord(), OfflineSecurityInspectParam.class);
				if (data != null)
				{
					// The row's own id overrides whatever dbId the stored JSON held.
					data.dbId = dbData.getId();
				}
				return data;
			}
			else
			{
				throw new RuntimeException("SIOfflineDataMgr record ver not match , id:" + rId);
			}
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}
		return null;
	}

	@Override
	public void updateRecord(OfflineSecurityInspectParam rcd, int status)
	{
		try
		{
			// Without dbId there is no row to update, so the method throws; the exception is
			// caught and logged, and nothing changes.
			if (rcd == null
					|| rcd.dbId == null)
			{
				throw new RuntimeException("SIOfflineDataMgr updateRecord invalid param ");
			}

			OfflineBusinessData record = load(rcd.dbId);
			if (record != null)
			{
				Gson gson = new Gson();
				String jsonRcd = gson.toJson(rcd);
				// status is written into the version column, so a status other than RVER makes
				// getRecord refuse this row afterwards.
				record.setRVer(status);
				record.setJsonRecord(jsonRcd);

				// 更新一下时间
				record.setUpdateTime(Utils.nowDateTime());

				update(record);
			}
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}
	}

	@Override
	public void deleteRecrod(Long rId)
	{
		try
		{
			deleteById(rId);
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}
	}

	@Override
	public void deleteRecrodList(List<Long> rIds)
	{
		try
		{
			deleteIds(rIds);
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}
	}

	@Override
	public List<OfflineSecurityInspectParam> getAllRecrod(Integer rc)
	{
		List<OfflineSecurityInspectParam> rcdList = new ArrayList<OfflineSecurityInspectParam>(); 

		try
		{
			// Rows are selected by the type passed in rc, and their version is not checked. An
			// exception part way through returns the records parsed up to that point.
			List<OfflineBusinessData> dbArray = loadByType(rc);
			if (dbArray == null)
				return rcdList;

			Gson gson = new Gson();
			for(OfflineBusinessData tDbData : dbArray)
			{
				OfflineSecurityInspectParam tData = gson.fromJson(tDbData.getJsonRecord(), OfflineSecurityInspectParam.class);
				if (tData != null)
				{
					tData.dbId = tDbData.getId();
					rcdList.add(tData);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.logException(log_tag, ex);
		}

		return rcdList;
	}
}
