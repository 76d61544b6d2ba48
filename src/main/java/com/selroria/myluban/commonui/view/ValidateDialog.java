/*
 * Shows a web page in a centered, cancelable dialog fragment and closes it once the page's script
 * reports success through a JsBridge registered under the JavaScript name "ValidateDialog". The
 * page address is passed through the fragment arguments, while the listener lives only in a field
 * set by newInstance or setListener. Before loading, the session cookie from the shared HTTP
 * client's cookie store is copied into the WebView cookie manager, so the page request carries it.
 * The WebView is obtained in onCreateView and destroyed in onDestroy.
 */
package com.selroria.myluban.commonui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

/**
 * 网页验证码弹窗
 */
public class ValidateDialog extends AppCompatDialogFragment {

    private LubanWebView webView;

    private ValidateListener listener;

    private String htmlUrl;

    /**
     * The address goes into the arguments bundle, which the framework restores with the fragment;
     * the listener does not, so a recreated dialog has none until setListener is called again.
     */
    public static ValidateDialog newInstance(String htmlUrl, ValidateListener dialogListener) {
        ValidateDialog dialog = new ValidateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ValidateDialog.htmlUrl", htmlUrl);
        dialog.setArguments(bundle);
        dialog.setListener(dialogListener);
        return dialog;
    }

    public void setListener(ValidateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments htmlUrl stays null and onCreateView loads nothing.
            htmlUrl = bundle.getString("ValidateDialog.htmlUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_validate, container, false);
        webView = view.findViewById(R.id.webView);
        // JavaScript bridge calls arrive off the main thread, so the callback posts to the UI
        // thread before showing the toast, notifying the listener and dismissing.
        webView.addJavascriptInterface(new JsBridge(new JsBridge.ValidateCallback() {
            @Override
            public void onValidated() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "验证成功！", Toast.LENGTH_SHORT).show();
                        if (ValidateDialog.this.listener != null) {
                            ValidateDialog.this.listener.onValidated();
                        }
                        dismiss();
                    }
                });
            }
        }), "ValidateDialog");
        // A null or empty address skips loading; a caller may then call loadHtmlUrl itself once
        // the view exists.
        if (htmlUrl != null && !htmlUrl.isEmpty()) {
            loadHtmlUrl(htmlUrl);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog with the ValidateDialog style, centered in its window and
        // closable by touching outside.
        Dialog dialog = new Dialog(getActivity(), R.style.ValidateDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_validate);
        dialog.setCanceledOnTouchOutside(true);  //点击外部可dismiss

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        return dialog;
    }

    /**
     * Needs webView from onCreateView, so it must not be called before the view is created.
     * Cookies are synced first so the first page request already sends the session cookie.
     */
    public void loadHtmlUrl(String htmlUrl) {
        syncCookies();
        webView.loadUrl(htmlUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the WebView's child views and native resources when the fragment is destroyed;
        // skipped if the view was never created.
        destroyWebView();
    }

    private void destroyWebView() {
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * 设置cookieManager
     */
    private void syncCookies() {

        // Copies only cookies whose name equals jsessionid, ignoring case. For a cookie JSESSIONID
        // with value v1 and domain d, the string set against d is "JSESSIONID=v1;domain=d".
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // 获取当前用于网络请求的cookie集合
        CookieStore cookieStore = OkHttpClientMgr.Instance().getCookieManager().getCookieStore();
        List<HttpCookie> sysCookies = cookieStore.getCookies();
        if (null != sysCookies && !sysCookies.isEmpty()) {
            int size = sysCookies.size();
            for (int i = 0; i < size; i++) {
                HttpCookie sysCookie = sysCookies.get(i);
                if (null != sysCookie && null != sysCookie.getName()
                        && sysCookie.getName().equalsIgnoreCase("jsessionid")) {
                    String cookieName = sysCookie.getName();
                    String cookieValue = sysCookie.getValue();
                    String cookieDomain = sysCookie.getDomain();

                    StringBuilder sbCookie = new StringBuilder();
                    sbCookie.append(cookieName);
                    sbCookie.append("=");
                    sbCookie.append(cookieValue);
                    sbCookie.append(";");
                    sbCookie.append("domain");
                    sbCookie.append("=");
                    sbCookie.append(cookieDomain);

                    // 设置cookie
                    cookieManager.setCookie(sysCookie.getDomain(), sbCookie.toString());
                }
            }

            // Third-party cookies are enabled and the store flushed only when the HTTP cookie list
            // is non-empty, even if no jsessionid cookie was found.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();

        }

    }

    /**
     * Receives the success signal on the UI thread just before the dialog dismisses itself.
     */
    public interface ValidateListener {
        void onValidated();
    }
}
