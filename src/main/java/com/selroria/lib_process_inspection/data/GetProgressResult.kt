/*
 * Holds component counts per inspection state and exposes null-safe totals, treating each missing
 * count as zero.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class GetProgressResult(
    var componentNeverStarted: Int? = null,//未开始的构件
    var componentUnderInspection: Int? = null,//待审批的构件
    var componentBack: Int? = null,//已退回的构件
    var componentBackToFirst: Int? = null,//退回至首节点的构件
    var componentFinished: Int? = null,//已完成的构件
    var componentAll: Int? = null,//所有构件
) {
    fun getFinishedCount(): Int {
        return componentFinished ?: 0;
    }

    /**
     * Adds the five state counts but not componentAll, so 2 not started, 1 under inspection and 3
     * finished give 6, which can differ from getCount().
     */
    fun getRelatedCount(): Int {
        return (componentNeverStarted ?: 0) +
                (componentUnderInspection ?: 0) +
                (componentBack ?: 0) +
                (componentBackToFirst ?: 0) +
                (componentFinished ?: 0)
    }

    fun getCount(): Int {
        return componentAll ?: 0
    }
}
