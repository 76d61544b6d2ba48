/*
 * Application entry point that sets up the app's process-wide services once at startup and serves
 * as the React Native host. onCreate first lets the base class inject members. It then configures
 * networking, storage, server settings, crash reporting, routing, sharing, push, offline data and
 * the map SDK in a fixed order, because later steps read values that earlier ones set. A
 * share-link listener sends the user to a jump-link screen or the home screen, depending on which
 * activities are open. The static instance field is shared with the uncaught-exception handler.
 */
package com.selroria.myluban.application;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.loopshare.LoopShareResultListener;

import com.BV.LinearGradient.LinearGradientPackage;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.lubanmobile.network.OkHttpClientMgr;
import com.selroria.myluban.common.BvEventReceiver;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.JumpLinkActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.mylubancommon.common.DownloadReceiver;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;
import com.mob.MobSDK;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.pgsqlite.SQLitePluginPackage;

import core.AppContext;
import broadcast.BroadcastHelper;
import app.cache2.AppCacheManager;
import app.config.AppDefaults;
import download.DownloadManager;
import error.ExceptionHandler2;
import imageloader.CoilConfig;
import app.util2.Logger;
import rnaddon.AddonPackage;
import rnextension.ExtensionPackage;
import rnplugin.PluginPackage;
import router.Router;
import app.session.DeployType;
import server.ServerConfig;
import app.share.ShareUtils;
import app.storage.StorageHelper;
import app.cache.TokenStore;
import app.upload.OssResumableUploader;
import app.upload.UploadManager;
import app.util.AppConfig;
import app.util.PhoneUtils;

public class IWorksApplication extends BaseApplication implements ReactApplication {

    /**
     * Assigned in onCreate after base injection and read by handleUncaughtException to exit the
     * app, so it stays null until onCreate runs.
     */
    public static IWorksApplication instance;

    private final ReactNativeHost reactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Always false, so React Native runs without its developer support.
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    return Arrays.asList(
                            new MainReactPackage()
                            , new RNGestureHandlerPackage()
                            , new com.RN.RNBridgePackage()
                            , new SQLitePluginPackage()
                            , new ExtensionPackage()
                            , new AddonPackage()
                            , new LinearGradientPackage()
                            , new PluginPackage()
                    );
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        // Called first so that BaseApplication injects this object's members before any line below
        // uses them.
        super.onCreate();

        instance = this;

        // React Native's networking gets its OkHttpClient from this factory instead of building
        // its own.
        OkHttpClientProvider.setOkHttpClientFactory(
            () -> createOkHttpClient()
        );
        // SoLoader must be initialized before React Native loads its native libraries.
        SoLoader.init(this, false);

        AppConfig.setFlavorConfig(new AppDefaults());

        final com.RN.OkHttpCookieContainer cookieJarContainer = new com.RN.OkHttpCookieContainer();
        cookieJarContainer.setCookieJar(null);
        OkHttpClientMgr.Instance().setCookieJar(cookieJarContainer);

        AppContext.getInstance().init(this);

        // Build flavor of this package
        switch ("iworksEntp") {
            case "iworksCloud":
                AppConfig.setEdition(DeployType.SAAS);
                break;

            // The switch value is a fixed string, so only this branch runs and the edition is
            // always ENTERPRISE. ServerConfig below reads that value back through
            // AppConfig.getEdition.
            case "iworksEntp":
                AppConfig.setEdition(DeployType.ENTERPRISE);
                break;
        }
        AppConfig.setVersionName("4.5.2");

        Logger.setEnabled(false);

        ExceptionHandler2.setLoginActivity(LoginActivity.class);

        // StorageHelper is initialized before DownloadManager and OssResumableUploader read its
        // user-data and OSS record paths further down.
        StorageHelper.init();
        AppCacheManager.INSTANCE.initBasePath(this);

        // Must come after setEdition, because the deploy type passed here is read back from
        // AppConfig.
        ServerConfig.getInstance().init(new ServerConfig.InitData(
                94
                , "http://service.example"                                  // SERVER_ADDRESS
                , LoginActivity.class                                       // LOGIN_ACTIVITY
                , getApplicationContext().getString(R.string.providerAuthorities) // PROVIDER_AUTHORITIES
                , AppConfig.getEdition()                                    // DEPLOY_TYPE
        ));

        AppContext.getInstance().startSync();
        AppContext.getInstance().startPolling();
        OkHttpClientMgr.Instance().init();
        DownloadManager.createInstance(getApplicationContext(), StorageHelper.getUserDataPath());
        UploadManager.getInstance().init(getApplicationContext());
        OssResumableUploader.setRecordDirectory(StorageHelper.getOssRecordPath());

        // An uncaught exception on any thread is logged and then ends the app through
        // PhoneUtils.exitApp.
        Thread.setDefaultUncaughtExceptionHandler(
            (thread, throwable) -> handleUncaughtException(thread, throwable)
        );

        // Bugly 启动
        String uniqueId = getResources().getString(R.string.BuglyAppId);
        CrashReport.initCrashReport(getApplicationContext(), uniqueId, false);

        Router.init(this);

        Resources resources = getResources();
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(this, resources.getString(R.string.ShareSDKAppkey), resources.getString(R.string.ShareSDKAppSecret));
        ShareUtils.initWeChatDevInfo(resources.getString(R.string.WXShareAppId), resources.getString(R.string.WXShareAppSecret));
        ShareUtils.initQQDevInfo(resources.getString(R.string.QQShareAppId), resources.getString(R.string.QQShareAppKey));
        ShareSDK.prepareLoopShare(new LoopShareResultListener<HashMap<String, String>>() {
            @Override
            public void onResult(HashMap<String, String> o) {
                String type = o.get("tp");
                String id = o.get("id");
                // Both the tp and id entries must be non-empty. Otherwise the result is ignored
                // and no token is stored.
                if(TextUtils.isEmpty(type)||TextUtils.isEmpty(id)) return;
                TokenStore tokenStore = TokenStore.INSTANCE;
                // tp is stored as the access token and id as the refresh token in TokenStore
                // before any screen is opened.
                tokenStore.setAccessToken(type);
                tokenStore.setRefreshToken(id);
                // With no tracked activity the app opens JumpLinkActivity. Otherwise it opens
                // HomeActivity, unless the only open activity is a login screen. For example, a
                // single open LoginActivity means nothing is started, while a login screen plus
                // any other activity still opens HomeActivity.
                if(AppContext.getInstance().getActivities().isEmpty()){
                    final Intent intent = new Intent(getApplicationContext(), JumpLinkActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context and not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }else if (AppContext.getInstance().getActivities().size()!=1||!AppContext.getInstance().getActivities().toArray()[0].getClass().toString().contains("LoginActivity")){
                    final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed share-link lookup only shows its message as a short toast.
                Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        registerBroadcastActions();

        RongPushClient.setPushConfig(new PushConfig.Builder().enableHWPush(true).enableMiPush(
                resources.getString(R.string.MiPushAppId),
                resources.getString(R.string.MiPushAppKey)).enableMeiZuPush(
                resources.getString(R.string.MzPushAppId),
                resources.getString(R.string.MzPushAppKey)).build());

        registerOfflineDataManagers();

        SDKInitializer.initialize(this);
        // Map coordinates are set to GCJ02 right after the map SDK is initialized.
        SDKInitializer.setCoordType(CoordType.GCJ02);

        initFeatureModule();
        initMmkv();
    }

    private static OkHttpClient createOkHttpClient() {
        // Each call builds a new LbOKClient and returns the OkHttpClient it exposes.
        final LbOKClient lbOKClient = new LbOKClient();

        return lbOKClient.getOkHttpClient();
    }

    private static void handleUncaughtException(Thread thread, Throwable ex) {
        // Logs the full stack trace as a string before exiting through the saved application
        // instance.
        Logger.error("uncaughtException", Logger.stackTraceToString(ex));
        PhoneUtils.exitApp(instance);
    }

    private void registerBroadcastActions() {
        registerEventReceiver();
        registerDownloadReceiver();
    }

    private void registerEventReceiver() {
        // BvEventReceiver gets these five actions: account change, enterprise change, logout,
        // incoming push message and login from another place.
        List<String> actionList = new ArrayList<>();
        actionList.add("com.selroria.account.changed");
        actionList.add("com.selroria.enterprise.changed");
        actionList.add("com.selroria.account.logout");
        actionList.add("com.selroria.ACTION_PUSH_MESSAGE_COME");
        actionList.add("com.selroria.ACTION_USER_LOGIN_OTHER_PLACE");
        BroadcastHelper.register(actionList, new BvEventReceiver());
    }

    private void registerDownloadReceiver() {
        registerReceiver(new DownloadReceiver(), new IntentFilter());
    }

    private void registerOfflineDataManagers() {
        // Each key gets one business-data manager and one resource-data manager, with key 1 for
        // the SI pair and key 2 for the QI pair.
        OfflineDataMgr.Instance().addOfflineBusiDataMgr(1, SIOfflineBusiDataMgr.Instance());
        OfflineDataMgr.Instance().addOfflineResDataMgr(1, SIOfflineResDataMgr.Instance());
        OfflineDataMgr.Instance().addOfflineBusiDataMgr(2, QIOfflineBusiDataMgr.Instance());
        OfflineDataMgr.Instance().addOfflineResDataMgr(2, QIOfflineResDataMgr.Instance());
    }

    private void initFeatureModule() {
        CoilConfig.INSTANCE.init(this);
    }

    private void initMmkv() {
        MMKV.initialize(this);
    }

}
