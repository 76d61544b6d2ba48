package com.selroria.lib_common.network.download

/**
 * Sealed: a when over these three cases needs no else branch.
 */
sealed class DownloadStatus {

    class Progress(val current: Long, val length: Long, val progress: Int) : DownloadStatus()

    class Fail(val errMsg: String) : DownloadStatus()

    class Success(val filePath: String) : DownloadStatus()

}
