/*
 * Loads a given URL in an in-app web view under a top bar that starts with the passed title and
 * switches to the page's own title once loading finishes. enter passes both values in extras keyed
 * by this class's simple name; bindView reads them and binds the views, and initView sets up the
 * bar, the client and the load with a custom header. onDestroy destroys the web view.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private MylubanWebView webView;

    private String url;
    private String title;

    public static void enter(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        // Extra keys are prefixed with the class's simple name, and bindView must read them back
        // with the same keys.
        intent.putExtra(WebActivity.class.getSimpleName() + ".url", url);
        intent.putExtra(WebActivity.class.getSimpleName() + ".title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Reuses the QR code preview layout for its top bar and web view.
        setContentView(R.layout.activity_preview_qrcode);

        url = getIntent().getStringExtra(WebActivity.class.getSimpleName() + ".url");
        title = getIntent().getStringExtra(WebActivity.class.getSimpleName() + ".title");
        // A missing title becomes empty so the top bar is never given null.
        if (title == null) {
            title = "";
        }

        topBar = (TopBar) getViewById(R.id.topbar_preview_qrcode);

        webView = (MylubanWebView) getViewById(R.id.wv_preview_qrcode);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        webView.setWebViewClient(new LubanWebView.LubanWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String webTitle = view.getTitle();
                // The page title replaces the passed one only when it is non-empty, so untitled
                // pages keep the title from the intent.
                if (!TextUtils.isEmpty(webTitle)) {
                    topBar.setTitle(webTitle);
                }
            }
        });

        Map<String , String> header = new HashMap<String, String>();
        // Every load from this screen sends the lbtag header with this fixed value.
        header.put("lbtag", "lubanmobile");

        webView.loadUrlWithHeaders(url, header);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset stop destroy from running twice on the same instance.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
