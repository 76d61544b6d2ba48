package com.selroria.lib_common.network.download

import androidx.annotation.Keep

/** Body of pdscommon/rs/fileaddress/downloadURLs: the file UUIDs to resolve. */
@Keep
data class ApplyDownloadUrlParam(
        var ids: List<String>? = null,
)
