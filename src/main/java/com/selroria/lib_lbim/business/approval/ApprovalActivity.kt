/*
 * Shows an approval web page for one process instance. It fetches the instance's form detail,
 * builds a page URL from the base URL, the returned status and the instance id, and loads that URL
 * in a WebView. A status view switches between the content and an error message, and its retry
 * action repeats the fetch.
 */
package com.selroria.lib_lbim.business.approval

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_lbim.api.LBIMApi
import com.selroria.lib_lbim.databinding.ActivityApprovalBinding
import config.ApiConfig
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.gone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ApprovalActivity : Hilt_ApprovalActivity<ActivityApprovalBinding>() {
    /**
     * Read by getFormDetail, so it must be set before onCreate starts the first fetch, or the
     * lateinit access throws.
     */
    @Autowired
    lateinit var instanceId: String

    @Inject
    lateinit var api: LBIMApi
    override fun getViewBinding(): ActivityApprovalBinding {
        return ActivityApprovalBinding.inflate(layoutInflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The top bar is hidden every time any page in the WebView finishes loading.
        binding.wvApproval.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.topBarApproval.gone()
            }
        }
        binding.statusView.setOnRetryListener {
            getFormDetail()
        }
        getFormDetail()
    }


    private fun getFormDetail() {
        // The request runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the
        // activity is destroyed. Both outcomes switch back to Main before touching views.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val detail = api.getFormDetail(instanceId)
                withContext(Dispatchers.Main) {
                    binding.wvApproval.loadTimestampedUrl("${ApiConfig.baseUrl()}/sign-approval-LBIM4app/index.html?status=${detail?.processInstance?.status}&instanceId=$instanceId&productId=94")
                    binding.statusView.showContent()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.statusView.showError("服务器连接失败，请稍候再试")
                }
            }
        }
    }
}
