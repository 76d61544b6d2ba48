/*
 * Creates each module's service implementation by reflection from a fixed class name and caches it
 * by that name, so repeated calls return the same instance. After the no-argument constructor
 * succeeds, a public init(Context) method is called with the app context if the class has one. A
 * class that is absent or fails to build or initialise is cached as null. The lookup is then never
 * retried, and later calls also return null. Many getters are aliases that delegate to another
 * getter and share its instance.
 */
package org;

import android.content.Context;
import android.util.Log;

import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.libmodulebridge.module.service.IDisclosureService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.libmodulebridge.module.service.IMylubanService;
import com.selroria.libmodulebridge.module.service.INoticeService;
import com.selroria.libmodulebridge.module.service.IPersonService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.mylubancommon.router.service.IRNService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import core.AppContext;

/**
 * 模块间服务的入口：按接口交出各模块的实现（每个实现只建一次，建好后调用它的 init(Context)）。
 * 实现类按类名加载；某模块不在本包中时交出 null，调用方据此跳过该功能。
 */
public class ServiceLocator {

    private static final String TAG = "ServiceLocator";

    /**
     * Null values record failed lookups. containsKey is needed because get returns null both for a
     * missing key and for a stored failure.
     */
    private static final Map<String, Object> services = new HashMap<>();

    /**
     * The whole method holds the class lock, so concurrent first calls build only one instance,
     * and init also runs inside the lock.
     */
    private static synchronized Object find(String implClassName) {
        if (services.containsKey(implClassName)) {
            return services.get(implClassName);
        }
        Object service = null;
        try {
            Class<?> implClass = Class.forName(implClassName);
            // Needs a no-argument constructor that is accessible from here, and otherwise the
            // generic catch below yields null.
            service = implClass.getDeclaredConstructor().newInstance();
            try {
                // getMethod sees only public methods, including inherited ones. A class without
                // one is kept as built and is not initialised.
                Method init = implClass.getMethod("init", Context.class);
                init.invoke(service, AppContext.getContext());
            } catch (NoSuchMethodException e) {
                // no init hook
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, implClassName + " is not in this build");
        } catch (Exception e) {
            Log.w(TAG, "cannot create " + implClassName, e);
            // Any other failure, including an exception thrown by init, drops the instance even if
            // it was already constructed.
            service = null;
        }
        // Stored even when null, so a missing module costs one class lookup and one log line at
        // most.
        services.put(implClassName, service);
        return service;
    }

    public static IBimService getBimService() {
        return (IBimService) find("com.selroria.bimview4phone.include.IBimServiceImpl");
    }

    public static IBossService getBossService() {
        return (IBossService) find("com.selroria.libboss.include.IBossServiceImpl");
    }

    public static ICoService getCoService() {
        return (ICoService) find("com.selroria.libco.include.ICoServiceImpl");
    }

    /**
     * Same object as getCoService.
     */
    public static ICoService getService() {
        return getCoService();
    }

    public static IDisclosureService getDisclosureService() {
        return (IDisclosureService) find("com.selroria.libdisclosure.include.IDisclosureServiceImpl");
    }

    public static IDrawingService getDrawingService() {
        return (IDrawingService) find("com.selroria.drawings.include.IDrawingServiceImpl");
    }

    public static IIMService getIMService() {
        return (IIMService) find("com.selroria.libim.include.IIMServiceImpl");
    }

    /**
     * Same object as getIMService.
     */
    public static IIMService getImService() {
        return getIMService();
    }

    public static IMineService getMineService() {
        return (IMineService) find("com.selroria.mine.include.IMineServiceImpl");
    }

    public static IMylubanService getMylubanService() {
        return (IMylubanService) find("com.selroria.myluban.include.IMylubanServiceImpl");
    }

    public static IIMService getMainService() {
        // Returns the IM implementation, not a separate main module service.
        return getIMService();
    }

    public static INoticeService getNoticeService() {
        return (INoticeService) find("com.selroria.notice.include.INoticeServiceImpl");
    }

    public static IPersonService getPersonService() {
        return (IPersonService) find("com.selroria.lib_person.include.IPersonServiceImpl");
    }

    public static ISecurityService getSecurityService() {
        return (ISecurityService) find("com.selroria.libsecurity.include.ISecurityServiceImpl");
    }

    /** 安全/质量检查项由安全模块提供。 */
    public static ISecurityService getCheckService() {
        return getSecurityService();
    }

    public static IRNService getRNService() {
        return (IRNService) find("com.RN.service.RNServiceImpl");
    }

    /**
     * Same object as getRNService.
     */
    public static IRNService getRnService() {
        return getRNService();
    }

    // 短名形式，供 Kotlin 调用方使用

    public static IBimService bimService() {
        // Each short form delegates to the long getter, so caching and null results are shared.
        return getBimService();
    }

    public static IBossService bossService() {
        return getBossService();
    }

    public static ICoService coService() {
        return getCoService();
    }

    public static IDisclosureService disclosureService() {
        return getDisclosureService();
    }

    public static INoticeService noticeService() {
        return getNoticeService();
    }

    public static ISecurityService securityService() {
        return getSecurityService();
    }
}
