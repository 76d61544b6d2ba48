package com.selroria.libldn.native_sdk;

import android.text.TextUtils;
import android.webkit.WebView;

import app.util2.Logger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NativeUrlBridge implements NativeSdkHost, NativeBridge.ResultCallback {

    /**
     * Set by `callNative` and sent to JavaScript as initPageData in the handshake reply.
     */
    protected String initPageData;
    protected NativeBridge nativeSdk;
    protected NativeSdkHost.ResultHandler callback;

    public NativeUrlBridge(WebView webView) {
        // Passes itself as the result callback, so handshake results come back to `onResult`.
        nativeSdk = new NativeSdkHandler(webView, this);
    }

    @Override
    public void callNative(final String pageData, final NativeSdkHost.ResultHandler callback) {
        initPageData = pageData;
        this.callback = callback;
    }

    /*
     * 接收nativeSdk发送的js。
     * 从fc中过滤出nativecode
     */
    @Override
    public int dispatch(String jsUrl) {
        // 不是本地服务url
        if (!isMldnUrl(jsUrl))
            return -1;

        Map<String, String> parsedMap = parseUrlParams(jsUrl);
        if (parsedMap.containsKey("fc")
                && !TextUtils.isEmpty(parsedMap.get("fc"))) {
            int code = Integer.valueOf(parsedMap.get("fc"));
            return code;
        }

        return -1;
    }

    @Override
    public boolean canHandle(String jsUrl) {
        // 不是本地服务url
        if (!isMldnUrl(jsUrl))
            return false;

        Map<String, String> parsedMap = parseUrlParams(jsUrl);
        // Defaults are -1 for fc and sn and 0 for pver; since pver 0 fails validation, a URL
        // without pver is rejected.
        int nCode = -1;
        if (parsedMap.containsKey("fc")
                && !TextUtils.isEmpty(parsedMap.get("fc"))) {
            nCode = Integer.valueOf(parsedMap.get("fc"));
        }

        int sn = -1;
        if (parsedMap.containsKey("sn")
                && !TextUtils.isEmpty(parsedMap.get("sn"))) {
            sn = Integer.valueOf(parsedMap.get("sn"));
        }

        int pver = 0;
        if (parsedMap.containsKey("pver")
                && !TextUtils.isEmpty(parsedMap.get("pver"))) {
            pver = Integer.valueOf(parsedMap.get("pver"));
        }

        // Only param is URL-decoded. If it is absent, the decode throws on null, and the catch
        // returns false.
        String resData = parsedMap.get("param");

        // 解析
        final String strResData;
        try {
            strResData = URLDecoder.decode(resData, "UTF-8");
        } catch (Exception ex) {
            Logger.error("LDN_TAG", "decode failed");
            return false;
        }

        // 校验
        boolean validRes = isValidResponse(nCode, sn, pver, strResData);
        if (!validRes) {
            Logger.error("LDN_TAG", "resData is invalid");
            return false;
        }

        // handle result
        nativeSdk.sendPacket(nCode, sn, pver, strResData);

        return true;
    }

    protected boolean isMldnUrl(String jsUrl) {
        if (TextUtils.isEmpty(jsUrl))
            return false;

        // The scheme check ignores case.
        return jsUrl.toLowerCase().startsWith("mldn://");
    }

    protected Map<String, String> parseUrlParams(String jsUrl) {
        Map<String, String> parsedMap = new HashMap<String, String>();

        // Only the text after the first `://` is used. Pairs without a value are dropped, a
        // repeated key keeps its last value, and a value containing `=` is cut there: `param=a=b`
        // yields `a`.
        String[] mldnArr = jsUrl.split("://");
        String[] params;
        if (mldnArr.length > 1 && !TextUtils.isEmpty(mldnArr[1])) {
            params = mldnArr[1].split("&");
            for (String param : params) {
                String[] keyvalue = param.split("=");
                if (keyvalue.length > 1 && keyvalue[1] != null) {
                    parsedMap.put(keyvalue[0], keyvalue[1]);
                }
            }
        }

        return parsedMap;
    }

    boolean isValidResponse(int code, int sn, int pver, String resData) {
        // The default fc of -1 is rejected here; fc 0 passes but `sendPacket` drops it.
        if (code < 0)
            return false;
        if (pver <= 0)
            return false;
        if (resData == null)
            return false;
        return true;
    }

    @Override
    public NativeBridge getBridge() {
        return nativeSdk;
    }

    @Override
    public void reset() {
        // Destroys the handler together with its WebView; `getBridge` returns null afterwards.
        nativeSdk.destroy();
        nativeSdk = null;
    }

    //========================callback=============================
    @Override
    public String getRequestId() {
        return initPageData;
    }

    @Override
    public void onResult(Protocol.Result result) {
        // Results arriving before `callNative` has stored a handler are dropped.
        if (null != callback)
            callback.handleResult(result);
    }
}
