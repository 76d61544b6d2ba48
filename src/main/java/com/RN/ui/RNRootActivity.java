/*
 * Hosts the RNMylubanApp React component as a full activity opened with a route and optional
 * params. On creation it colors the status bar on Lollipop and later and registers itself with
 * AppContext under a random id; onDestroy removes that id, unmounts the root view and signals host
 * destroy. The custom delegate turns the launching intent's initialRoute and params extras into
 * launch options and keeps its root view in a field for that teardown. OK activity results with
 * codes 1, 2 or 12 go to one settable listener, and a lazily built busy indicator can be shown
 * alongside background jobs.
 */
package com.RN.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import core.AppContext;

import com.RN.R;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.path.android.jobqueue.Job;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.UUID;

import javax.annotation.Nullable;

import dialog.BusyIndicator;

public class RNRootActivity extends ReactActivity {

    /**
     * Random per instance, so each open copy is keyed separately in AppContext; the same key is
     * used to add and remove it.
     */
    private String instanceId = UUID.randomUUID().toString();
    private ReactActivityDelegate reactDelegate = null;
    private ReactRootView rootView = null;
    protected BusyIndicator busyIndicator;

    public interface ActivityResultListener {

        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Only one listener is held; each setResultListener call replaces the previous one.
     */
    private ActivityResultListener resultListener;

    public void setResultListener(ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected String getMainComponentName() {
        // RNServiceImpl starts the same component name.
        return "RNMylubanApp";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));// 设置状态栏颜色
        }
        AppContext.getInstance().addActivity(instanceId, this);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeActivity(instanceId);
        // Both fields are nulled after teardown so the finished activity no longer holds the view
        // or delegate.
        if (this.rootView != null) {
            this.rootView.unmountReactApplication();
            this.rootView = null;
        }
        if (this.reactDelegate != null) {
            reactDelegate.getReactInstanceManager().onHostDestroy(this);
            this.reactDelegate = null;
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Storing the delegate lets onDestroy reach its instance manager.
        return reactDelegate = new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                // Example: initialRoute AdvancedForm with a params bundle yields launch options
                // holding both; without a params extra, params is put as null.
                Bundle bundle = new Bundle();
                bundle.putString("initialRoute", getIntent().getStringExtra("initialRoute"));
                Bundle extra = getIntent().getBundleExtra("params");
                bundle.putBundle("params", extra);
                return bundle;
            }

            @Override
            protected ReactRootView createRootView() {
                // Kept in rootView so onDestroy can unmount it.
                rootView = new RNGestureHandlerEnabledRootView(RNRootActivity.this);
                return rootView;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, or a missing listener, stop here; among OK results only codes 1, 2 and
        // 12 are forwarded, so code 5 is ignored.
        if (resultCode==RESULT_OK && null!=resultListener){
            switch (requestCode){
                case 1:
                case 2:
                case 12:
                    resultListener.onResult(requestCode,resultCode,data);
                    break;
                default:
                    break;
            }
        }
    }

    public void initBusyIndicator() {

        // Built once and reused for later show and dismiss calls.
        if (busyIndicator == null) {
            busyIndicator = new BusyIndicator(this);
        }
    }

    public final void dismissBusyIndicator() {

        if (busyIndicator != null) {
            busyIndicator.dismiss();
        }
    }

    public final void showBusyIndicator(String loadingTip, DialogInterface.OnCancelListener cancelListener) {

        // Creating it here lets show work even if initBusyIndicator was never called.
        initBusyIndicator();
        busyIndicator.show(loadingTip, cancelListener);
    }

    public void startJobWithBusyIndicator(Job job, String progressTip, DialogInterface.OnCancelListener cancelListener) {
        // Queues the job first, then shows the indicator; nothing in this method dismisses it
        // afterwards.
        startJob(job);
        showBusyIndicator(progressTip,cancelListener);

    }

    public void startJob(Job job){
        // A null job is skipped; otherwise AppContext's job manager runs it in the background.
        if (job != null) {
            AppContext.getJobManager().addJobInBackground(job);
        }
    }

}
