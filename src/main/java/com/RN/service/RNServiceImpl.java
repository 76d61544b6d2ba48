/*
 * Implements IRNService by opening RNRootActivity on a named route and by managing one shared
 * React root view outside any activity. The fields reactDelegate and rootView are built lazily by
 * createRootView and torn down by onActivityResumed, which signals host destroy, unmounts and
 * nulls both. clearCache runs those two calls back to back on the current activity. Route requests
 * also arrive as RNJumpEvent posts on EventBus once init has registered this object.
 */
package com.RN.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import core.AppContext;

import com.RN.LocalModule;
import com.RN.ui.RNRootActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.selroria.mylubancommon.events.RNJumpEvent;
import com.selroria.mylubancommon.router.service.IRNService;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import de.greenrobot.event.EventBus;

import org.ServiceLocator;

public class RNServiceImpl implements IRNService {

    /**
     * Shared between calls: a second createRootView reuses the same view and delegate until
     * onActivityResumed sets both to null.
     */
    private ReactActivityDelegate reactDelegate = null;
    private RNGestureHandlerEnabledRootView rootView = null;

    public static IRNService getInstance() {
        // Returns whatever ServiceLocator holds, which openWithParams calls through instead of
        // using this object directly.
        return ServiceLocator.getRNService();
    }

    @Override
    public void init(Context context) {
        // Without this registration onEventMainThread never receives RNJumpEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void removeBundle(String jumpPath) {
        startRnActivity(jumpPath,null);

    }

    @Override
    public void startRnActivity(String jumpPath, Bundle bundle) {
        // The intent keys initialRoute and params are the ones RNRootActivity.getLaunchOptions
        // reads; params is added only when the bundle is non-null.
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        Intent i = new Intent(currentActivity, RNRootActivity.class);
        i.putExtra("initialRoute", jumpPath);
        if (bundle != null) {
            i.putExtra("params", bundle);
        }
        currentActivity.startActivity(i);
    }


    @Override
    public void clearCache() {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        Bundle hidden = new Bundle();
        // Starts the React app with empty props, then onActivityResumed immediately destroys the
        // host, unmounts and clears both fields.
        createRootView(currentActivity, hidden);
        onActivityResumed(currentActivity);
    }

    @Override
    public ViewGroup createRootView(Activity activity, Bundle initProps) {
        if (rootView == null) {
            rootView = new RNGestureHandlerEnabledRootView(activity);
        }

        if (reactDelegate == null) {
            reactDelegate = new ReactActivityDelegate(activity, "RNMylubanApp");
        }
        ReactInstanceManager manager = reactDelegate.getReactInstanceManager();
        rootView.startReactApplication(manager, "RNMylubanApp", initProps);
        // Marks the given activity as the foreground host of the instance manager.
        manager.onHostResume(activity);
        return rootView;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Tears down the shared state; the null checks make repeated calls harmless, and the next
        // createRootView builds fresh objects.
        if (reactDelegate != null) {
            ReactInstanceManager manager = reactDelegate.getReactInstanceManager();
            manager.onHostDestroy(activity);
        }
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        rootView = null;
        reactDelegate = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Has no effect once onActivityResumed has cleared the delegate.
        if (reactDelegate != null) {
            ReactInstanceManager manager = reactDelegate.getReactInstanceManager();
            manager.onHostResume(activity);
        }
    }

    @Override
    public void openModule(String moduleName, String data) {
        final LocalModule localModule = LocalModule.getInstance();
        // When no LocalModule instance is available the event is dropped.
        if (localModule != null) {
            localModule.sendEventToJs(moduleName, data);
        }
    }

    @Override
    public void openWithParams(String formId, String name, String url) {
        // Example: openWithParams("f1", "Leave", "x") opens route AdvancedForm with formId f1,
        // formTitle Leave and formType x.
        Bundle bundle = new Bundle();
        bundle.putString("formId", formId);
        bundle.putString("formTitle", name);
        bundle.putString("formType", url);
        getInstance().startRnActivity("AdvancedForm", bundle);
    }

    public void onEventMainThread(RNJumpEvent event) {
        // Null or empty route names are ignored; any other route opens a new RNRootActivity
        // through removeBundle.
        if (!TextUtils.isEmpty(event.routeName)) {
            removeBundle(event.routeName);
        }
    }
}
