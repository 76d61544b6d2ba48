/*
 * Shows the approval flow of one process instance as a pull-to-refresh list. The title and
 * processId come in as route parameters. The view model loads nodes for that id when the screen is
 * created, on each swipe and from the error view's retry action. Its refreshing, toast, list and
 * error streams drive the spinner, the toasts and the adapter's content or error state.
 */
package com.selroria.lib_common.business.flow_chart

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_common.R
import com.selroria.lib_common.databinding.ActivityFlowChartBinding
import dagger.hilt.android.AndroidEntryPoint
import app.ui.extensions.fillError
import app.ui.extensions.fillData

/**
 * 流程图
 */
@AndroidEntryPoint
class FlowChartActivity :
    Hilt_FlowChartActivity<ActivityFlowChartBinding>() {
    /**
     * Both route fields are lateinit, so reading them in onCreate throws if injection has not set
     * them.
     */
    @Autowired
    lateinit var title: String

    @Autowired
    lateinit var processId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_flow_chart
    }

    internal val viewModel: FlowChartViewModel by viewModels()

    private val adapter by lazy {
        FlowChartAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topBarFlowChart.titleTv.text = title
        binding.adapter = adapter

        binding.srlFlowChart.setOnRefreshListener {
            viewModel.listFlowChart(processId)
        }
        viewModel.refreshing.observe(this, Observer {
            binding.srlFlowChart.isRefreshing = it
        })
        viewModel.toastText.observe(this, Observer {
            showToast(it)
        })
        viewModel.flowChartList.observe(this, Observer {
            adapter.fillData(it)
        })
        viewModel.listError.observe(this, Observer {
            // The retry callback reloads with the same processId as the first load.
            adapter.fillError(it) {
                viewModel.listFlowChart(processId)
            }
        })

        viewModel.listFlowChart(processId)
    }
}
