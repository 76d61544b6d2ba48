/*
 * Shows the workbench modules in a pull-to-refresh list and sends a tapped module to its screen.
 * The view model loads the modules. Observers in initData pass refresh state, the busy dialog,
 * toasts, errors and data to the binding and adapter. Each new list also sets the workspace badge
 * on the home bottom bar. Loading starts after every observer is registered, and runs again on
 * pull, on retry or when reload is called.
 */
package com.selroria.myluban.workspace

import androidx.fragment.app.viewModels
import app.extensions.router
import app.ui.extensions.fillData
import app.ui.extensions.fillError
import app.workspace.di.WorkspaceAdapter
import com.selroria.iworks.entp.R
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity
import com.selroria.libmodulebridge.view.HomeTopBar
import com.selroria.myluban.databinding.FragmentWorkspaceBinding
import com.selroria.myluban.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WorkspaceFragment : Hilt_WorkspaceFragment<FragmentWorkspaceBinding>() {
    companion object {
        @JvmStatic
        fun create() = WorkspaceFragment()
    }

    private val viewModel: WorkspaceViewModel by viewModels()

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        WorkspaceAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as WorkspaceModuleInfo
                // PC_INSPECTION opens a native route and skips the Flutter type mapping below.
                if (item.moduleType == "PC_INSPECTION"){
                    router("/LBIM/FormListActivity")
                    return@setOnItemClickListener
                }
                // Unsupported modules
                val flutterType = when (item.moduleType) {
                    "METER" -> "0"
                    "INSPECTION" -> "1"
                    "ARCHIVES" -> "2"
                    "PROCESS_INSPECTION" -> "3"
                    "SECURITY" -> "4"
                    "QUALITY" -> "5"
                    else -> null
                }
                // Any unlisted type, including a null moduleType, opens no screen and starts an
                // app update check instead.
                if (flutterType == null) {
                    viewModel.checkAppUpdate()
                    return@setOnItemClickListener
                }
                // Type 3 opens the process-inspection Flutter activity. METER maps to 0 and opens
                // workMeterView with no init parameter. QUALITY maps to 5 and opens workBaseView
                // with type 5.
                if (flutterType == "3") {
                    PIFlutterActivity.enter(
                        requireActivity(),
                        "workBaseView",
                        WorkspaceFlutterInitParam("3")
                    )
                } else if (flutterType == "0"){
                    //抄表
                    WorkspaceFlutterActivity.enter(
                        requireActivity(),
                        "workMeterView"
                    )
                }
                else {
                    WorkspaceFlutterActivity.enter(
                        requireActivity(),
                        "workBaseView",
                        WorkspaceFlutterInitParam(flutterType)
                    )
                }

            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_workspace

    override fun initData() {
        getBinding().topBarWorkspace.setType(HomeTopBar.BarType.TYPE_WORKSPACE)
        getBinding().adapter = adapter
        // The spinner stops only through the refreshing observer below.
        getBinding().refreshWorkspace.setOnRefreshListener { viewModel.loadWorkspaceModules() }

        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            getBinding().refreshWorkspace.isRefreshing = refreshing
        }

        // first says whether to show the busy dialog and second is its text. Cancelling the dialog
        // cancels the view model's loading jobs.
        viewModel.loadingWithText.observe(viewLifecycleOwner) { loadingWithText ->
            if (loadingWithText.first) showBusyIndicator(
                loadingWithText.second
            ) { viewModel.cancelLoadingJobs() }
            else dismissBusyIndicator()
        }
        viewModel.toastText.observe(viewLifecycleOwner) { toastText -> showToast(toastText) }
        viewModel.listError.observe(viewLifecycleOwner) { listError ->
            adapter.fillError(listError) { viewModel.loadWorkspaceModules() }
        }
        viewModel.moduleListLiveData.observe(viewLifecycleOwner) { modules ->
            adapter.fillData(modules)
            updateUnreadBadge(modules)
        }

        viewModel.loadWorkspaceModules()
    }

    private fun updateUnreadBadge(modules: List<WorkspaceModuleInfo>) {
        // A null count is taken as zero, so counts 3, null and 2 give a badge of 5.
        val total = modules.fold(0) { acc, m -> acc + (m.undealNum ?: 0) }
        (activity as? HomeActivity)?.bottomNavBar?.setWorkspaceCount(total)
    }

    /**
     * Runs the same load as pull-to-refresh, for callers outside the fragment.
     */
    fun reload() {
        viewModel.loadWorkspaceModules()
    }
}
