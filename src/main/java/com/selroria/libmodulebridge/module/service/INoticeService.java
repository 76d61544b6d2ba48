package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * Takes all ids as a single string.
 */
public interface INoticeService extends ServiceProvider {

    void markNoticeRead(String ids);
}
