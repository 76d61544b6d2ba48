/*
 * One cached sub resource: a validity check, the cached value, and cache clearing.
 */
package com.selroria.mylubancommon.offline.data.IFace;

public interface IOfflineResSubItem<T> {

    public boolean isLocalCacheValid();

    public T getLocalCacheData();

    public void clearCache();
}
