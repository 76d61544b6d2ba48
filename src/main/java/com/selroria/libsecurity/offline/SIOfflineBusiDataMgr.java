/*
 * Stores security-inspection parameter objects as JSON rows through the inherited insert, load,
 * update and delete methods, with the fixed type TYPE and record version RVER. A single shared
 * instance is reached through Instance(). Records are written by addRecord and read back by
 * getRecord or getAllRecrod, which copy the row id into dbId; updateRecord needs that dbId to find
 * the row again. Each method catches its own exceptions, logs them and returns null, a possibly
 * partial list, or nothing.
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

public class SIOfflineBusiDataMgr
  extends OfflineBusiDataMgrBase
  implements IOfflineBusiDataMgr<OfflineSecurityInspectParam>
{
  protected static final String log_tag = "SIOfflineBusiDataMgr";
  /**
   * Written as the version of every new row by addRecord.
   */
  public static final Integer RVER = Integer.valueOf(2);
  public static final Integer TYPE = Integer.valueOf(1);
  protected static SIOfflineBusiDataMgr _instance = new SIOfflineBusiDataMgr();

  protected SIOfflineBusiDataMgr()
  {
  }

  public static SIOfflineBusiDataMgr Instance()
  {
    return _instance;
  }

  @Override
  public Long addRecord(OfflineSecurityInspectParam record)
  {
    try
    {
      String json = new Gson().toJson(record);
      // Returns whatever insert gives; a serialization or insert failure is logged and yields null
      // instead.
      return insert(TYPE, json, RVER, null);
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
    }
    return null;
  }

  @Override
  public OfflineSecurityInspectParam getRecord(Long id)
  {
    if (id == null)
      return null;
    try
    {
      OfflineBusinessData data = load(id);
      // A row saved with any other version, for example one written through updateRecord with rVer
      // 1, fails here, and getRecord returns null for it.
      if (data.getRVer() != RVER.intValue())
        throw new RuntimeException("SIOfflineDataMgr record ver not match , id:" + id);
      OfflineSecurityInspectParam record = new Gson().fromJson(data.getJsonRecord(), OfflineSecurityInspectParam.class);
      // dbId is overwritten with the row id so the returned object can be passed straight to
      // updateRecord.
      if (record != null)
        record.dbId = data.getId();
      return record;
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
      return null;
    }
  }

  @Override
  public void updateRecord(OfflineSecurityInspectParam record, int rVer)
  {
    try
    {
      if ((record == null) || (record.dbId == null))
        throw new RuntimeException("SIOfflineDataMgr updateRecord invalid param ");
      OfflineBusinessData data = load(record.dbId);
      if (data != null)
      {
        String json = new Gson().toJson(record);
        // The version comes from the caller rather than RVER, so any value other than RVER makes
        // the row unreadable through getRecord afterwards.
        data.setRVer(rVer);
        data.setJsonRecord(json);
        data.setUpdateTime(Utils.nowDateTime());
        update(data);
      }
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
    }
  }

  @Override
  public void deleteRecrod(Long id)
  {
    try
    {
      deleteById(id);
      return;
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
    }
  }

  @Override
  public void deleteRecrodList(List<Long> ids)
  {
    try
    {
      deleteIds(ids);
      return;
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
    }
  }

  @Override
  public List<OfflineSecurityInspectParam> getAllRecrod(Integer type)
  {
    List<OfflineSecurityInspectParam> records = new ArrayList<>();
    try
    {
      List<OfflineBusinessData> items = loadByType(type);
      if (items == null)
        return records;
      Gson gson = new Gson();
      // No version check is made here, and a failure while parsing any item ends the loop, but the
      // records gathered before it are still returned.
      for (OfflineBusinessData item : items)
      {
        OfflineSecurityInspectParam record = gson.fromJson(item.getJsonRecord(), OfflineSecurityInspectParam.class);
        if (record != null)
        {
          record.dbId = item.getId();
          records.add(record);
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException(log_tag, e);
    }
    return records;
  }
}
