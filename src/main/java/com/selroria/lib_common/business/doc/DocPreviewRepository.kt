package com.selroria.lib_common.business.doc

import javax.inject.Inject

/**
 * Passes the preview request straight to the service; any network or parsing failure reaches the
 * caller.
 */
class DocPreviewRepository @Inject constructor(private val service: DocPreviewService) {

    suspend fun docPreview(docPreviewParam: DocPreviewParam): String {
        return service.docPreview(docPreviewParam)
    }
}
