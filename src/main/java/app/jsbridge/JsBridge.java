/*
 * Exposes session and server values to WebView JavaScript through @JavascriptInterface methods,
 * and lets the page close the current activity.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.selroria.lbcommon.business.rest.Token;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;

import core.AppContext;
import app.session.UserSession;

public class JsBridge {
  @JavascriptInterface
  public String getToken() {
    return Token.INSTANCE.getToken();
  }

  @JavascriptInterface
  public String getBaseUrl() {
    return UserSession.getInstance().getServerAddr();
  }

  @JavascriptInterface
  public String getH5BaseUrl() {
    return ServerAddrMgr.Instance().get("res-baseurl");
  }

  @JavascriptInterface
  public String getEnterpriseID() {
    // The numeric enterprise id is concatenated with an empty string so it can be returned to
    // JavaScript as a string.
    return UserSession.getInstance().getEnterpriseId() + "";
  }

  @JavascriptInterface
  public String getEnterpriseName() {
    return UserSession.getInstance().getCurrentEnterpriseName();
  }

  @JavascriptInterface
  public String getUserName() {
    return UserSession.getInstance().getUserName();
  }

  @JavascriptInterface
  public void exit() {
    // Closes whichever activity AppContext reports as current.
    AppContext.getInstance().getCurrentActivity().finish();
  }
}
