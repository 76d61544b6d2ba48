package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Exposes one call taking an id string and a title.
 */
public interface IDisclosureService extends IProvider {

    void showDisclosure(String id, String title);
}
