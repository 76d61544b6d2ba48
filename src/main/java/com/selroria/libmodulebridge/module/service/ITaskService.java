package com.selroria.libmodulebridge.module.service;

import provider.ServiceProvider;

/**
 * No methods of its own; only what ServiceProvider declares.
 */
public interface ITaskService extends ServiceProvider {
}
