package com.selroria.mylubancommon.ui.activity

import androidx.annotation.Keep

/**
 * 预览图片所需的数据信息
 */
@Keep
data class PreviewPhotoInfo(
        var index: Int? = null,    // 预览起始页的图片索引
        var photoList: List<PhotoUuidInfo>? = null)
