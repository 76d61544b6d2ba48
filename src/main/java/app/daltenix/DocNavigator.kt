/*
 * Sends an activity to a document screen. A preview always routes to the preview page. A download
 * first builds the cached path from the file's uuid and name, and opens any file already there
 * instead of routing.
 */
package app.daltenix

import android.app.Activity
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_common.business.doc.DocPreviewParam
import com.selroria.lib_common.business.doc.download.DocDownloadParam
import app.cache2.AppCacheManager
import app.extensions.openFile
import app.extensions.routeTo

/**
 * 查看文档
 */
fun Activity.goDocPreview(docPreviewParam: DocPreviewParam) {
    routeTo(
        path = "/common_new/DocPreviewActivity",
        block = { withParcelable("docPreviewParam", docPreviewParam) }
    )
}

/**
 * 下载文档
 * 先检查 [AppCacheManager.getDocFilePath] 是否已下载了, 若已下载则直接打开, 否则才跳转到文档下载
 */
fun Activity.goDocDownload(docDownloadParam: DocDownloadParam) {
    val finalFilePath = AppCacheManager.getDocFilePath(docDownloadParam.uuid,
        docDownloadParam.fileName)
    if (FileUtils.isFileExists(finalFilePath)) {
        // The extension is taken from the cached path, so a path ending in report.pdf yields pdf,
        // which openFile is given along with the path.
        val fileExtension = FileUtils.getFileExtension(finalFilePath)
        openFile(finalFilePath, fileExtension)
    } else {
        routeTo(
            "/common_new/DocDownloadActivity",
            block = { withParcelable("docDownloadParam", docDownloadParam) })
    }
}

/**
 * The same two entries for callers that pass the activity in.
 */
object DocNavigator {
    @JvmStatic
    fun goDocPreview(activity: Activity, docPreviewParam: DocPreviewParam) = activity.goDocPreview(docPreviewParam)

    @JvmStatic
    fun goDocDownload(activity: Activity, docDownloadParam: DocDownloadParam) = activity.goDocDownload(docDownloadParam)
}
