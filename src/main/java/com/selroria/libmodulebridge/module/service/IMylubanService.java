/*
 * Declares three no-argument void calls as an ARouter provider.
 */
package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMylubanService extends IProvider {
    void initMyluban();

    void refreshMyluban();

    void showMyluban();
}
