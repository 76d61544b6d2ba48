/*
 * Downloads a document by its uuid and file name through DownloadMgr. Each emitted status is
 * turned into UI state: progress and errors go to inherited LiveData, and the finished file's path
 * goes to localPath.
 */
package com.selroria.lib_common.business.doc.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.network.download.DownloadMgr
import com.selroria.lib_common.network.download.DownloadStatus

class DocDownloadViewModel(private val downloadMgr: DownloadMgr) : BaseViewModel() {

    private val _localPath = MutableLiveData<String>()
    val localPath: LiveData<String> = _localPath

    fun downloadDoc(param: DocDownloadParam) {
        fetch {
            // Each status is posted to exactly one LiveData. Success delivers the path that the
            // activity opens before it finishes.
            downloadMgr.downloadByUuid(param.uuid, param.fileName).collect { status ->
                when (status) {
                    is DownloadStatus.Success -> _localPath.postValue(status.filePath)
                    is DownloadStatus.Progress -> _downloadProgress.postValue(status.progress)
                    is DownloadStatus.Fail -> _toastText.postValue(status.errMsg)
                }
            }
        }
    }

}
