/*
 * Displays a flow chart in a web view after a job fetches its URL. initData reads the request
 * parameter from the launching intent and starts GetFlowCharForwardUrlJob behind a busy indicator.
 * The outcome comes back as a GetFlowCharForwardUrlResult event handled on the main thread. On
 * success the returned URL is loaded; an unhandled failure shows the error view with the message
 * and a retry button that repeats the same request.
 */
package com.selroria.libco.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.processstatistics.binding.FlowchartWebBinding
import com.selroria.libco.R
import com.selroria.libco.job.GetFlowCharForwardUrlJob
import com.selroria.libco.jobparam.ProcessEvent
import com.selroria.mylubancommon.ui.activity.KtBaseActivity

class FlowCharWebActivity : KtBaseActivity<FlowchartWebBinding>() {
    /**
     * Null when the extra is missing or has another type; it is still passed to the job as it is.
     */
    private var forwardUrlParam: ProcessEvent.GetFlowCharForwardUrlParam? = null
    override fun initView() {
        initTopbar();
        initData();
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            "流程图",
            R.drawable.topbar_bg2
        )
        binding.topbar.setOnFirstBtnClickListener { onBackBtnClick() }
    }

    private fun onBackBtnClick() {
        finish()
    }

    private fun initData() {
        forwardUrlParam =
            intent?.getSerializableExtra("getFlowCharForwardUrlParam") as? ProcessEvent.GetFlowCharForwardUrlParam
        loadFlowChar()
    }

    private fun loadFlowChar() {
        val getFlowCharForwardUrlJob = GetFlowCharForwardUrlJob(forwardUrlParam)
        // The indicator is dismissed at the start of onEventMainThread, for success and failure
        // alike.
        startJobWithBusyIndicator(getFlowCharForwardUrlJob, "正在加载中")
    }

    /**
     * Returning true opts this activity into event-bus registration, which the result handler
     * below relies on.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    fun onEventMainThread(result: ProcessEvent.GetFlowCharForwardUrlResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.mlwebview.loadUrl(result.forwardUrl)
            binding.errorView.visibility = View.GONE
        } else {
            // If the failure was already handled, only the indicator is dismissed, and the error
            // view keeps its previous visibility.
            if (!result.isExceptionHandled) { //如果未被处理
                binding.errorView.visibility = View.VISIBLE
                binding.errorView.findViewById<ImageView>(R.id.error_view_image)
                    .setImageResource(R.drawable.hint_net_error)
                (binding.errorView.findViewById<View>(R.id.error_view_text) as TextView).setText(
                    result.errMsg
                )
                // The listener is set again on each failure, and a retry reuses the same
                // forwardUrlParam.
                binding.errorView.findViewById<Button>(R.id.error_view_retry_btn)
                    .setOnClickListener { v -> onRetryClick() }
            }
        }
    }


    private fun onRetryClick() {
        loadFlowChar()
    }

    companion object Launcher {
        /**
         * Lets Java callers call FlowCharWebActivity.start without going through Launcher.
         */
        @JvmStatic
        fun start(activity: Activity, param: ProcessEvent.GetFlowCharForwardUrlParam) {
            val intent = Intent(activity, FlowCharWebActivity::class.java)
            intent.putExtra("getFlowCharForwardUrlParam", param)
            activity.startActivity(intent)
        }
    }


}
