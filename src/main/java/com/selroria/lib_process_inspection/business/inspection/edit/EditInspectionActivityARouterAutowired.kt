/*
 * Fills EditInspectionActivity's injected fields from its launch intent. The detail and the batch
 * summary are assigned only when their parcelable extras exist, otherwise they stay unset. The
 * inspected percentage falls back to its current value.
 */
package com.selroria.lib_process_inspection.business.inspection.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.InspectionDetail

class EditInspectionActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        // Throws if the target is null or any other type.
        val substitute = target as EditInspectionActivity
        substitute.intent.getParcelableExtra<InspectionDetail>("detail")?.let { substitute.detail = it }
        substitute.intent.getParcelableExtra<BatchSummary>("batchSummary")?.let { substitute.batchSummary = it }
        substitute.inspectedPercentage = substitute.intent.getDoubleExtra("inspectedPercentage", substitute.inspectedPercentage)
    }
}
