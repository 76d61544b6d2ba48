package com.selroria.libmodulebridge.module.service;

import com.selroria.mylubancommon.events.AddDwgCoEvent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * String keys and data only; any meaning of their format is left to the implementation.
 */
public interface ICoService extends IProvider {
    void saveCoSetting(String userID, String key);

    void updateCoInfo(String id, String data);

    void sendToOtherCo(AddDwgCoEvent.DrawingToOtherParam param);

    void clearCache();

    void syncCo();
}
