/*
 * Routes the page's file-input request to the owning WebView's photo dialog. Returning true tells
 * the WebView that the callback will be answered later.
 */
package com.selroria.mine.ui.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selroria.lbcommon.ui.webview.LubanWebView;

class FileChooserChromeClient extends LubanWebView.ProgressChromeClient {
    final CustomerServiceCharWebView owner;

    FileChooserChromeClient(CustomerServiceCharWebView owner) {
        // ProgressChromeClient is an inner class of LubanWebView, so its constructor needs an
        // enclosing instance, and owner supplies it.
        owner.super();
        this.owner = owner;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // This callback expects Uri[], so multiple is forced on and the result handlers send
        // arrays.
        owner.multiple = true;
        owner.showChooseDialog(filePathCallback);
        return true;
    }
}
