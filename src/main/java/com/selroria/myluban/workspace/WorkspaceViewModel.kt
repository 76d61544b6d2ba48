/*
 * Holds the workspace screen's module list and runs the app update check. Each public method calls
 * a base-class request helper, whose block makes the network call and whose error handler decides
 * how a failure is shown.
 */
package com.selroria.myluban.workspace

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.business.app_update.AppUpdateApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.ProjectHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * @Description: 工作台 ViewModel
 */
@HiltViewModel
class WorkspaceViewModel @Inject constructor(
    private val api: WorkspaceApi,
    private val appUpdateApi: AppUpdateApi,
) : BaseViewModel() {

    /** 模块列表 LiveData */
    private val moduleList = MutableLiveData<List<WorkspaceModuleInfo>>()

    val moduleListLiveData: LiveData<List<WorkspaceModuleInfo>>
        get() = moduleList

    /**
     * 加载工作台模块列表
     */
    fun loadWorkspaceModules() {
        // On failure, the message goes to the list error state while no modules are shown yet.
        // Once modules are displayed, it only appears as a toast, so the existing list stays
        // visible.
        fetchWithRefreshing(needToast = false, handleException = { errorMsg ->
            if (moduleList.value.isNullOrEmpty()) {
                _listError.value = errorMsg
            } else {
                _toastText.value = errorMsg
            }
        }) {
            val response = api.getModuleList()
            // A null data field stores an empty list, so observers still get an update.
            moduleList.value = response.data?.toList() ?: emptyList()
        }
    }

    /**
     * 检查应用版本更新
     */
    fun checkAppUpdate() {
        fetchWithLoading2(
            "正在检查版本更新",
            false,
            handleException = {
                // 需要Toast提示
                _toastText.value = "当前已是最新版本"
            }
        ) {
            val builder = ProjectHelper.buildUpdateArg()
            val res = appUpdateApi.checkUpdate(builder)
            res?.let {
                // A null check result skips the upgrade; otherwise the upgrade flow starts on the
                // main dispatcher.
                withContext(Dispatchers.Main) {
                    ProjectHelper.doAppUpgrade(it)
                }
            }
        }
    }
}
