/*
 * Exposes one call that takes its ids as a single String.
 */
package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface INoticeService extends IProvider {

    void markNoticeRead(String ids);
}
