/*
 * Orders GroupCount items by their count field, smallest first, the same as
 * AscendingKeyComparator.
 */
package com.selroria.libco.ui.activity

import app.chart.GroupCount

class AscendingSortItemComparator : Comparator<GroupCount> {
    override fun compare(a: GroupCount, b: GroupCount): Int {
        return compareValues(a.count, b.count)
    }
}
