/*
 * Stores offline business records in the local database through the shared DAO, one row per
 * record. Each row holds a numeric type, a JSON body, a version, extra data and timestamps. Each
 * method fetches the DAO from the database helper singleton on every call. A null or empty
 * argument makes each method return early, except insert, which throws.
 */
package com.selroria.mylubancommon.offline.data.impl;

import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.OfflineBusinessData;
import com.selroria.mylubancommon.database.OfflineBusinessDataDao;

import java.security.InvalidParameterException;
import java.util.List;

import util.CollectionUtils;

import app.util2.Utils;

public class OfflineBusiDataMgrBase {

    /**
     * Rejects a null type or a null or empty JSON body with InvalidParameterException, and returns
     * what the DAO insert returns for the new row. RVer 3 is stored as 3 and a null RVer as 1. The
     * create and update times get the same timestamp.
     */
    public Long insert(Integer type, String jsonRecord, Integer RVer, String extraData) {
        if(type == null || jsonRecord == null || jsonRecord.isEmpty()) {
            throw new InvalidParameterException("invalid offline business data param");
        }
        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();

        OfflineBusinessData po = new OfflineBusinessData();
        po.setType(type);
        po.setJsonRecord(jsonRecord);
        po.setRVer(RVer != null ? (int)RVer.shortValue() : 1);
        po.setExtra_field(extraData);

        String nowTime = Utils.nowDateTime();
        po.setCreateTime(nowTime);
        po.setUpdateTime(nowTime);

        return dao.insert(po);
    }

    public OfflineBusinessData load(Long id){
        if(id == null) {
            return  null;
        }
        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
        return dao.load(id);
    }

    public void deleteById(Long id){
        if(id == null) {
            return ;
        }
        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
        dao.deleteByKey(id);
    }

    public void deleteIds(List<Long> ids){
        if(CollectionUtils.isEmpty(ids)) {
            return ;
        }
        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
        dao.deleteByKeyInTx(ids);
    }

    public void update(OfflineBusinessData po){
        if(po == null) {
            return ;
        }
        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
        dao.update(po);
    }

    /**
     * Returns null for a null type; otherwise returns the rows of that type ordered by the
     * CreateTime column, descending. The type is formatted with %d, so the raw clause holds only
     * digits for it.
     */
    public List<OfflineBusinessData> loadByType(Integer type){
        List<OfflineBusinessData> list;
        if(type == null) {
            return null;
        }

        String  where = String.format("where %s=%d order by %s DESC;",
            OfflineBusinessDataDao.Properties.Type.columnName, type,
            OfflineBusinessDataDao.Properties.CreateTime.columnName);

        OfflineBusinessDataDao dao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
        list = dao.queryRaw(where);

        return list;
    }
}
