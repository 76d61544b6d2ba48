/*
 * Observer for EBS node updates whose handler ignores every value it receives.
 */
package com.selroria.lib_process_inspection.business.tree.ebs

import androidx.lifecycle.Observer
import com.selroria.lib_process_inspection.business.tree.EBSNode

internal class DeletedByEbsObserver<T> : Observer<EBSNode> {

    override fun onChanged(t: EBSNode?) {
        // 无需处理
    }
}
