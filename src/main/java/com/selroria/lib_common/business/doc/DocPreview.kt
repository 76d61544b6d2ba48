/*
 * Shared hint that the preview screen shows as an empty state rather than an error.
 */
package com.selroria.lib_common.business.doc

const val HINT_DOC_PREVIEW_UNSUPPORTED = "该文件暂不支持在线预览"
