package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Exposes one call taking a parameter string and a title.
 */
public interface IDisclosureService extends IProvider {

    void showDisclosure(String param, String title);
}
