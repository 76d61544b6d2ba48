/*
 * Holds one process-wide HTTP client and its cookie store. The eager singleton builds an
 * OkHttpClient from DefaultBuilder on first request. Its cookie jar is either one supplied through
 * setCookieJar or a JavaNetCookieJar over a lazily created CookieManager, whose store the cookie
 * helpers read and expire. The client is cached once built, so an external jar must be set before
 * the first init or getOkHttpClient call to take effect.
 */
package com.selroria.lubanmobile.network;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class OkHttpClientMgr {

    private static OkHttpClientMgr _instance = new OkHttpClientMgr();

    public static OkHttpClientMgr Instance() {
        return _instance;
    }

    /**
     * Connect, write and read timeouts are 10, 60 and 600 seconds. Each call returns a fresh
     * builder, so callers can change it without touching the shared client.
     */
    public static OkHttpClient.Builder DefaultBuilder () {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .cookieJar(Instance().getCookieJar());
        return builder;
    }

    public CookieJar getCookieJar() {
        // Each call without an external jar makes a new JavaNetCookieJar, but every one wraps the
        // same singleton CookieManager, so cookies are shared.
        return cookieJarFromOutside == null ? new JavaNetCookieJar(Instance().getCookieManager()): cookieJarFromOutside;
    }

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJarFromOutside = cookieJar;
    }

    protected CookieManager cookieManager;
    protected OkHttpClient mHttpClient;
    protected CookieJar cookieJarFromOutside;

    public void init() {
        if (mHttpClient == null) {
            mHttpClient = DefaultBuilder().build();
        }
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if(mHttpClient == null){
            init();
        }
        return mHttpClient;
    }

    public synchronized CookieManager getCookieManager() {
        if(cookieManager == null){
            cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        }
        return cookieManager;
    }

    /**
     * Returns the first stored cookie whose domain equals the URL host exactly and whose path
     * prefixes the URL path. Returns null when the manager was never created, nothing matches or
     * the URL is malformed.
     */
    public HttpCookie getHttpCookieByUrl(String url) {
        HttpCookie ret = null;
        if (cookieManager == null) return ret;

        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        try{
            URL domain = new URL(url);
            if (cookies != null) {
                for (HttpCookie cookie : cookies) {
                    if (pathMatches(cookie, url) &&
                            domain.getHost().equals(cookie.getDomain())) {
                        ret = cookie;
                        break;
                    }
                }
            }

        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only sets each stored cookie's max age to zero, and does nothing when the manager was never
     * created.
     */
    public void resetAllCookies(){
        if (cookieManager == null) return;

        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                cookie.setMaxAge(0);
            }
        }

    }

    public void resetCookieByDomain(String domain){
        if (cookieManager == null) return;

        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                // The given domain acts as the pattern, and each cookie's domain is the host being
                // tested.
                if (HttpCookie.domainMatches(domain, cookie.getDomain())) {
                    cookie.setMaxAge(0);
                }
            }
        }
    }

    /**
     * Both paths get a trailing slash before the prefix test. Cookie path "/api" becomes "/api/",
     * which matches "/api/v1" ("/api/v1/") but not "/apix" ("/apix/"). Any parse error yields
     * false.
     */
    protected static boolean pathMatches(HttpCookie cookie, String url) {

        boolean ret=true;
        try {
            URI uri = new URI(url);
            String uripath= matchablePath(uri.getPath());
            String cookiepath=matchablePath(cookie.getPath());
            ret=  uripath.startsWith(cookiepath);

        } catch (Exception e) {
            e.printStackTrace();
            ret=false;
        }
        return ret;

    }

    protected static String matchablePath(String path) {
        if (path == null) {
            return "/";
        }

        // Path should end with a slash.
        if (path.endsWith("/")) {
            return path;
        }
        return path + "/";
    }
}
