/*
 * A WebView that sends an access token header with each load, draws its own thin progress bar
 * across the top and hides itself when a load fails. loadUrlNoCache adds cache-busting query
 * parameters and passes the URL to loadUrlWithToken, which clears the error flag before loading.
 * LubanWebViewClient sets or reads that flag: an error hides the view and calls onLoadError, while
 * a finished page with no error removes the error view and shows the page again.
 * ProgressChromeClient and onScrollChanged keep the progress bar updated and pinned to the visible
 * top.
 */
package com.selroria.lbcommon.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selroria.lbcommon.R;
import com.selroria.lbcommon.business.rest.Token;

import app.jsbridge.JsBridge;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义WebView类
 */
public class LubanWebView extends WebView {

    /**
     * Read from the progressColor attribute only when the view is inflated with attributes;
     * otherwise it stays 0, which gives a transparent bar until setProgressColor is called.
     */
    protected int progressColor;
    protected ProgressBar progressBar;

    protected View errorView;
    protected Context context;
    //是否是错误页面
    protected boolean error;

    public LubanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LubanWebView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 无缓存加载url
     *
     * @param url 地址
     */
    public void loadUrlNoCache(String url) {
        String dateString = String.format(Locale.CHINA, "%sts=%d",
                url.contains("?") ? "&" : "?", System.currentTimeMillis());
        url += dateString;
        url += "&" + "app-sdk-ver" + "=" + 1;
        loadUrlWithToken(url);
    }

    /**
     * 加载url并附带token
     *
     * @param url 地址
     */
    public void loadUrlWithToken(String url) {
        // Clears the error flag before loading, so the next onPageFinished can show the view
        // again.
        setError(false);
        Map<String, String> extraHeader = new HashMap<>();
        extraHeader.put("access-token", Token.INSTANCE.getToken());
        loadUrl(url, extraHeader);
    }

    /**
     * 调用js方法
     *
     * @param functionName 方法名称
     */
    public void callJs(String functionName) {
        // Runs the text as given, so the caller must add the parentheses, as in "f()".
        this.loadUrl("javascript:" + functionName);
    }

    /**
     * 调用js方法，附带参数
     *
     * @param functionName 方法名
     * @param param        参数值
     */
    public void callJsWithParam(String functionName, Object param) {
        // The parameter is added through its toString() with no quotes, so callJsWithParam("f", 3)
        // runs "f(3)" and a string argument must be quoted by the caller.
        this.loadUrl("javascript:" + functionName + "(" + param + ")");
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Empty hook that the client calls with the failing URL after it sets the error flag;
     * subclasses override it, for example to show errorView.
     */
    protected void onLoadError(String url) {

    };

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again and sets its fill.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }


    protected void removeErrorView() {
        // Assumes the parent is a RelativeLayout whenever an error view exists; any other parent
        // makes the cast throw.
        if (errorView != null) {
            ((RelativeLayout) getParent()).removeView(errorView);
            errorView = null;
        }
    }

    public static class LubanWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他站点的页面交给系统浏览器打开，不在带NativeMethod的WebView里加载
            Uri target = Uri.parse(url);
            String current = view.getUrl();
            // Only an http or https link to a host other than the current page's is sent to an
            // external activity; other schemes, same-host links and loads with no current page go
            // through the default handling.
            if (current != null && ("http".equals(target.getScheme()) || "https".equals(target.getScheme()))
                    && !TextUtils.equals(target.getHost(), Uri.parse(current).getHost())) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error the view stays hidden and the error view stays in place until a later
            // load clears the flag.
            if (view instanceof LubanWebView && !((LubanWebView) view).isError()) {
                ((LubanWebView) view).removeErrorView();
                view.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Order matters: the flag is set before onLoadError, so the hook sees isError() as
            // true, and before the view is hidden.
            if (view instanceof LubanWebView) {
                ((LubanWebView) view).setError(true);
                ((LubanWebView) view).onLoadError(failingUrl);
                view.setVisibility(INVISIBLE);//隐藏当前的webView
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context, AttributeSet attrs) {
        // Without attributes, the colour lookup is skipped entirely.
        if (attrs != null){
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.WebViewProgress);
            progressColor = attr.getColor(R.styleable.WebViewProgress_progressColor, getResources().getColor(R.color.lb_webview_progressbar_color));
            attr.recycle();
        }
        this.context = context;
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);

        // The 8 px high bar is placed at (0,0) through AbsoluteLayout params, since WebView lays
        // out its children that way.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 8,0,0);
        progressBar.setLayoutParams(layoutParams);
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        // Returning true consumes every long press, so the default long-press handling never runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setWebViewClient(new LubanWebViewClient());
        // After both clients are set, page scripts get a JsBridge object under the name
        // NativeMethod.
        setWebChromeClient(new ProgressChromeClient());
        //js调用android
        addJavascriptInterface(new JsBridge(), "NativeMethod");

        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        //激活Javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the scroll offset so it stays at the top of the visible area instead of
        // scrolling off with the content.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 设置进度条颜色（初始化之后再调用）
     *
     * @param progressColor 颜色值
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // Builds a new clip drawable from the colour, so the bar changes colour at once.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(this.progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
    }


    /**
     * 获取进度条颜色
     *
     * @return 颜色值
     */
    public int getProgressColor() {
        return progressColor;
    }
}
