/*
 * An empty ARouter provider interface that declares no methods of its own.
 */
package com.selroria.libmodulebridge.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFriendService extends IProvider {
}
