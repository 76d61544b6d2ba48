/*
 * Specializes the base photo preview activity by returning a new CommonPreviewAdapter whenever its
 * adapter is requested.
 */
package com.selroria.lib_common.media

import com.selroria.lib_basic.media.PreviewPhotoBaseActivity

import app.media2.PreviewAdapter

class PreviewPhotoActivity : PreviewPhotoBaseActivity() {
    override fun createPhotoAdapter(): PreviewAdapter {
        return CommonPreviewAdapter()
    }
}
