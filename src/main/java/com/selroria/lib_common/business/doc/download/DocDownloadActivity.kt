/*
 * Shows a document's name, icon and size, and lets the user either open an online preview or
 * download the file. Download and cancel switch which controls are visible and start or cancel the
 * view model's work. Three LiveData observers then drive the screen: toasts, a progress bar, and
 * the local path. When the path arrives, the file is opened and the activity closes.
 */
package com.selroria.lib_common.business.doc.download

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import app.daltenix.DocNavigator
import app.extensions.gone
import app.extensions.openFile
import app.extensions.visible
import app.media.FileIconMapper
import app.util.media.formatSize
import coil.imageLoader
import coil.request.ImageRequest
import app.util2.FileUtils
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_common.R
import com.selroria.lib_common.business.doc.DocPreviewParam
import com.selroria.lib_common.databinding.ActivityDocDownloadBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DocDownloadActivity : Hilt_DocDownloadActivity<ActivityDocDownloadBinding>() {

    /**
     * Assigned from the launching intent. It must be set before onCreate reads it, or the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var docDownloadParam: DocDownloadParam

    private val viewModel: DocDownloadViewModel by viewModels()

    override fun getLayoutId() = R.layout.activity_doc_download

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarDocDownload.titleTv.text = docDownloadParam.fileName  //top bar text
        // The icon resource is chosen from the file name alone, so it depends on the name's
        // extension rather than on the content.
        val iconRes = FileIconMapper.getIconByFileName(docDownloadParam.fileName)
        binding.ivDocType.context.imageLoader.enqueue(
            ImageRequest.Builder(binding.ivDocType.context)
                .data(iconRes)
                .target(binding.ivDocType)
                .build()
        )   //file icon
        binding.tvDocName.text = docDownloadParam.fileName
        // The preview reuses the same name and uuid, so the document can be previewed without
        // downloading it.
        binding.tvDocOnlinePreview.setOnClickListener {
            DocNavigator.goDocPreview(
                this,
                DocPreviewParam(docDownloadParam.fileName, docDownloadParam.uuid)
            )
        }
        binding.tvDocDownload.text = "下载（${formatSize(docDownloadParam.fileSize)}）"
        binding.tvDocDownload.setOnClickListener {
            // The download button is hidden while the downloading group is shown. Cancelling
            // reverses this, so the button can start a new download.
            binding.tvDocDownload.gone()
            binding.groupDownloading.visible()
            viewModel.downloadDoc(docDownloadParam)
        }
        binding.tvCancelDownload.setOnClickListener {
            // Jobs are cancelled before the UI is restored, so the reset controls can't be
            // overwritten by a late progress update from the cancelled job.
            viewModel.cancelJobs()
            binding.groupDownloading.gone()
            binding.tvDocDownload.visible()
        }

        viewModel.toastText.observe(this) {
            showToast(it)
        }
        viewModel.downloadProgress.observe(this) {
            // The progress value is a percentage. The byte count is computed as a Long before
            // dividing, so with fileSize 2,000,000 and 25, it shows the formatted size of 500,000.
            val progressSize = formatSize(docDownloadParam.fileSize * it / 100)
            val totalSize = formatSize(docDownloadParam.fileSize)
            binding.progressDownload.progress = it
            binding.tvDownloadInfo.text = "下载中...（${progressSize}/${totalSize}）"
        }
        viewModel.localPath.observe(this) {
            // The value from FileUtils.getFileExtension is passed as openFile's type argument.
            val mimeType = FileUtils.getFileExtension(it)
            openFile(it, mimeType)
            // Closes the screen once the downloaded file has been handed off to be opened.
            finish()
        }
    }


}
