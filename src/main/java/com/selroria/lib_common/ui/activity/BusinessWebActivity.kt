/*
 * Shows a web page in a full-screen web view, loading the address passed in as businessUrl. The
 * top bar is hidden once a page finishes loading. The back key does not close the activity; it is
 * passed to the page by calling its "callbackPage" JavaScript function.
 */
package com.selroria.lib_common.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import app.extensions.gone
import com.selroria.lib_basic.base.activity.BaseVBActivity
import com.selroria.lib_common.databinding.ActivityBusinessWebBinding

class BusinessWebActivity : BaseVBActivity<ActivityBusinessWebBinding>() {
    /**
     * Read in onCreate, so it must be set before then or lateinit access throws.
     */
    @Autowired
    lateinit var businessUrl: String

    override fun getViewBinding() = ActivityBusinessWebBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.wvBusinessWeb.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // This runs after every page load, so the bar is hidden after the first load
                    // and stays hidden.
                    binding.topBarBusinessWeb.gone()
                }
            }

            loadTimestampedUrl(businessUrl)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This returns true without calling super, so the activity is never finished here; leaving
        // is up to the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回按钮被按下
            back()
            return true // 表示已处理该事件
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun back() {
        binding.wvBusinessWeb.callJsFunction("callbackPage")
    }
}
