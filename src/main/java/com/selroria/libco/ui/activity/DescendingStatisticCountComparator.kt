/*
 * Orders StatisticCommonItem entries by value, largest first. A null entry or a null value counts
 * as zero, so it sorts last among non-negatives.
 */
package com.selroria.libco.ui.activity

import com.selroria.statistics.entity.StatisticCommonItem

class DescendingStatisticCountComparator: Comparator<StatisticCommonItem?> {
    override fun compare(
        a: StatisticCommonItem?,
        b: StatisticCommonItem?
    ): Int {
        val aValue = a?.value ?: 0
        val bValue = b?.value ?: 0
        return compareValues(bValue, aValue)
    }
}
