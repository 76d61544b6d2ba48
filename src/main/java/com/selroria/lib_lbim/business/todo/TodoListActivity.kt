package com.selroria.lib_lbim.business.todo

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

class TodoListActivity : BaseVBActivity<ActivityTodoListBinding>() {

    override fun getViewBinding(): ActivityTodoListBinding =
        ActivityTodoListBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.wvTodoList.run {
            loadTimestampedUrl(ApiConfig.baseUrl() + "/todo-LBIM4app/index.html?productId=94")
            addJavascriptInterface(TodoInterface(), "NativeMethod")
            webViewClient = object : WebViewClient(){
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.topBarTodoList.gone()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.wvTodoList.callJsFunction("previewCallback")
    }

    inner class TodoInterface : JsBridge() {

        @JavascriptInterface
        fun handleTodo(businessType: String?, id: String?) {
            // Both arguments are ignored, so every to-do type gets the same unsupported notice.
            this@TodoListActivity.showToast("当前待办类型暂不支持")
        }

        @JavascriptInterface
        fun viewFlowChart(instanceId: String?, formName: String?) {
            this@TodoListActivity.routeTo("/LBIM/FlowChartActivity") {
                withString("instanceId", instanceId)
                withString("formName", formName)
            }
        }
    }
}
