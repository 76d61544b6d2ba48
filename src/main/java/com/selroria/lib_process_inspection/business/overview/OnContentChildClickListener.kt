/*
 * Receives clicks from content rows: batch items, with type 0 for construction or 1 for
 * supervision, and add-construction.
 */
package com.selroria.lib_process_inspection.business.overview

import com.selroria.lib_process_inspection.data.ProcedureItemInfo

interface OnContentChildClickListener {

    fun onBatchItemClick(type: Int, item: ProcedureItemInfo, procedure: ProcedureHeader)

    fun onAddConstruction(procedure: ProcedureHeader, progress: Int)
}
