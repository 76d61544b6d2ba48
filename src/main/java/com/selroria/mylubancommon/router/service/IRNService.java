/*
 * Declares a service contract, as an ARouter IProvider, for opening modules by name and bizType,
 * clearing or removing cached bundles, forwarding activity resume and pause, and building a root
 * view for an activity.
 */
package com.selroria.mylubancommon.router.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRNService extends IProvider {

    void openModule(String moduleName, String bizType);

    void clearCache();

    void openWithParams(String bundleFile, String moduleName, String bizType);

    void startRnActivity(String moduleName, Bundle launchOptions);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void removeBundle(String rnBundle);

    /**
     * Returns a ViewGroup built for the given activity from its launch options, which the caller
     * attaches to its own layout.
     */
    ViewGroup createRootView(Activity activity, Bundle launchOptions);

}
