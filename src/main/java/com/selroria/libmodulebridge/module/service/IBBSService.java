package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * No methods of its own; only what ServiceProvider declares.
 */
public interface IBBSService extends ServiceProvider {
}
