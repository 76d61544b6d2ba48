package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * Exposes one call taking a parameter string and a title.
 */
public interface IDisclosureService extends ServiceProvider {

    void showDisclosure(String param, String title);
}
