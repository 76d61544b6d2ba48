package com.RN;

import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;

public class OkHttpCookieContainer extends ReactCookieJarContainer  {
    // Always uses the app's shared cookie manager instead of the given jar
    @Override
    public void setCookieJar(CookieJar cookieJar) {
        // The argument is ignored. Every call wraps the same shared cookie manager, so repeated
        // calls stay consistent.
        super.setCookieJar(new JavaNetCookieJar(OkHttpClientMgr.Instance().getCookieManager()));
    }
}
