package com.selroria.lib_common.network.upload

/**
 * description: 上传结果
 */
data class UploadResultInfo(var uuid: String, var md5: String)
