/*
 * Orders GroupCount items by their count field, largest first, by swapping the arguments.
 */
package com.selroria.libco.ui.activity

import app.chart.GroupCount

class DescendingKeyComparator : Comparator<GroupCount> {
    override fun compare(a: GroupCount, b: GroupCount): Int {
        return compareValues(b.count, a.count)
    }
}
