/*
 * Serves quality-inspection offline content from one QICData object stored through
 * OfflineResDBHelper under a fixed key. getData loads and validates that object once and keeps it
 * in cache_data. saveDataCache then builds two indexes from it: check items by project category,
 * and reference lists by category and then by check item id. getCheckItemsList and
 * getReferenceList answer lookups from those indexes and load the data on first use. clearCache
 * drops the object and both indexes, so the next read reloads from storage.
 */
package com.selroria.libsecurity.offline;

import android.text.TextUtils;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.ProjCategoryQIData;
import com.selroria.libsecurity.offline.datadef.QICData;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResSubItem;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;
import com.selroria.mylubancommon.offline.data.impl.OfflineResDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.CollectionUtils;

import app.util2.Logger;

public class QIOfflineContentResSubItem implements IOfflineResSubItem<QICData>, InnerFace.IOfflineResAssist {

    protected final static String LOG_TAG = QIOfflineContentResSubItem.class.getSimpleName();

    /**
     * Both indexes stay empty until valid data is accepted, and they are cleared together with
     * cache_data.
     */
    protected Map<String, ProjCategoryQIData> dataMap = new HashMap<>();
    protected Map<String, Map<String, List<SecurityInspectEvent.QReference>>> referenceMap = new HashMap<>();

    /**
     * This is the share of overall sync progress handed to the network handle; the manager
     * constructs this item with 100.
     */
    protected int syncSubPercent;

    protected QICData cache_data;

    public QIOfflineContentResSubItem(int syncSubPer)
    {
        syncSubPercent = syncSubPer;
    }

    @Override
    public boolean isLocalCacheValid() {
        QICData data = getData(true);
        // Returns true only if a stored object loads and passes its own isValid check; a failed
        // load gives false rather than an exception.
        return data != null ? data.isValid() : false;
    }

    public List<SecurityInspectEvent.QualityCheckItem> getCheckItemsList(String projectCategoryId)
    {
        QICData data = getLocalCacheData();
        // Calling getLocalCacheData first matters because it loads the data and fills dataMap on
        // first use. The method returns null for an empty id, when no data is loaded, or when no
        // categories are indexed.
        if (TextUtils.isEmpty(projectCategoryId) || null == data || dataMap.isEmpty())
            return null;
        ProjCategoryQIData tmpData = dataMap.get(projectCategoryId);

        return tmpData != null ? tmpData.checkItemList : null;
    }


    @Override
    public QICData getLocalCacheData() {
        return getData(true);
    }

    /**
     * Concatenates the references of each requested check item in list order. Ids with no entry
     * are skipped, and a repeated id adds its references twice. For example, ids [a, b] where a
     * has 2 references and b is absent give 2 entries; if no id matches, the result is an empty
     * list rather than null.
     */
    public List<SecurityInspectEvent.QReference> getReferenceList(String projectCategoryId, List<String> checkItemIds)
    {
        QICData data = getLocalCacheData();
        if (CollectionUtils.isEmpty(checkItemIds) || null == data || referenceMap.isEmpty())
            return null;
        Map<String, List<SecurityInspectEvent.QReference>> tmpdata = referenceMap.get(projectCategoryId);
        // A category indexed without references maps to an empty inner map, so it also yields null
        // here.
        if (null == tmpdata || tmpdata.isEmpty())
            return null;

        List<SecurityInspectEvent.QReference> tmpSatuteList;
        List<SecurityInspectEvent.QReference> result = new ArrayList<>();
        for (String sCheckItemId : checkItemIds)
        {
            tmpSatuteList = tmpdata.get(sCheckItemId);
            if (!CollectionUtils.isEmpty(tmpSatuteList))
            {
                result.addAll(tmpSatuteList);
            }
        }
        return result;
    }




    @Override
    public InnerFace.INetResDataHandle createNetDataHandle() {
        return new QICheckContentUpdateHandle(syncSubPercent);
    }

    /**
     * Passing false drops the cache first and forces a reload. A stored object that is null or
     * fails isValid is not cached, so cache_data stays null and each later call retries the load.
     * Exceptions are logged and also leave the result null.
     */
    protected QICData getData(boolean useCache)
    {
        if (!useCache) clearCache();
        if (cache_data == null){
            try {
                QICData localData;
                localData = OfflineResDBHelper.getJavaObj("8999359c-adfe-4d44-b3ad-69187807e4b1", QICData.class);

                if (localData != null && localData.isValid())
                {
                    cache_data = localData;
                    // Rebuilds the indexes as soon as new data is accepted, so lookups match the
                    // object just loaded.
                    saveDataCache();
                }
            } catch (Exception e) {
                Logger.logException(LOG_TAG, e);
            }
        }
        return cache_data;
    }

    private void saveDataCache()  {
        if (cache_data == null)
            return ;
        // The maps are cleared before refilling. A project category repeated in dataList keeps its
        // last entry, and a checkItemId repeated within one category keeps its last reference
        // list.
        dataMap.clear();
        referenceMap.clear();
        if (!CollectionUtils.isEmpty(cache_data.dataList))
        {
            for (ProjCategoryQIData item : cache_data.dataList)
            {
                dataMap.put(item.projectCategoryId, item);
                Map<String, List<SecurityInspectEvent.QReference>> tmpdata = new HashMap<>();
                if (!CollectionUtils.isEmpty(item.referenceList))
                    for (SecurityInspectEvent.CheckItemReference storeitem : item.referenceList)
                        tmpdata.put(storeitem.checkItemId, storeitem.referenceList);
                // Every category gets an inner map, which is empty when the category has no
                // references.
                referenceMap.put(item.projectCategoryId, tmpdata);
            }
        }
    }

    @Override
    public void clearCache() {
        cache_data = null;
        dataMap.clear();
        referenceMap.clear();
    }
}
