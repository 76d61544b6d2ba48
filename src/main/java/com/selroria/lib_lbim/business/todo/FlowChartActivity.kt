/*
 * Shows the approval flow of one form instance as a pull-to-refresh list. instanceId and formName
 * are Autowired fields, so they must be set before onCreate reads them; otherwise the lateinit
 * access throws. onCreate links the view model's LiveData to the refresh indicator, toasts and
 * adapter, then starts the first load. Swipe refresh and the error view's retry both run the same
 * load for instanceId.
 */
package com.selroria.lib_lbim.business.todo

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_lbim.R
import com.selroria.lib_lbim.databinding.ActivityFlowChartBinding
import dagger.hilt.android.AndroidEntryPoint
import app.ui.extensions.fillError
import app.ui.extensions.fillData

@AndroidEntryPoint
class FlowChartActivity : Hilt_FlowChartActivity<ActivityFlowChartBinding>() {

    private val viewModel by viewModels<FlowChartViewModel>()

    @Autowired
    lateinit var instanceId: String

    @Autowired
    lateinit var formName: String

    private val adapter by lazy { FlowChartAdapter() }

    override fun getLayoutId() = R.layout.activity_lbim_flow_chart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topBarFlowChart.titleTv.text = formName
        binding.adapter = adapter
        binding.srlFlowChart.setOnRefreshListener {
            viewModel.getFlowChartList(instanceId)
        }

        viewModel.refreshing.observe(this) { refreshing ->
            binding.srlFlowChart.isRefreshing = refreshing
        }

        viewModel.toastText.observe(this) { toast ->
            showToast(toast)
        }

        viewModel.flowChartList.observe(this) { list ->
            adapter.fillData(list)
        }

        // The error replaces the list content, and its retry callback reloads the same instance.
        viewModel.listError.observe(this) { error ->
            adapter.fillError(error) {
                viewModel.getFlowChartList(instanceId)
            }
        }

        viewModel.getFlowChartList(instanceId)
    }

}
