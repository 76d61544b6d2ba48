package com.selroria.mylubancommon.offline.data.IFace;

import java.util.List;

/**
 * Stores offline business records of type T. The Long ids passed to delete and get are the
 * database keys of those records.
 */
public interface IOfflineBusiDataMgr<T> {
    /**
     * 新增一条离线业务数据
     * @param data  新加离线业务数据，类型为T
     */
    Long addRecord(T  data);

    /**
     * 根据数据库中离线数据记录的唯一键删除离线数据
     * @param id    要删除的数据记录的唯一键
     */
    public void deleteRecrod(Long id);

    /**
     * 根据数据库中离线数据记录的唯一键批量删除离线数据
     * @param ids   要删除的数据记录的唯一键
     */
    public void deleteRecrodList(List<Long> ids);

    /**
     * type selects which kind of business record to return.
     */
    List<T> getAllRecrod(Integer type);

    T getRecord(Long id);

    /**
     *  更新指定离线数据
     * @param data  需要更新的数据，类型为T
     * @param ver   新版本号
     */
    public void    updateRecord(T     data, int ver);
}
