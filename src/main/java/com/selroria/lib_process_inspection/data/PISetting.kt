package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

/**
 * @param treeType 梳理树的状态
 */
@Keep
data class PISetting(
  var treeType: Int? = null
)
