/*
 * Provides a WebView with JavaScript, DOM storage, database storage and file access turned on,
 * plus a thin horizontal progress bar drawn over the page. The chrome client feeds load progress
 * to the bar and hides it at 100. onScrollChanged moves the bar to the current scroll offset so it
 * stays at the visible top. Helper methods load plain or timestamped URLs and run page JavaScript
 * functions through javascript: URLs.
 */
package com.selroria.lib_basic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import app.extensions.gone
import app.extensions.visible
import com.selroria.lib_basic.R

@SuppressLint("SetJavaScriptEnabled")
open class BaseWebView(
    context: Context, attrs: AttributeSet?
) : WebView(context, attrs) {

    init {
        with(settings) {
            defaultTextEncodingName = "utf-8"
            javaScriptEnabled = true
            allowFileAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        webChromeClient = ProgressChromeClient()
    }

    /**
     * Created on first use, by either a progress callback or a scroll; it is 8 pixels tall, placed
     * with AbsoluteLayout params and added to this view as a child.
     */
    private val progressBar: ProgressBar by lazy {
        ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            layoutParams = AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0
            )
            // With HORIZONTAL and START, ClipDrawable shows the colour from the start edge, so the
            // filled width follows the progress level.
            progressDrawable = ClipDrawable(
                ColorDrawable(resources.getColor(R.color.main_color)), Gravity.START, ClipDrawable.HORIZONTAL
            )
            addView(this)
        }
    }

    fun loadWebUrl(url: String) {
        loadUrl(url)
    }

    fun loadTimestampedUrl(url: String) {
        loadUrl(url.appendTimestamp())
    }

    fun callJsFunction(functionName: String) {
        loadUrl("javascript:$functionName()")
    }

    fun callJsFunctionWithParam(functionName: String, param: String) {
        // param is inserted as is, so a string argument must carry its own JavaScript quotes.
        loadUrl("javascript:$functionName($param)")
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        progressBar.apply {
            val lp = layoutParams as AbsoluteLayout.LayoutParams
            lp.x = l
            lp.y = t
            layoutParams = lp
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    open inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                progressBar.gone()
            } else {
                if (progressBar.visibility == View.GONE) {
                    progressBar.visible()
                }
                progressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}

// Appends the current time as the "ts" query parameter
private fun String.appendTimestamp(): String {
    // Uses & when a query already exists, so "a?x=1" gets "&ts=" and "a" gets "?ts=".
    val extra = if (this.contains("?")) "&" else "?"
    return this + "${extra}ts=" + System.currentTimeMillis()
}
