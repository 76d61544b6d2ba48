/*
 * Orders approval-type entries by value, smallest first.
 */
package com.selroria.libco.ui.activity

import com.selroria.libco.jobparam.ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity

class AscendingApprovalCountComparator : Comparator<ApprovalTypeGroupByDeptEntity?> {
    override fun compare(
        a: ApprovalTypeGroupByDeptEntity?,
        b: ApprovalTypeGroupByDeptEntity?
    ): Int {
        // A null entry or a null value counts as zero, so such entries sort among the zeros.
        val aValue = a?.value ?: 0
        val bValue = b?.value ?: 0
        return compareValues(aValue, bValue)
    }
}
