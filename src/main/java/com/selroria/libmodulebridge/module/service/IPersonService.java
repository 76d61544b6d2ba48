package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * Opens a detail view for one string id.
 */
public interface IPersonService extends ServiceProvider {
    void openPersonDetail(String id);
}
