package com.selroria.lib_common.network.download

import androidx.annotation.Keep

/**
 * Body of pdscommon rs/fileaddress/downloadURLs: the files whose download addresses are asked for.
 */
@Keep
data class ApplyDownloadUrlParam(
    var fileUUIDList: List<String>? = null,
    var fileType: Int? = null
)
