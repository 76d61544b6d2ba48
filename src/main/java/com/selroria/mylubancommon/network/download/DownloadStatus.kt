/*
 * Download outcomes a flow emits: byte progress with a percentage, the final file path, or an
 * error message.
 */
package com.selroria.mylubancommon.network.download

sealed class DownloadStatus {
    class Progress(val current: Long, val length: Long, val progress: Int, ) : DownloadStatus()
    class Success(val filePath: String) : DownloadStatus()
    class Fail(val errMsg: String) : DownloadStatus()
}
