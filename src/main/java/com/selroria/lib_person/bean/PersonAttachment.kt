/*
 * Holds attachment file metadata and converts it into a BvDocInfo.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.blankj.utilcode.util.FileUtils
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo

@Keep
data class PersonAttachment(
    var name: String? = null,
    var uuid: String? = null,
    var size: Long? = null,
    var md5: String? = null,
    var thumbUuid: String? = null,
    var suffix: String? = null
) {
    fun mapBvDocInfo() = BvDocInfo().apply {
        // A null or blank suffix falls back to the extension taken from the name. For example,
        // suffix "" with name "a.pdf" gives "pdf".
        extension = suffix.takeUnless { it.isNullOrBlank() } ?: FileUtils.getFileExtension(name)
        fileuuid = uuid
        fileMd5 = md5
        filename = name
        // A missing size becomes 0.
        filesize = size ?: 0
        thumbnailUuid = thumbUuid
    }
}
