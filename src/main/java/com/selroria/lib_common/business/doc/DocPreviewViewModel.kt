/*
 * Asks the repository for a document's online preview URL and publishes it through docPreviewUrl,
 * or posts a toast saying online preview isn't supported when the result is null or blank.
 */
package com.selroria.lib_common.business.doc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel

class DocPreviewViewModel(private val repository: DocPreviewRepository) : BaseViewModel() {

    private val _docPreviewUrl = MutableLiveData<String>()
    val docPreviewUrl: LiveData<String> = _docPreviewUrl

    fun docPreview(docPreviewParam: DocPreviewParam) {
        fetch {
            val previewUrl = repository.docPreview(docPreviewParam)
            // A blank URL counts as a failure too, so observers never receive an empty string.
            if (previewUrl.isNullOrBlank()) {
                _toastText.postValue("该文件暂不支持在线预览")
            } else {
                _docPreviewUrl.postValue(previewUrl)
            }
        }

    }

}
