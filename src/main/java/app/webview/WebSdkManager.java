/*
 * Keeps a registry of named NativeSdkHost services on one shared instance. Each service wraps a
 * WebView in a NativeUrlBridge. Entries are added once per name, looked up by name, and reset
 * before removal.
 */
package app.webview;

import android.webkit.WebView;

import com.selroria.libldn.native_sdk.NativeSdkHost;
import com.selroria.libldn.native_sdk.NativeUrlBridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebSdkManager {

    protected static WebSdkManager instance = new WebSdkManager();

    public static WebSdkManager getInstance() {
        return WebSdkManager.instance;
    }

    // LinkedHashMap是有顺序的Map
    Map<String, NativeSdkHost> sdkServices = new LinkedHashMap<>();

    public void addService(String serviceName, WebView webView) {
        // If the name is already present, the entry is left as is, so a second WebView under that
        // name is ignored.
        if (!sdkServices.containsKey(serviceName)) {
            sdkServices.put(serviceName, new NativeUrlBridge(webView));
        }
    }

    public void removeService(String serviceName) {
        NativeSdkHost sdkService = sdkServices.get(serviceName);
        // An unknown name does nothing. A known service is reset before its entry is dropped.
        if (sdkService == null)
            return;
        sdkService.reset();
        sdkServices.remove(serviceName);
    }

    public NativeSdkHost getService(String serviceName) {
        return sdkServices.get(serviceName);
    }

}
