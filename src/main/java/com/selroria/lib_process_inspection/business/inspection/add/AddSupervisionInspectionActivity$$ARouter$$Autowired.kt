/*
 * Fills AddSupervisionInspectionActivity's detail, batchSummary and inspectedPercentage from its
 * intent, taking an InspectionDetail under "detail" instead of a wbs and procedure pair.
 */
package com.selroria.lib_process_inspection.business.inspection.add

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.InspectionDetail
import router.Router

open class `AddSupervisionInspectionActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as AddSupervisionInspectionActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<InspectionDetail>("detail")?.let { substitute.detail = it }
    bundle.getParcelable<BatchSummary>("batchSummary")?.let { substitute.batchSummary = it }
    // inspectedPercentage must be stored as a double; otherwise getDouble returns the current
    // field value, so a held 0.5 survives.
    substitute.inspectedPercentage = bundle.getDouble("inspectedPercentage", substitute.inspectedPercentage)
  }
}
