/*
 * Receives account, enterprise, logout, login-elsewhere and push-message broadcasts and routes
 * each by its action string to a protected handler that subclasses can override. An enterprise
 * switch stores the new id and name in preferences and then resets the module and session caches.
 * After that reset, permissions are reloaded from the current UserSession. Logout and
 * login-elsewhere both end the Rong IM session only when it is enabled, reset its config and stop
 * the push service. Only logout also cancels per-enterprise notifications and frees the project
 * document download manager.
 */
package com.selroria.myluban.common;

import app.cache.ContactCache;
import app.cache.DeptOrgCache;
import app.cache.FilterGroupCache;
import app.cache.RecentSearchCache;
import app.cache.SessionCache;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.permission.AppConfig;
import app.permission.PermissionManager;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.mylubancommon.network.PushNotification.PushService;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import org.ServiceLocator;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import core.AppContext;

import rong.AppKeyConfig;
import s8.EnterpriseCacheHolder;

import app.util.AppPrefs;

import app.session.UserSession;

import app.auth.AuthManager;

public class BvEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A broadcast without an action matches no case, so it is dropped here instead of reaching
        // the switch.
        if (action == null) {
            return;
        }

        switch (action) {
            case "com.selroria.account.changed": {
                //账号切换
                String userName = intent.getStringExtra("userName");
                onAccountChanged(userName);
                break;
            }
            case "com.selroria.enterprise.changed": {
                //企业切换
                LoginEvent.CompanyInfo currentEnterprise = (LoginEvent.CompanyInfo) intent.getSerializableExtra("current_enterprise");
                // When the extra is missing, the id falls back to 0 and the name to an empty
                // string. These values are still saved and the caches are still cleared.
                int id = currentEnterprise == null ? 0 : currentEnterprise.enterpriseId;
                String name = currentEnterprise == null ? "" : currentEnterprise.enterpriseName;
                AppPrefs.saveCurrentLastLoginEntId(id);
                AppPrefs.saveCurrentLastLoginEntName(name);
                clearCaches(id);
                break;
            }
            case "com.selroria.account.logout":
                //退出账号
                onLogout(intent);
                break;
            case "com.selroria.ACTION_USER_LOGIN_OTHER_PLACE":
                //用户在其他设备上登录
                onLoginOtherPlace(context, intent);
                break;
            case "com.selroria.ACTION_PUSH_MESSAGE_COME":
                //推送消息
                onPushMessage(context, intent);
                break;
        }

    }

    /**
     * Empty hook: the base receiver does nothing on an account switch, so subclasses override this
     * to react.
     */
    protected void onAccountChanged(String userName) {

    }

    /**
     * Each module service comes from ServiceLocator and may be absent, so every one is
     * null-checked before it is reset. The static caches and the SessionCache department data are
     * released without checks.
     */
    protected void clearCaches(int enterpriseId) {
        IBimService bimService = ServiceLocator.getBimService();
        if(bimService != null){
            bimService.refreshBim();
        }
        ContactCache.release();
        RecentSearchCache.release();
        AppConfig.release();
        FilterGroupCache.release();

        SessionCache.getInstance2().clearDeptGroups();
        SessionCache.getInstance2().clearBranchCompNodes();

        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService != null) {
            drawingService.resetDrawing();
        }

        IBossService bossService= ServiceLocator.getBossService();
        if (bossService != null){
            bossService.resetBoss();
        }

        ICoService coService= ServiceLocator.getCoService();
        if (coService != null){
            coService.clearCache();
        }

        // Runs after the caches are released, so PermissionManager and AuthManager are both
        // rebuilt from the same permission code list that UserSession holds now.
        PermissionManager.getInstance().loadPermissions(UserSession.getInstance().getPermissionCodes());
        AuthManager.setAuthCodes(UserSession.getInstance().getPermissionCodes());

        EnterpriseCacheHolder.INSTANCE.reset();

        DeptOrgCache.INSTANCE.clear();
        //清除安全中心缓存
        ISecurityService securityService = ServiceLocator.getSecurityService();
        if(null != securityService){
            securityService.clearSecurityCache();
        }
    }

    /**
     * 退出登录操作
     */
    protected void onLogout(Intent intent) {
        // Notifications are cancelled and the push service is stopped first, then downloads are
        // freed. The Rong logout reads rongEnabled before reset() runs on the same config.
        cancelNotifications(intent);
        ProjDocDownloadMgr.free();
        if (AppKeyConfig.INSTANCE.rongEnabled) RongIM.getInstance().logout();
        AppKeyConfig.INSTANCE.reset();
    }

    protected void cancelNotifications(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) AppContext.getAppContext().getSystemService(AppContext.getAppContext().NOTIFICATION_SERVICE);
        // The notification id used per company is its enterpriseId, so enterprise 42 cancels
        // notification 42. A null or empty list skips cancelling, but the push service is still
        // stopped.
        List<LoginEvent.CompanyInfo> companyInfoList = (List<LoginEvent.CompanyInfo>) intent.getSerializableExtra("companyInfo");
        if (null != companyInfoList && !companyInfoList.isEmpty()) {
            for (LoginEvent.CompanyInfo company : companyInfoList) {
                notificationManager.cancel(company.enterpriseId);
            }
        }
        PushService.stop(AppContext.getAppContext());
    }

    protected void onPushMessage(Context context, Intent intent) {
        // The page is updated only when there is a current company and an enterprise id other than
        // -1.
        if (null == UserSession.getInstance().getCurrentCompanyInfo()) return;
        int curEnterpriseId = UserSession.getInstance().getEnterpriseId();
        if (curEnterpriseId == -1) return;
        IBimService bimService = (IBimService) ServiceLocator.getBimService();
        if(bimService != null){
            bimService.setCurrentPage(curEnterpriseId);
        }
    }

    /**
     * Through reflection, sets the sInstance field of RongIMClient's SingletonHolder to a new
     * client built with RongIMClient's declared no-argument constructor. Any exception is printed
     * and ignored, so the logout steps below always run.
     */
    protected void onLoginOtherPlace(Context context, Intent intent) {
        try {
            Class c = Class.forName("io.rong.imlib.RongIMClient$SingletonHolder");
            Field field = c.getDeclaredField("sInstance");
            Constructor constructor = RongIMClient.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            field.setAccessible(true);
            field.set("sInstance", constructor.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same ending as onLogout, but without cancelling notifications or freeing project
        // document downloads.
        if (AppKeyConfig.INSTANCE.rongEnabled) RongIM.getInstance().logout();
        AppKeyConfig.INSTANCE.reset();
        PushService.stop(AppContext.getAppContext());
    }
}
