package com.selroria.lib_common.media

import app.media2.PreviewAdapter
import app.ui.extensions.loadUUIDStr
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.selroria.lib_basic.R
import com.selroria.lib_basic.media.PreviewBean

/**
 * Preview pages of lib_common: local photos as in [PreviewAdapter], and web photos (only a
 * server uuid) loaded by their uuid.
 */
class CommonPreviewAdapter : PreviewAdapter() {
    override fun convert(holder: BaseViewHolder, item: PreviewBean) {
        super.convert(holder, item)
        if (item.uri == null && item.localPath.isNullOrBlank() && !item.uuid.isNullOrBlank()) {
            holder.getView<PhotoView>(R.id.photo_view).loadUUIDStr(item.uuid, null)
        }
    }
}
