/*
 * Shows an error page in place of the web view when the page it was last told to load fails.
 * loadUrlWithToken records that URL in lastUrl. The ErrorHandler callbacks compare each failing
 * request against it, so a failing sub-resource does not hide the page. A failure of that page
 * hides the web view and adds an error view to the RelativeLayout parent. The error view's retry
 * button removes it and loads the same URL again.
 */
package com.selroria.libldn.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.libldn.R;

/**
 * 处理Error页面的WebView
 */
public class LDNWebView extends LubanWebView{

    /**
     * URL of the most recent loadUrlWithToken call. It is null until the first call, and then no
     * error can match it.
     */
    private String lastUrl;

    public LDNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LDNWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrlWithToken(String urlStr) {
        super.loadUrlWithToken(urlStr);
        lastUrl = urlStr;
    }

    /**
     * Each callback always calls super. It takes over the display only on Lollipop or newer and
     * only when the failing URL equals lastUrl. It then sets the error flag, shows the error view
     * and hides the web view.
     */
    public class ErrorHandler extends LubanWebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && failingUrl.equals(lastUrl)) {
                setError(true);
                showErrorView(view, failingUrl, description);
                view.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && request != null
                    && request.getUrl().toString().equals(lastUrl)) {
                setError(true);
                // The error text is read only on Marshmallow and newer. Otherwise an empty string
                // is passed, which shows the default network hint.
                showErrorView(view, request.getUrl().toString(), error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? error.getDescription().toString() : "");
                view.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && request != null
                    && request.getUrl().toString().equals(lastUrl)) {
                setError(true);
                // For an HTTP failure the message is the status code and reason, such as "404 Not
                // Found". A null response passes null, which also falls back to the default hint.
                showErrorView(view, request.getUrl().toString(), errorResponse != null ? errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() : null);
                view.setVisibility(INVISIBLE);
            }
        }

    }

    private void showErrorView(WebView view, String url, String errMsg) {
        // The view is built only if none is shown yet, so a second error before a retry keeps the
        // first message and does not add a second view.
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_error_view, null);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Places the error view below the parent's first child. This needs the parent to be a
            // RelativeLayout whose first child has an id.
            param.addRule(RelativeLayout.BELOW, ((RelativeLayout) getParent()).getChildAt(0).getId());
            errorView.setLayoutParams(param);

            ImageView tip_image = errorView.findViewById(R.id.error_view_image);
            tip_image.setImageResource(R.drawable.hint_net_error);
            TextView tip_text = errorView.findViewById(R.id.error_view_text);
            tip_text.setText(TextUtils.isEmpty(errMsg) ? "请检查网络连接" : errMsg);
            Button retry_btn = errorView.findViewById(R.id.error_view_retry_btn);
            retry_btn.setBackgroundColor(((LubanWebView)view).getProgressColor());
            retry_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RelativeLayout) getParent()).removeView(errorView);
                    // Clearing the field lets the next failure build a fresh error view.
                    // loadUrlWithToken then records the URL as lastUrl again.
                    errorView = null;
                    view.setVisibility(VISIBLE);
                    view.clearView();
                    loadUrlWithToken(url);
                }
            });

            ((RelativeLayout) getParent()).addView(errorView);
        }
    }

}
