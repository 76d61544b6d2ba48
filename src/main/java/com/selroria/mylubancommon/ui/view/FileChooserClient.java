/*
 * Connects a page's file-input request to the hosting MylubanWebView. It stores the request's
 * callback and parameters on the view, shows an action sheet built from the view's action map, and
 * handles the dismiss. If no action set the view's flag by the time the sheet is dismissed, the
 * page is answered with null. The flag is then reset so the next request starts clean.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selroria.lbcommon.ui.webview.LubanWebView;

import ui.dialog.ActionSheetDialog;

/**
 * Chrome client for WebView file chooser support.
 */
class FileChooserClient extends LubanWebView.ProgressChromeClient {
    final MylubanWebView mylubanWebView;
    final Context context;

    FileChooserClient(MylubanWebView mylubanWebView, Context context) {
        // ProgressChromeClient is an inner class of LubanWebView, so its constructor needs an
        // enclosing instance. The qualified super call binds it to this view.
        mylubanWebView.super();
        this.mylubanWebView = mylubanWebView;
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mylubanWebView.filePathCallback = filePathCallback;
        mylubanWebView.fileChooserParams = fileChooserParams;

        mylubanWebView.chooserDialog = new ActionSheetDialog(context, mylubanWebView.buildChooserActions());
        // Dismiss means cancel unless a chosen action already set actionChosen.
        mylubanWebView.chooserDialog.setOnDismissListener(dialog -> {
            if (!mylubanWebView.actionChosen) {
                mylubanWebView.cancelFileChooser();
            }
            mylubanWebView.actionChosen = false;
        });
        mylubanWebView.chooserDialog.show();
        // Returning true takes ownership of filePathCallback, so it must later receive exactly one
        // value, either URIs or null.
        return true;
    }
}
