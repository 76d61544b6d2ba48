/*
 * Serves offline security-inspection content from one object that is loaded from the offline
 * resource database and cached in memory. getData loads and validates the object once.
 * saveDataCache then indexes it into dataMap by project category and into gistMap by category and
 * rule id. The lookup methods call getLocalCacheData first, so these maps are filled before they
 * are read. clearCache drops the object and both indexes, which forces the next read to reload.
 */
package com.selroria.libsecurity.offline;

import android.text.TextUtils;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.ProjCategorySIData;
import com.selroria.libsecurity.offline.datadef.SICData;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResSubItem;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;
import com.selroria.mylubancommon.offline.data.impl.OfflineResDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.CollectionUtils;

import app.util2.Logger;

public class SIOfflineContentResSubItem
  implements IOfflineResSubItem<SICData>, InnerFace.IOfflineResAssist
{
  protected static final String LOG_TAG = SIOfflineContentResSubItem.class.getSimpleName();
  protected SICData cache_data;
  protected Map<String, ProjCategorySIData> dataMap = new HashMap();
  protected Map<String, Map<String, SecurityInspectEvent.SatuteGistItem>> gistMap = new HashMap();
  /**
   * Passed unchanged to every update handle that createNetDataHandle creates.
   */
  protected int syncSubPercent;

  public SIOfflineContentResSubItem(int syncSubPercent)
  {
    this.syncSubPercent = syncSubPercent;
  }

  @Override
  public boolean isLocalCacheValid()
  {
    SICData data = getData(true);
    if (data != null)
      return data.isValid();
    return false;
  }

  @Override
  public SICData getLocalCacheData()
  {
    return getData(true);
  }

  public List<SecurityInspectEvent.SatuteGistItem> getSatuteGistItem(String projectCategoryId, List<String> ids)
  {
    SICData data = getLocalCacheData();
    // The gistMap check comes after getLocalCacheData because that call is what fills gistMap when
    // the cache is cold.
    if ((CollectionUtils.isEmpty(ids)) || (data == null) || (this.gistMap.isEmpty()))
      return null;
    Map<String, SecurityInspectEvent.SatuteGistItem> gistItems = this.gistMap.get(projectCategoryId);
    if ((gistItems == null) || (gistItems.isEmpty()))
      return null;
    List<SecurityInspectEvent.SatuteGistItem> result = new ArrayList<>();
    // Ids with no matching rule are skipped and repeated ids repeat their rule, so ids a, x, a
    // with only rule a known give a list of two.
    for (String id : ids)
    {
      SecurityInspectEvent.SatuteGistItem gistItem = gistItems.get(id);
      if (gistItem != null)
        result.add(gistItem);
    }
    return result;
  }

  public List<SecurityInspectEvent.SecurityCheckItem> getCheckItemsList(String projectCategoryId)
  {
    SICData data = getLocalCacheData();
    if ((TextUtils.isEmpty(projectCategoryId)) || (data == null) || (this.dataMap.isEmpty()))
      return null;
    ProjCategorySIData categoryData = this.dataMap.get(projectCategoryId);
    if (categoryData == null)
      return null;
    // The list held by the cached category is returned itself, and it is null if the category
    // carried none.
    return categoryData.checkItemsList;
  }

  @Override
  public InnerFace.INetResDataHandle createNetDataHandle()
  {
    return new SICheckContentUpdateHandle(this.syncSubPercent);
  }

  protected SICData getData(boolean useCache)
  {
    // Passing false discards the cached object and both indexes, so the object is read again from
    // the database.
    if (!useCache)
      clearCache();
    if (this.cache_data == null)
    {
      try
      {
        SICData localData = OfflineResDBHelper.getJavaObj("d245d2b1-11df-421f-872d-3f13db24a671", SICData.class);
        // Null or invalid data is not cached, so each later call tries the database again; an
        // exception also leaves cache_data null and the method returns null.
        if ((localData == null) || (!localData.isValid()))
          return null;
        this.cache_data = localData;
        saveDataCache();
      }
      catch (Exception e)
      {
        Logger.logException(LOG_TAG, e);
      }
    }
    return this.cache_data;
  }

  // Indexes the cached data by project category and the check rules by id.
  private void saveDataCache()
  {
    if (this.cache_data == null)
      return;
    this.dataMap.clear();
    this.gistMap.clear();
    if (CollectionUtils.isEmpty(this.cache_data.dataList))
      return;
    for (ProjCategorySIData categoryData : this.cache_data.dataList)
    {
      this.dataMap.put(categoryData.projectCategoryId, categoryData);
      Map<String, SecurityInspectEvent.SatuteGistItem> gistItems = new HashMap<>();
      if (!CollectionUtils.isEmpty(categoryData.checkRuleList))
      {
        for (SecurityInspectEvent.SatuteGistItem gistItem : categoryData.checkRuleList)
        {
          gistItems.put(gistItem.id, gistItem);
        }
      }
      // Every category gets a map, even an empty one, which getSatuteGistItem treats the same as a
      // missing category.
      this.gistMap.put(categoryData.projectCategoryId, gistItems);
    }
  }

  @Override
  public void clearCache()
  {
    this.cache_data = null;
    this.dataMap.clear();
    this.gistMap.clear();
  }
}
