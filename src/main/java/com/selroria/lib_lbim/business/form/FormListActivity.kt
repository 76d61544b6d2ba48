/*
 * Shows the form list web page inside this activity's WebView and lets the page open a form's flow
 * chart natively. onCreate starts the load and exposes FormInterface to page script as
 * NativeMethod. It also installs a WebViewClient that hides the native top bar each time a page
 * finishes loading.
 */
package com.selroria.lib_lbim.business.form

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.extensions.gone
import app.extensions.routeTo
import com.selroria.lib_basic.base.activity.BaseVBActivity
import com.selroria.lib_lbim.databinding.ActivityTodoListBinding
import config.ApiConfig
import ui.dialog.JsBridge

/**
 * 表单巡检 (route /LBIM/FormListActivity, from the workspace's PC_INSPECTION module): the form list H5 page,
 * loaded as the to-do and approval pages load theirs.
 */
class FormListActivity : BaseVBActivity<ActivityTodoListBinding>() {

    override fun getViewBinding(): ActivityTodoListBinding =
        ActivityTodoListBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.wvTodoList.run {
            loadTimestampedUrl(ApiConfig.baseUrl() + "/form-LBIM4app/index.html?productId=94")
            addJavascriptInterface(FormInterface(), "NativeMethod")
            // Setting any WebViewClient also keeps link navigation inside this WebView, instead of
            // handing it to another app.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.topBarTodoList.gone()
                }
            }
        }
    }

    inner class FormInterface : JsBridge() {

        /**
         * Runs when page script calls it, on a WebView background thread. Both values are
         * forwarded to the flow chart route as they arrive, null included.
         */
        @JavascriptInterface
        fun viewFlowChart(instanceId: String?, formName: String?) {
            this@FormListActivity.routeTo("/LBIM/FlowChartActivity") {
                withString("instanceId", instanceId)
                withString("formName", formName)
            }
        }
    }
}
