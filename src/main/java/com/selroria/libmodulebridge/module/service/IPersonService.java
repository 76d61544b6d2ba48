/*
 * Exposes one call that takes a single String id, as an ARouter provider.
 */
package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPersonService extends IProvider {
    void openPersonDetail(String id);
}
