/*
 * Details of one attachment: its thumbnail, MD5, name, uuid and size, all optional.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class AddMediaInfo(

    // 附件缩略图信息
    var compressPic: ThumbInfo? = null,

    var fileMd5: String? = null,

    var fileName: String? = null,

    var fileuuid: String? = null,

    var fileSize: Long? = null
)
