package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

/**
 * rentaTroNumber stays null when no count was supplied, which is different from zero.
 */
@Keep
data class TodoCount (
        // 程序检查待办数量
        var rentaTroNumber: Int? = null
)
