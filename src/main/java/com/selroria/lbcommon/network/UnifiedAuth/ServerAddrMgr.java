/*
 * Holds a singleton table from lowercased server name to base address and resolves REST interface
 * methods against it. initServerAddr loads the table from a list, and add and remove adjust it by
 * hand. getRestEndpoint reads a method's ServerName annotation, falling back to LBBV, while
 * getRestUrl reads the path from its HTTP-verb annotation.
 */
package com.selroria.lbcommon.network.UnifiedAuth;

import com.selroria.lbcommon.business.login.LoginEvent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * 服务器信息。
 */
public class ServerAddrMgr {

    /**
     * Keys are lowercased on every write and read, so "LBBV" and "lbbv" address the same entry.
     */
    private final ConcurrentHashMap<String, String> mapServerAddr = new ConcurrentHashMap<>();
    /**
     * initServerAddr sets this flag even for an empty list, but it stays false when the list is
     * null.
     */
    private boolean isServerURLListInitCompleted = false;

    private static final ServerAddrMgr _instance = new ServerAddrMgr();

    /**
     * 实例对象。
     */
    public static ServerAddrMgr Instance() {
        return _instance;
    }

    public boolean isServerURLListInitCompleted() {
        return isServerURLListInitCompleted;
    }

    /**
     * 初始化服务器地址信息。
     */
    public void initServerAddr(List<LoginEvent.ServerAddr> list) {

        if (list == null) {
            return;
        }

        for (LoginEvent.ServerAddr addr : list) {

            // Entries missing a name or URL are skipped; a later entry with the same name
            // overwrites an earlier one.
            if (addr.serverName == null) continue;
            if (addr.serverURL == null) continue;

            mapServerAddr.put(addr.serverName.toLowerCase(), addr.serverURL);
        }

        isServerURLListInitCompleted = true;

    }

    /**
     * 手动添加服务器地址。
     */
    public void add(String serverName, String serverAddr) {
        // serverName must be non-null because toLowerCase is called on it; the same holds for
        // remove and get.
        mapServerAddr.put(serverName.toLowerCase(), serverAddr);
    }

    /**
     * 手动删除某服务器地址。
     */
    public void remove(String serverName) {
        mapServerAddr.remove(serverName.toLowerCase());
    }

    /**
     * 获取某服务器的地址。
     */
    public String get(String serverName) {
        return mapServerAddr.get(serverName.toLowerCase());
    }

    /**
     * 获取 RestfulCall 中对应的 serverName
     */
    public String getRestServerName(Method invokeCall) {
        try {
            Method m;
            if (invokeCall.isAnnotationPresent(ServerName.class)) {
                ServerName annotationServer = invokeCall.getAnnotation(ServerName.class);
                // The annotation's value is read by reflection; any failure is printed and gives
                // null, the same result as a missing annotation.
                m = ServerName.class.getDeclaredMethod("value");
                String serverName = (String) m.invoke(annotationServer);
                return serverName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取 RestfulCall 中对应的 url
     */
    public String getRestUrl(Method invokeCall) {
        Method m;
        try {
            // Annotations are checked in the order GET, POST, PUT, DELETE, and the first one
            // present supplies the path; a method with none of them yields null.
            if (invokeCall.isAnnotationPresent(GET.class)) {
                GET annotationGet = invokeCall.getAnnotation(GET.class);
                m = GET.class.getDeclaredMethod("value");
                String url = (String) m.invoke(annotationGet);
                return url;
            } else if (invokeCall.isAnnotationPresent(POST.class)) {
                POST annotationPost = invokeCall.getAnnotation(POST.class);
                m = POST.class.getDeclaredMethod("value");
                String url = (String) m.invoke(annotationPost);
                return url;
            } else if (invokeCall.isAnnotationPresent(PUT.class)) {
                PUT annotationPut = invokeCall.getAnnotation(PUT.class);
                m = PUT.class.getDeclaredMethod("value");
                String url = (String) m.invoke(annotationPut);
                return url;
            } else if (invokeCall.isAnnotationPresent(DELETE.class)) {
                DELETE annotationDelete = invokeCall.getAnnotation(DELETE.class);
                m = DELETE.class.getDeclaredMethod("value");
                String url = (String) m.invoke(annotationDelete);
                return url;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取完整地址。
     */
    public String getRestEndpoint(Method invokeCall) {
        if (invokeCall == null)
            return null;

        String serverName = getRestServerName(invokeCall);

        if (null == serverName)
            serverName = CSProtocol.SERVER_NAME_LBBV;

        return mapServerAddr.get(serverName.toLowerCase());
    }
}
