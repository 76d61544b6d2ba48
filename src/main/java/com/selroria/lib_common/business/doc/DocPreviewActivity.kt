/*
 * Shows a document preview in a web view. The routed parameter supplies the title and is sent to
 * the view model. A returned URL switches the status view to content and loads it, while toast
 * text switches it to an empty or error state. A retry tap repeats the same request.
 */
package com.selroria.lib_common.business.doc

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_common.databinding.ActivityDocPreviewBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DocPreviewActivity : Hilt_DocPreviewActivity<ActivityDocPreviewBinding>() {
    private val viewModel by viewModels<DocPreviewViewModel>()

    override fun getViewBinding() =
        ActivityDocPreviewBinding.inflate(layoutInflater)

    /**
     * Must be filled from the route's extras before onCreate reads it, or lateinit access throws.
     */
    @Autowired
    lateinit var docPreviewParam: DocPreviewParam

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topBarDocPreview.titleTv.text = docPreviewParam.fileName
        binding.statusView.setOnRetryListener {
            viewModel.docPreview(docPreviewParam)
        }
        viewModel.toastText.observe(this) {
            // Compared by reference against the shared constant
            if (it === HINT_DOC_PREVIEW_UNSUPPORTED) {
                binding.statusView.showEmpty(it)
            } else {
                binding.statusView.showError(it)
            }
        }
        viewModel.docPreviewUrl.observe(this) {
            binding.statusView.showContent()
            binding.wvDocPreview.loadWebUrl(it)
        }
        viewModel.docPreview(docPreviewParam)
    }
}
