package com.selroria.libmodulebridge.module.service;

import com.selroria.mylubancommon.events.AddDwgCoEvent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * String process ids and file names only; any meaning of their format is left to the implementation.
 */
public interface ICoService extends IProvider {
    void saveCoSetting(String processId, String fileName);

    void updateCoInfo(String processId, String fileName);

    void sendToOtherCo(AddDwgCoEvent.DrawingToOtherParam param);

    void clearCache();

    void syncCo();
}
