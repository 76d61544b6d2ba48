/*
 * A serializable data holder for an attachment's name, storage uuid, md5, size, extension,
 * thumbnail details and file type, all optional.
 */
package com.selroria.libsecurity.jobparam

import java.io.Serializable

data class SecurityAttachmentEntity(
    var name: String? = null,
    var uuid: String? = null,
    var md5: String? = null,
    var size: Long? = null,
    var extension: String? = null,
    var thumbnailUuid: String? = null,
    var thumbnailMd5: String? = null,
    var thumbnailSize: Long? = null,
    var fileType: Int? = null,
) : Serializable
