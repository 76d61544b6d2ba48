package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * Three void calls with no parameters.
 */
public interface IMylubanService extends ServiceProvider {
    void initMyluban();

    void refreshMyluban();

    void showMyluban();
}
